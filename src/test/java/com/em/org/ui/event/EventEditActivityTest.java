/*
 * Robolectric tests for the event edit screen, run in create mode and in edit mode against a
 * StubServer. The create test walks every sub-screen the edit screen starts for result (address
 * search, remind, album and rich editor). It builds each one from the intent that was actually
 * started and hands its result back with receiveResult. After saving, the test reads the new
 * event's id from the local EventHelper table and compares the server record with what the screens
 * produced. Edit mode is fed a server event parsed into an EventDetailResult entity.
 */
package com.em.org.ui.event;

import static com.em.org.ui.event.EventScreens.detail;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.db.EventHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.EventDetailResult;
import com.em.org.ui.richeditor.RichEditorActivity;
import com.em.org.vo.RemindTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.StubServer;

/** Creating and editing an event on the other version's edit screen (started with the extras it reads). */
@RunWith(RobolectricTestRunner.class)
public class EventEditActivityTest {

    StubServer server;
    /**
     * Token of the phone signed in before each test, used to query the server afterwards.
     */
    String token;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * ACTION_TYPE 0 opens the screen to create an event; EVENT_TYPE 0 is also passed. The settle
     * lets its start-up work finish.
     */
    EventEditActivity createScreen() throws Exception {
        EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class,
                new Intent().putExtra(EventEditActivity.EVENT_TYPE, 0).putExtra(EventEditActivity.ACTION_TYPE, 0)).setup().get();
        TestServer.settle(600);
        return edit;
    }

    @Test
    public void createsAnEventWithPlaceRemindPosterAndPhotos() throws Exception {
        EventEditActivity edit = createScreen();

        // place: typed into the suggestion screen, the one match picked
        tap(edit.findViewById(R.id.tv_action_address));
        // The address screen is built from the exact intent the edit screen started, so its result
        // goes back with the matching request.
        Intent toAddress = shadowOf(edit).getNextStartedActivityForResult().intent;
        EventAddressActivity address = Robolectric.buildActivity(EventAddressActivity.class, toAddress).setup().get();
        RecyclerView places = address.findViewById(R.id.rv_address);
        ((EditText) address.findViewById(R.id.et_search)).setText("北京");
        // A broad query first gives several matches; the narrower one must cut the list to one,
        // proving that the list follows the text.
        until(() -> places.getAdapter().getItemCount() > 1, "several places");
        ((EditText) address.findViewById(R.id.et_search)).setText("北京大学");
        until(() -> places.getAdapter().getItemCount() == 1, "one place");
        // Calls the screen's item handler for position 0 directly; that handler accepts a null
        // view.
        address.onItemClickListener(null, 0);
        // The address screen's own result code is passed on, not a fixed RESULT_OK.
        shadowOf(edit).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("北京大学", ((TextView) edit.findViewById(R.id.tv_info_address)).getText().toString());

        // time: an everyday remind added on the remind screen
        tap(edit.findViewById(R.id.tv_action_time));
        Intent toRemind = shadowOf(edit).getNextStartedActivityForResult().intent;
        EventRemindActivity remind = Robolectric.buildActivity(EventRemindActivity.class, toRemind).setup().get();
        tap(remind.findViewById(R.id.tv_add_remind));
        // Lets the wheel dialog finish opening before its views are used.
        TestServer.settle(300);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((RadioButton) wheel.findViewById(R.id.rb_everyday)).setChecked(true);
        tap(wheel.findViewById(R.id.tv_insure));
        tap(remind.findViewById(R.id.tv_next));
        ArrayList<RemindTime> reminds = (ArrayList<RemindTime>) shadowOf(remind).getResultIntent().getSerializableExtra("REMINDLIST");
        shadowOf(edit).receiveResult(toRemind, Activity.RESULT_OK, shadowOf(remind).getResultIntent());

        // poster: picked from the album through the photo dialog, then uploaded
        tap(edit.findViewById(R.id.iv_action_profile));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        Intent toAlbum = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A single picked image comes back as the intent's data URI, unlike the ClipData used for
        // more than one.
        shadowOf(edit).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(EventScreens.photo("poster"))));
        // The poster field holds a server upload path only once the upload has answered.
        until(() -> edit.poster != null && edit.poster.contains("/upload/"), "poster uploaded");

        // two photos in the detail, put in on the rich editor and uploaded when it is done
        tap(edit.findViewById(R.id.tv_action_content));
        Intent toEditor = shadowOf(edit).getNextStartedActivityForResult().intent;
        RichEditorActivity editor = Robolectric.buildActivity(RichEditorActivity.class, toEditor).setup().get();
        tap(editor.findViewById(R.id.ib_pic));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        Intent toPhotos = shadowOf(editor).getNextStartedActivityForResult().intent;
        ClipData photos = ClipData.newRawUri("photos", Uri.fromFile(EventScreens.photo("photoA")));
        photos.addItem(new ClipData.Item(Uri.fromFile(EventScreens.photo("photoB"))));
        Intent picked = new Intent();
        picked.setClipData(photos);
        shadowOf(editor).receiveResult(toPhotos, Activity.RESULT_OK, picked);
        // Lets the editor take in both images before it is finished.
        TestServer.settle(600);
        tap(editor.findViewById(R.id.tv_next));
        // The editor uploads its images when next is tapped and finishes only once they are done.
        until(editor::isFinishing, "photos uploaded");
        shadowOf(edit).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        ((EditText) edit.findViewById(R.id.et_title)).setText("周末爬山");
        tap(edit.findViewById(R.id.tv_next));
        // Creating finishes the screen only after the server call returns.
        until(edit::isFinishing, "create finishes");

        // The setup creates no event, so the local table's first row is the one just made.
        String eventId = new EventHelper().queryAll().get(0).getEventId();
        JSONObject stored = detail(server, token, eventId);
        assertEquals("周末爬山", stored.getString("title"));
        assertEquals("北京大学", stored.getString("address"));
        assertEquals(edit.poster, stored.getString("poster"));
        // Splitting on the image tag prefix gives one more piece than there are tags: two uploaded
        // images give 3 pieces, so 2.
        assertEquals(2, stored.getString("content").split("<img src='" + BaseHttp.URL + "/upload/").length - 1);
        JSONArray storedRemind = stored.getJSONArray("remind");
        assertEquals("EveryDay", storedRemind.getJSONObject(0).getString("type"));
        // The stored remind keeps the time the remind screen chose.
        assertEquals(reminds.get(0).getTime(), storedRemind.getJSONObject(0).getString("time"));
    }

    @Test
    public void anEmptyTitleIsRefused() throws Exception {
        EventEditActivity edit = createScreen();
        ((EditText) edit.findViewById(R.id.et_title)).setText("   ");

        tap(edit.findViewById(R.id.tv_next));
        TestServer.settle(300);

        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The refused save leaves the local event table empty.
        assertTrue(new EventHelper().queryAll().isEmpty());
    }

    @Test
    public void editsAnEvent() throws Exception {
        String eventId = EventScreens.event(server, token, "周末爬山");
        // The query response is parsed into the same entity class the screen reads, and is passed
        // as ENTITY with ACTION_TYPE 1 to open edit mode.
        EventDetailResult.DataEntity.ResultEntity entity = JSON.parseObject(
                EventScreens.api(server, "/auth/event/query", token, "eventId", eventId).toJSONString(),
                EventDetailResult.class).getData().getResult();
        EventEditActivity edit = Robolectric.buildActivity(EventEditActivity.class, new Intent()
                .putExtra(EventEditActivity.ENTITY, entity).putExtra(EventEditActivity.ACTION_TYPE, 1)).setup().get();
        TestServer.settle(600);
        EditText title = edit.findViewById(R.id.et_title);
        assertEquals("周末爬山", title.getText().toString());
        // The address comes from the event() helper, so prefilling shows that the entity's fields
        // reach the form.
        assertEquals("北京大学", ((TextView) edit.findViewById(R.id.tv_info_address)).getText().toString());

        title.setText("周末爬香山");
        tap(edit.findViewById(R.id.tv_next));
        until(edit::isFinishing, "modify finishes");

        // Saving in edit mode updates the existing event rather than creating a new one.
        assertEquals("周末爬香山", detail(server, token, eventId).getString("title"));
    }
}

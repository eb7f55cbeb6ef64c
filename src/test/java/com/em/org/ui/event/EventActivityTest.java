/*
 * Robolectric tests that drive EventActivity against a local StubServer and check both the screen
 * and what the server stored. Each test starts a fresh server, signs in user A and has A create
 * one event, then opens the screen for that event through open(). Taps go through the shared tap
 * helper so that the screens' repeat guards have time to reset, and until polls the main looper
 * whenever a result arrives asynchronously. Server state is read back through api and detail, so
 * each assertion compares the UI with the stored record. The server is stopped after every test,
 * so no state carries over.
 */
package com.em.org.ui.event;

import static com.em.org.ui.event.EventScreens.api;
import static com.em.org.ui.event.EventScreens.detail;
import static com.em.org.ui.event.EventScreens.tap;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.ui.ShareActivity;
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

/** One event on the other version's event screen, started with the "eventId" extra it reads. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    /**
     * Recreated for each test in the setup method, so each test has its own server.
     */
    StubServer server;
    /**
     * User A's token, which A's own sign-in puts in place; a later signIn in a test makes that
     * user the current one instead.
     */
    String tokenA;
    String eventId;

    /**
     * Runs before each test: server up, A signed in, and one event authored by A.
     */
    @Before
    public void anEventOfA() throws Exception {
        server = EventScreens.start();
        tokenA = EventScreens.signIn(server, "13800000001");
        eventId = EventScreens.event(server, tokenA, "周末爬山");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Opens the event screen in the way another screen would, with the event id under the
     * "eventId" extra.
     */
    EventActivity open() throws Exception {
        EventActivity screen = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("eventId", eventId)).setup().get();
        TextView author = screen.findViewById(R.id.tv_author_name);
        // The author name is filled only after the detail request answers, so a non-empty name
        // marks the first load as done.
        until(() -> author.getText().length() > 0, "detail shown");
        // Gives the remaining requests started on open, such as the comment list, time to settle
        // before the test acts.
        TestServer.settle(300);
        return screen;
    }

    /**
     * The comment list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
     * makes position 0 the first comment rather than a header.
     */
    static ListAdapter comments(EventActivity screen) {
        return ((HeaderViewListAdapter) screen.lvComment.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds a row view from the adapter on demand, since Robolectric does not lay the list out.
     */
    static View row(EventActivity screen, int position) {
        View row = comments(screen).getView(position, null, screen.lvComment);
        // Gives the new row a parent, because it is not part of the list's own view hierarchy.
        new FrameLayout(screen).addView(row);
        return row;
    }

    /**
     * Fills the reply box and taps send; tap then waits 600 ms.
     */
    void send(EventActivity screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.et_reply)).setText(text);
        tap(screen.findViewById(R.id.tv_reply));
    }

    @Test
    public void showsWhatWasStored() throws Exception {
        EventActivity screen = open();

        // signIn names the account "user" plus the phone's last four digits, so 13800000001 gives
        // user0001.
        assertEquals("user0001", ((TextView) screen.findViewById(R.id.tv_author_name)).getText().toString());
        // The expected count is read from the server rather than fixed, so the label is checked
        // against the stored addCount.
        assertEquals("加入日程人数: " + detail(server, tokenA, eventId).getIntValue("addCount"),
                ((TextView) screen.findViewById(R.id.tv_action_join_num)).getText().toString());
        // The viewer is the author here, so the join button carries the edit label.
        assertEquals("编辑日程", screen.tvJoin.getText().toString());
        // The event body is a WebView in the wvContent container. It loads the event page from
        // BaseHttp.URL, which start() points at the stub server.
        assertEquals(BaseHttp.URL + "/event/" + eventId,
                shadowOf((android.webkit.WebView) screen.wvContent.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void commentsRepliesAndDeletesOne() throws Exception {
        EventActivity screen = open();
        send(screen, "我去");
        // Sending is asynchronous, so the list is polled until the new comment appears.
        until(() -> comments(screen).getCount() == 1, "one comment");

        // Clicking a comment row makes its author the reply target, which shows up as the "@name "
        // hint.
        row(screen, 0).findViewById(R.id.ll_root).performClick();
        assertEquals("@user0001 ", ((EditText) screen.findViewById(R.id.et_reply)).getHint().toString());
        send(screen, "几点出发？");
        until(() -> comments(screen).getCount() == 2, "reply shown");
        // The reply is at row 0 with the prefix added and the author name, so the list shows the
        // newest comment first.
        assertEquals("回复@user0001:几点出发？", ((TextView) row(screen, 0).findViewById(R.id.rtv_content)).getText().toString());

        // A long click opens a confirm dialog; its tv_finish button deletes the row at position 0,
        // which is the reply.
        row(screen, 0).findViewById(R.id.ll_root).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish));
        until(() -> comments(screen).getCount() == 1, "comment deleted");
        // The server's first page must hold only the original comment, proving that the delete
        // reached the server and not just the list.
        JSONArray stored = api(server, "/auth/discuss/query", tokenA, "eventId", eventId, "pageNo", 1)
                .getJSONObject("data").getJSONArray("result");
        assertEquals(1, stored.size());
        assertEquals("我去", stored.getJSONObject(0).getString("content"));
    }

    @Test
    public void commentsWithTwoPhotos() throws Exception {
        EventActivity screen = open();
        tap(screen.findViewById(R.id.ib_photo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        // Picking from the album starts an activity for result; its intent is needed to hand the
        // result back to the screen.
        Intent toAlbum = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Two URIs in one ClipData stand for a multi-select from the gallery; receiveResult
        // delivers it to onActivityResult.
        ClipData picked = ClipData.newRawUri("photos", Uri.fromFile(EventScreens.photo("photoA")));
        picked.addItem(new ClipData.Item(Uri.fromFile(EventScreens.photo("photoB"))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(toAlbum, Activity.RESULT_OK, result);

        send(screen, "路线图");
        until(() -> comments(screen).getCount() == 1, "photo comment");
        JSONObject stored = api(server, "/auth/discuss/query", tokenA, "eventId", eventId, "pageNo", 1)
                .getJSONObject("data").getJSONArray("result").getJSONObject(0);
        assertEquals("路线图", stored.getString("content"));
        // Both picked images are stored with the single comment.
        assertEquals(2, stored.getJSONArray("photos").size());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        EventActivity screen = open();
        // Sending with no text and no photo is rejected with a toast, and no request is made.
        send(screen, "");

        assertEquals("请输入评论或添加图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api(server, "/auth/discuss/query", tokenA, "eventId", eventId, "pageNo", 1)
                .getJSONObject("data").getJSONArray("result").size());
    }

    @Test
    public void likesIt() throws Exception {
        EventActivity screen = open();
        screen.tvLike.performClick();
        // Waits for the displayed count to reach 1, then settles so that the like request has
        // finished before the server is queried.
        until(() -> "1".contentEquals(screen.tvLike.getText()), "like counted");
        TestServer.settle(500);

        assertEquals(1, detail(server, tokenA, eventId).getIntValue("praiseCount"));
        // After one like the button no longer accepts clicks, so a second like cannot be sent from
        // the screen.
        assertFalse(screen.tvLike.isClickable());
    }

    @Test
    public void anotherUserJoinsIt() throws Exception {
        // Signing in as B makes B the current user, so the screen below is seen by a non-author
        // and shows the join label.
        String tokenB = EventScreens.signIn(server, "13800000002");
        EventActivity screen = open();
        assertEquals("加入日程", screen.tvJoin.getText().toString());

        screen.tvJoin.performClick();
        until(() -> "已加入".contentEquals(screen.tvJoin.getText()), "joined");

        // B's join raises the stored count to 2.
        assertEquals(2, detail(server, tokenB, eventId).getIntValue("addCount"));
        // Joining leaves a dialog open; the next test uses its remind button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setsARemindAfterJoining() throws Exception {
        String tokenB = EventScreens.signIn(server, "13800000002");
        EventActivity screen = open();
        screen.tvJoin.performClick();
        until(() -> "已加入".contentEquals(screen.tvJoin.getText()), "joined");

        // The remind button in the post-join dialog starts the remind screen for result.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_remind));
        Intent toRemind = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The remind screen is built from the exact intent that was started, so it reads whatever
        // extras the event screen passed.
        EventRemindActivity remind = Robolectric.buildActivity(EventRemindActivity.class, toRemind).setup().get();
        tap(remind.findViewById(R.id.tv_add_remind));
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((RadioButton) wheel.findViewById(R.id.rb_everyday)).setChecked(true);
        tap(wheel.findViewById(R.id.tv_insure));
        tap(remind.findViewById(R.id.tv_next));
        // The remind screen returns its choices as a serializable list under "REMINDLIST"; the
        // test keeps it to compare times later.
        ArrayList<RemindTime> chosen = (ArrayList<RemindTime>) shadowOf(remind).getResultIntent().getSerializableExtra("REMINDLIST");
        shadowOf(screen).receiveResult(toRemind, Activity.RESULT_OK, shadowOf(remind).getResultIntent());
        // Saving the remind is a server call made after the result arrives, so a longer settle
        // precedes the query.
        TestServer.settle(1000);

        JSONArray stored = detail(server, tokenB, eventId).getJSONArray("remind");
        assertEquals(1, stored.size());
        assertEquals("EveryDay", stored.getJSONObject(0).getString("type"));
        assertEquals(chosen.get(0).getTime(), stored.getJSONObject(0).getString("time"));
    }

    @Test
    public void aOneTimeRemindAtTheOfferedTimeIsTaken() throws Exception {
        EventRemindActivity remind = Robolectric.buildActivity(EventRemindActivity.class).setup().get();
        tap(remind.findViewById(R.id.tv_add_remind));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_insure));
        tap(remind.findViewById(R.id.tv_next));

        ArrayList<RemindTime> chosen = (ArrayList<RemindTime>) shadowOf(remind).getResultIntent().getSerializableExtra("REMINDLIST");
        assertEquals(1, chosen.size());
        assertEquals("OneTime", chosen.get(0).getType());
        // The default offer is a one-time remind whose time, in epoch milliseconds, lies in the
        // future.
        assertTrue(Long.parseLong(chosen.get(0).getTime()) > System.currentTimeMillis());
    }

    @Test
    public void showsItsQrCode() throws Exception {
        EventActivity screen = open();
        screen.findViewById(R.id.iv_action_qr).performClick();
        TestServer.settle(500);

        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The QR dialog is titled with the event's title and has a drawn barcode image.
        assertEquals("周末爬山", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_barcode)).getDrawable());
    }

    @Test
    public void sharesIt() throws Exception {
        EventActivity screen = open();
        // The ibNext button shares rather than going forward.
        screen.ibNext.performClick();

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // getIntExtra falls back to 0, so this check also fails if SHARE_TYPE is missing.
        assertEquals(1, share.getIntExtra("SHARE_TYPE", 0));
        assertNotNull(share.getSerializableExtra("shareObject"));
    }
}

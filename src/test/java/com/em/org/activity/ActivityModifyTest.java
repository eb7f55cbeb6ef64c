/*
 * Signs in on a stub server, publishes an activity, and reaches ActivityModify from the record
 * page through the detail page's right button. A blank title is refused with a toast and the
 * screen stays open. A new title and address are then saved and checked both on the server and in
 * the local calendar item for the activity.
 */
package com.em.org.activity;

import static com.em.org.activity.Events.next;
import static com.em.org.activity.Events.open;
import static com.em.org.activity.Events.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.ActivityDataHelper;
import unnamed.CalendarItemDao;

/** Changing an activity from its detail page on ActivityModify. */
@RunWith(RobolectricTestRunner.class)
public class ActivityModifyTest {

    private StubServer server;
    private String token;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        token = MainScreen.signInWithData(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void changesTitleAndPlaceButNotToAnEmptyTitle() throws Exception {
        Integer activityId = Events.publish("周末爬山", "香山").getIntExtra("activityId", -1);
        ActivityRecord record = open(ActivityRecord.class,
                new Intent().putExtra("activityId", activityId)).get();
        TextView title = record.findViewById(R.id.title_tv);
        until(() -> "周末爬山".equals(title.getText().toString()));
        record.findViewById(R.id.detail_ib).performClick();
        ActivityDetail detail = open(ActivityDetail.class, next(record)).get();
        detail.findViewById(R.id.btn_right).performClick();
        ActivityModify modify = open(ActivityModify.class, next(detail)).get();
        EditText titleInput = modify.findViewById(R.id.activity_modify_title);
        // The edit screen must open with the stored title already filled in.
        assertEquals("周末爬山", titleInput.getText().toString());

        // A single space checks that a title made only of whitespace counts as empty, not just one
        // of zero length.
        titleInput.setText(" ");
        modify.findViewById(R.id.base_title_tv_right).performClick();
        TestServer.settle(200);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        titleInput.setText("周末爬香山");
        ((EditText) modify.findViewById(R.id.activity_modify_address_input)).setText("香山公园");
        modify.findViewById(R.id.base_title_tv_right).performClick();
        // Once the screen is finishing the save has been answered, so the server and calendar
        // reads below see the change.
        until(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周末爬香山", Events.stored(server, token, activityId).getString("title"));
        assertEquals("香山公园", Events.stored(server, token, activityId).getString("address"));
        // The calendar row is looked up by source FROM_ACTIVITY and the activity id, so the local
        // copy must change along with the server.
        assertEquals("周末爬香山", new CalendarItemDao().find(ActivityDataHelper.FROM_ACTIVITY, activityId).getTitle());
    }
}

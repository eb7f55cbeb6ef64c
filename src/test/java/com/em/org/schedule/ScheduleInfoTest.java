/*
 * Tests the schedule detail and edit screens under Robolectric against a StubServer created for
 * each test. Setup points BaseHttp.URL at that server, signs in and adds one schedule through
 * ScheduleScreens.add, so each test starts with a local calendar item, a server event under the
 * item's group id, and one scheduled alarm. Each test opens the detail screen with the item's id
 * as the "cid" extra and waits until it has loaded or closed. It then compares the screen,
 * CalendarItemDao and the server's event query. Failures come from removing the event on the
 * server, writing an expired token, or pointing BaseHttp.URL at a dead address.
 */
package com.em.org.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.StubServer;
import unnamed.CalendarItemDao;

/** Opening, updating and deleting a schedule (ScheduleInfoActivity, ScheduleUpdateActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleInfoTest {

    /**
     * Created in addSchedule and stopped in stopServer, so no test sees another test's server
     * state.
     */
    private StubServer server;
    /**
     * The schedule added in setup: its id selects the local record and the "cid" extra, and its
     * group id is the server's eventId.
     */
    private CalendarItem item;

    @Before
    public void addSchedule() throws Exception {
        server = StubServer.start(0);
        // The app's base URL is a static field, so it has to be reassigned to this test's server
        // before sign-in sends any request.
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000001", "secret1");
        // The remindName2 and repeatName2 rows are what later show as "准时提醒" and "每天" on the
        // detail screen.
        item = ScheduleScreens.add("周会", "三楼会议室", R.id.remindName2, R.id.repeatName2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits until the screen either finishes itself (an unknown id) or getSchedule returns loaded
     * data, so callers can assert either outcome.
     */
    private ScheduleInfoActivity open(int cid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleInfoActivity.class);
        ScheduleInfoActivity info = Robolectric.buildActivity(ScheduleInfoActivity.class,
                intent.putExtra("cid", cid)).setup().get();
        ScheduleScreens.until(() -> info.isFinishing() || ScheduleInfoActivity.getSchedule(info) != null);
        return info;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the whole server response rather than its data, so callers can read data.result
     * after an update or errorId after a delete.
     */
    private JSONObject event() throws Exception {
        return TestServer.post(server, "/auth/event/query", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("eventId", item.getGroupId()));
    }

    @Test
    public void opensScheduleWithItsAddressAndRepeatFromTheServer() throws Exception {
        ScheduleInfoActivity info = open(item.getId());
        assertEquals("周会", text(info, R.id.tv_title));
        assertEquals("三楼会议室", text(info, R.id.tv_address));
        assertEquals("准时提醒", text(info, R.id.tv_remind));
        assertEquals("每天", text(info, R.id.tv_redo));
        // Only the suffix of the begin-time label is checked, because its date comes from the add
        // screen's default time when the test runs.
        assertTrue(text(info, R.id.tv_begin_time).endsWith("至"));
    }

    @Test
    public void unknownScheduleClosesAndOneTheServerLostShowsLocalPart() throws Exception {
        // An id 100 past the added item has no local record, so the screen closes without showing
        // anything.
        assertTrue(open(item.getId() + 100).isFinishing());

        // With the event gone from the server, the screen keeps the local title and remind but
        // shows "不重复" and "未填写" for repeat and address, and toasts "活动不存在".
        TestServer.post(server, "/auth/event/private/remove", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("eventId", item.getGroupId()));
        ScheduleInfoActivity info = open(item.getId());
        assertEquals("周会", text(info, R.id.tv_title));
        assertEquals("准时提醒", text(info, R.id.tv_remind));
        assertEquals("不重复", text(info, R.id.tv_redo));
        assertEquals("未填写", text(info, R.id.tv_address));
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updatesScheduleButNotWithEmptyTitle() throws Exception {
        ScheduleInfoActivity info = open(item.getId());
        // The right title-bar button starts the update screen and closes the detail screen, which
        // is why isFinishing holds at once.
        info.findViewById(R.id.titlebar_right_btn).performClick();
        assertTrue(info.isFinishing());
        ScheduleUpdateActivity update = (ScheduleUpdateActivity) ScheduleScreens.open(info);
        EditText title = (EditText) update.findViewById(R.id.et_title);
        assertEquals("周会", title.getText().toString());
        assertEquals("三楼会议室", text(update, R.id.et_address));

        // A single space counts as an empty title: after 300 ms the refusal toast is shown and the
        // update screen is still open.
        title.setText(" ");
        update.findViewById(R.id.titlebar_right_btn).performClick();
        TestServer.settle(300);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());

        title.setText("周会改");
        ((EditText) update.findViewById(R.id.et_address)).setText("五楼");
        update.findViewById(R.id.titlebar_right_btn).performClick();
        // A valid save finishes the update screen only after the local record and the server event
        // both carry the new title, and the server event also carries the new address.
        ScheduleScreens.until(update::isFinishing);
        assertEquals("周会改", new CalendarItemDao().findById(item.getId()).getTitle());
        JSONObject event = event().getJSONObject("data").getJSONObject("result");
        assertEquals("周会改", event.getString("title"));
        assertEquals("五楼", event.getString("address"));
        // The update screen starts a fresh detail screen, which must reload before its labels show
        // the edited values.
        ScheduleInfoActivity reopened = (ScheduleInfoActivity) ScheduleScreens.open(update);
        ScheduleScreens.until(() -> ScheduleInfoActivity.getSchedule(reopened) != null);
        assertEquals("周会改", text(reopened, R.id.tv_title));
        assertEquals("五楼", text(reopened, R.id.tv_address));
    }

    @Test
    public void updateRefusedByServerKeepsScreenAndLocalSchedule() throws Exception {
        ScheduleInfoActivity info = open(item.getId());
        info.findViewById(R.id.titlebar_right_btn).performClick();
        ScheduleUpdateActivity update = (ScheduleUpdateActivity) ScheduleScreens.open(info);
        ((EditText) update.findViewById(R.id.et_title)).setText("改不了");
        // The server refuses requests that carry the overwritten token, so the update screen stays
        // open and the local title keeps its old value.
        AppPreference.writeUserToken("expired");
        update.findViewById(R.id.titlebar_right_btn).performClick();
        // String.valueOf turns a null latest toast into "null", so the check can run before any
        // toast has appeared.
        ScheduleScreens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("修改失败"));
        assertFalse(update.isFinishing());
        assertEquals("周会", new CalendarItemDao().findById(item.getId()).getTitle());
    }

    @Test
    public void deletesScheduleWithItsReminderOnConfirm() throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        // The add in setup scheduled exactly one alarm, the schedule's reminder; the delete test
        // expects it to be cancelled.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduleInfoActivity info = open(item.getId());
        // The delete button opens a dialog list. Row 0 leaves the schedule, the screen and the
        // record in place; row 1 confirms the delete.
        info.findViewById(R.id.btn_delete_schedule).performClick();
        ListView menu = (ListView) info.findViewById(R.id.lv_dialog_items);
        menu.performItemClick(null, 0, 0);
        TestServer.settle(300);
        assertFalse(info.isFinishing());
        assertNotNull(new CalendarItemDao().findById(item.getId()));

        // After confirming, the toast is shown, the local record and the alarm are gone, and the
        // server query answers ACTIVITY_NOT_EXIST.
        menu.performItemClick(null, 1, 1);
        ScheduleScreens.until(info::isFinishing);
        assertEquals("日程已删除", ShadowToast.getTextOfLatestToast());
        assertNull(new CalendarItemDao().findById(item.getId()));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(HttpResultModel.ACTIVITY_NOT_EXIST, (int) event().getInteger("errorId"));
    }

    @Test
    public void deleteFailingOnServerKeepsScheduleButOneTheServerLostIsDeleted() throws Exception {
        ScheduleInfoActivity info = open(item.getId());
        info.findViewById(R.id.btn_delete_schedule).performClick();
        // Port 1 on loopback normally has no listener, so the delete request fails; the screen and
        // the local record both remain.
        BaseHttp.URL = "http://127.0.0.1:1";
        ((ListView) info.findViewById(R.id.lv_dialog_items)).performItemClick(null, 1, 1);
        ScheduleScreens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("删除失败"));
        assertFalse(info.isFinishing());
        assertNotNull(new CalendarItemDao().findById(item.getId()));

        // With the URL restored and the event already removed on the server, confirming again
        // still deletes the local record and closes the screen.
        BaseHttp.URL = server.url();
        TestServer.post(server, "/auth/event/private/remove", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("eventId", item.getGroupId()));
        ((ListView) info.findViewById(R.id.lv_dialog_items)).performItemClick(null, 1, 1);
        ScheduleScreens.until(info::isFinishing);
        assertNull(new CalendarItemDao().findById(item.getId()));
    }
}

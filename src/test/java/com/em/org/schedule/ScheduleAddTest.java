/*
 * Fills in ScheduleAddActivity and presses the title bar's right button to save. It then checks
 * the toast, whether the screen finished, the local CalendarItemDao rows for the start day and the
 * event on the server. The first test covers the empty-title refusal and a full save with remind
 * and repeat picked through ScheduleScreens. The second breaks the token and then the server
 * address, and checks that the screen stays and nothing is stored.
 */
package com.em.org.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import server.StubServer;
import unnamed.CalendarItemDao;

/** Adding a schedule on ScheduleAddActivity: to the server stand-in and the local calendar. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAddTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000001", "secret1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addsScheduleWithTimeRemindAndRepeatButNotWithoutTitle() throws Exception {
        ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class).setup().get();
        // Saving with an empty title only shows a toast and keeps the screen open.
        add.findViewById(R.id.titlebar_right_btn).performClick();
        TestServer.settle(300);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_title)).setText("周会");
        ((EditText) add.findViewById(R.id.et_address)).setText("三楼会议室");
        add.findViewById(R.id.ll_remind).performClick();
        // Picking remindName4 makes the label read 提前15分钟 and the stored remind 4.
        ScheduleScreens.pick(add, R.id.remindName4);
        add.findViewById(R.id.ll_redo).performClick();
        // Picking repeatName3 makes the label read 每周, which the server records as EveryWeek.
        ScheduleScreens.pick(add, R.id.repeatName3);
        assertEquals("提前15分钟", ((TextView) add.findViewById(R.id.tv_remind)).getText().toString());
        assertEquals("每周", ((TextView) add.findViewById(R.id.tv_redo)).getText().toString());
        add.findViewById(R.id.ll_begin_time).performClick();
        // The picker is confirmed without changes, so begin records whatever time it preset.
        add.findViewById(R.id.btn_time_confirm).performClick();
        String begin = ((TextView) add.findViewById(R.id.tv_begin_time)).getText().toString();
        add.findViewById(R.id.titlebar_right_btn).performClick();
        ScheduleScreens.until(add::isFinishing);
        assertEquals("日程已保存", ShadowToast.getTextOfLatestToast());
        // The first 10 characters of begin are the day passed to queryByDate.
        List<CalendarItem> items = new CalendarItemDao().queryByDate(begin.substring(0, 10));
        assertEquals(1, items.size());
        CalendarItem item = items.get(0);
        assertEquals("周会", item.getTitle());
        assertEquals(Integer.valueOf(4), item.getRemind());
        // fromType 1 is what the saved item is stored with.
        assertEquals(Integer.valueOf(1), item.getFromType());
        // begintime is stored as a number string, and formatting it back must give the text the
        // screen showed.
        assertEquals(begin, unnamed.TimeFormatter.getInstance().formatDateTime(Long.parseLong(item.getBegintime())));
        // The local item's groupId is the server's eventId, so the event can be fetched by it.
        JSONObject event = TestServer.post(server, "/auth/event/query", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("eventId", item.getGroupId()))
                .getJSONObject("data").getJSONObject("result");
        assertEquals("周会", event.getString("title"));
        assertEquals("三楼会议室", event.getString("address"));
        assertEquals("EveryWeek", event.getJSONArray("remind").getJSONObject(0).getString("type"));
    }

    @Test
    public void keepsScreenAndStoresNothingWhenServerRefusesOrIsAway() throws Exception {
        ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText("离线");
        // The day is read before saving so the empty-DAO check at the end looks at the right date.
        String day = ((TextView) add.findViewById(R.id.tv_begin_time)).getText().toString().substring(0, 10);
        // The server doesn't know this token, so it refuses the save as a lapsed login.
        AppPreference.writeUserToken("expired");
        add.findViewById(R.id.titlebar_right_btn).performClick();
        // shownToastCount counts every toast in the test, so waiting for 1 and then 2 keeps the
        // two attempts apart.
        ScheduleScreens.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("保存失败：登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Requests now go to another address instead of the stub server, so the second save fails
        // there; only the 保存失败 prefix of its toast is checked.
        BaseHttp.URL = "http://127.0.0.1:1";
        add.findViewById(R.id.titlebar_right_btn).performClick();
        ScheduleScreens.until(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存失败"));
        assertFalse(add.isFinishing());
        // Neither failed save stored a local item or started another screen.
        assertTrue(new CalendarItemDao().queryByDate(day).isEmpty());
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}

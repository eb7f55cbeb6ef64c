/*
 * Drives ActivityPublish against a stub server in three cases. The first fills in a title,
 * address, a 09:00 begin time, the first platform label and the second preset poster. It then
 * checks that publishing opens ActivitySelectMem and that the server and calendar hold the same
 * values; sending without a title first is refused. The second uses pick on the time panel to
 * check that an end before the begin is refused and that a later begin moves the end. The third
 * checks that an expired token and an unreachable server each leave the screen open with send
 * enabled.
 */
package com.em.org.activity;

import static com.em.org.activity.Events.next;
import static com.em.org.activity.Events.open;
import static com.em.org.activity.Events.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.ActivityDataHelper;
import unnamed.CalendarItemDao;
import unnamed.TimeFormatter;

/** Publishing an activity on ActivityPublish: to the server stand-in and the user's calendar. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPublishTest {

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
    public void publishesTitleTimePlacePosterAndLabelButNotWithoutTitle() throws Exception {
        ActivityController<ActivityPublish> controller = Robolectric.buildActivity(ActivityPublish.class).setup();
        ActivityPublish publish = controller.get();
        publish.findViewById(R.id.title_bar_right_tv).performClick();
        TestServer.settle(200);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(publish).getNextStartedActivity());

        ((EditText) publish.findViewById(R.id.actTitleTxt)).setText("周末爬山");
        ((EditText) publish.findViewById(R.id.actDescTxt)).setText("香山");
        publish.findViewById(R.id.beginTimeBtn).performClick();
        ((WheelView) publish.findViewById(R.id.cdwheel_center)).setCurrentItem(9);
        ((WheelView) publish.findViewById(R.id.cdwheel_right)).setCurrentItem(0);
        publish.findViewById(R.id.btn_time_confirm).performClick();
        String begin = ((TextView) publish.findViewById(R.id.beginTimeTxt)).getText().toString();
        assertTrue(begin, begin.endsWith(" 09:00"));

        publish.findViewById(R.id.actLabelLyt).performClick();
        Intent toLabels = next(publish);
        ActivityPlatformLabel labels = open(ActivityPlatformLabel.class, toLabels).get();
        AdapterView<?> grid = labels.findViewById(R.id.gridLabels);
        until(() -> grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        // receiveResult hands publish the label screen's result code and intent, as
        // onActivityResult would receive them.
        shadowOf(publish).receiveResult(toLabels, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals("全部", ((TextView) publish.findViewById(R.id.gonggongFabuTxt)).getText().toString());
        assertEquals("北京大学", ((TextView) publish.findViewById(R.id.actLabelNameTxt)).getText().toString());

        publish.findViewById(R.id.actPosterArea).performClick();
        ((AdapterView<?>) publish.findViewById(R.id.lv_dialog_items)).performItemClick(null, 2, 2);
        ActivityPosterSelect posters = open(ActivityPosterSelect.class, next(publish)).get();
        until(() -> ActivityPosterSelect.getPaths(posters).size() == 4);
        ((AdapterView<?>) posters.findViewById(R.id.posterSelectGrid)).performItemClick(null, 1, 1);
        controller.newIntent(next(posters));
        // The path at position 1 is the one tapped, so it is what the server must store as the
        // poster.
        String poster = (String) ActivityPosterSelect.getPaths(posters).get(1);

        publish.findViewById(R.id.title_bar_right_tv).performClick();
        Intent invite = next(publish);
        assertEquals(ActivitySelectMem.class.getName(), invite.getComponent().getClassName());
        assertEquals("发起成功", ShadowToast.getTextOfLatestToast());
        Integer activityId = invite.getIntExtra("activityId", -1);
        JSONObject stored = Events.stored(server, token, activityId);
        assertEquals("周末爬山", stored.getString("title"));
        assertEquals("香山", stored.getString("address"));
        assertEquals(poster, stored.getString("poster"));
        CalendarItem item = new CalendarItemDao().find(ActivityDataHelper.FROM_ACTIVITY, activityId);
        // The calendar keeps the begin time as a numeric string; formatted back with
        // formatDateTime, it must equal the begin text shown on screen.
        assertEquals(begin, TimeFormatter.getInstance().formatDateTime(Long.parseLong(item.getBegintime())));
        assertEquals("周末爬山", item.getTitle());
    }

    /** Opens the time panel with the button and confirms the wheels' year, day of year, hour and minute. */
    private static void pick(ActivityPublish publish, int button, int year, int day, int hour, int minute) {
        // Each wheel is set by index, not by value; the year and day are wheel positions that the
        // test reads from the panel first.
        publish.findViewById(button).performClick();
        ((WheelView) publish.findViewById(R.id.yearWheelView)).setCurrentItem(year);
        ((WheelView) publish.findViewById(R.id.cdwheel_left)).setCurrentItem(day);
        ((WheelView) publish.findViewById(R.id.cdwheel_center)).setCurrentItem(hour);
        ((WheelView) publish.findViewById(R.id.cdwheel_right)).setCurrentItem(minute);
        publish.findViewById(R.id.btn_time_confirm).performClick();
    }

    private static String text(ActivityPublish publish, int id) {
        return ((TextView) publish.findViewById(id)).getText().toString();
    }

    @Test
    public void timePanelRefusesAnEndBeforeTheBeginAndMovesTheEndAfterALaterBegin() throws Exception {
        ActivityPublish publish = Robolectric.buildActivity(ActivityPublish.class).setup().get();
        publish.findViewById(R.id.beginTimeBtn).performClick();
        // The current positions of the year and day wheels are read first, so every later pick
        // stays on the panel's default date.
        int year = ((WheelView) publish.findViewById(R.id.yearWheelView)).getCurrentItem();
        int day = ((WheelView) publish.findViewById(R.id.cdwheel_left)).getCurrentItem();
        pick(publish, R.id.beginTimeBtn, year, day, 10, 0);
        pick(publish, R.id.endTimeBtn, year, day, 12, 0);
        // The first ten characters of the begin text are its date, which is reused to build the
        // expected end texts.
        String date = text(publish, R.id.beginTimeTxt).substring(0, 10);
        // A begin of 10:00 and an end of 12:00 on the same date are accepted as picked.
        assertEquals(date + " 12:00", text(publish, R.id.endTimeTxt));

        pick(publish, R.id.endTimeBtn, year, day, 9, 0);
        TestServer.settle(200);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(date + " 12:00", text(publish, R.id.endTimeTxt));
        // The panel stays visible after the refusal, so the user can pick again.
        assertEquals(View.VISIBLE, ActivityPublish.getTimeDialog(publish).getVisibility());

        pick(publish, R.id.beginTimeBtn, year, day, 15, 0);
        assertEquals(date + " 15:00", text(publish, R.id.beginTimeTxt));
        // The begin moves to 15:00, past the 12:00 end, so the end is moved to 16:00, one hour
        // after the new begin.
        assertEquals(date + " 16:00", text(publish, R.id.endTimeTxt));
    }

    @Test
    public void keepsTheScreenWhenTheServerRefusesOrIsAway() throws Exception {
        ActivityPublish publish = Robolectric.buildActivity(ActivityPublish.class).setup().get();
        ((EditText) publish.findViewById(R.id.actTitleTxt)).setText("周末爬山");
        View send = publish.findViewById(R.id.title_bar_right_tv);
        // Replaces the saved token with one that no registered user holds, so the first send is
        // refused.
        AppPreference.writeUserToken("expired");
        send.performClick();
        // Counting toasts instead of reading the latest one waits until the answer to this send
        // has been shown.
        until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());

        // Points the app at port 1 on the loopback host, where the test expects no server, so the
        // second send cannot connect.
        BaseHttp.URL = "http://127.0.0.1:1";
        send.performClick();
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertFalse(publish.isFinishing());
        assertNull(shadowOf(publish).getNextStartedActivity());
    }
}

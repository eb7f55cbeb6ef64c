/*
 * Robolectric tests of a schedule's remind and repeat choices against a StubServer with the user
 * signed in. One test adds a schedule through ScheduleScreens, opens it, edits it to new values,
 * then checks the local store, the server's event and the labels and checkmarks of the reopened
 * screens. The other leaves the remind picker with back and checks that the earlier choice
 * survives. Pickers are read through checked(), which turns the visible checkmarks into a number.
 */
package com.em.org.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.schedule.ScheduleAddActivity;
import com.em.org.schedule.ScheduleInfoActivity;
import com.em.org.schedule.ScheduleScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import server.StubServer;
import unnamed.CalendarItemDao;

/** A schedule's remind and repeat (RemindSet, RepeatSet): kept with it and read back. */
@RunWith(RobolectricTestRunner.class)
public class RemindSettingsTest {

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

    /**
     * Builds a number from the 1-based positions of the visible checks, one digit each in order:
     * only the fifth visible gives 5, the first and third give 13, none gives 0.
     */
    private static int checked(Activity picker, int... checks) {
        int shown = 0;
        for (int i = 0; i < checks.length; i++) {
            if (picker.findViewById(checks[i]).getVisibility() == View.VISIBLE) {
                shown = shown * 10 + i + 1;
            }
        }
        return shown;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void remindAndRepeatAreSavedAndReadBackWhenChanged() throws Exception {
        // remindName4 and repeatName3 appear on the edit screen below as fifteen minutes ahead and
        // weekly.
        CalendarItem item = ScheduleScreens.add("周会", "", R.id.remindName4, R.id.repeatName3);
        // The info screen is opened with the stored item's id in the cid extra, and it is usable
        // once getSchedule is set.
        ScheduleInfoActivity info = Robolectric.buildActivity(ScheduleInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleInfoActivity.class)
                        .putExtra("cid", item.getId())).setup().get();
        ScheduleScreens.until(() -> ScheduleInfoActivity.getSchedule(info) != null);
        info.findViewById(R.id.titlebar_right_btn).performClick();
        Activity update = ScheduleScreens.open(info);
        assertEquals("提前15分钟", text(update, R.id.tv_remind));
        assertEquals("每周", text(update, R.id.tv_redo));

        update.findViewById(R.id.ll_remind).performClick();
        // pick returns the picker it opened. Its checkmark still shows the value loaded with the
        // schedule, position 4, not the new choice.
        Activity remindSet = ScheduleScreens.pick(update, R.id.remindName7);
        assertEquals(4, checked(remindSet, R.id.remindCheck1, R.id.remindCheck2, R.id.remindCheck3,
                R.id.remindCheck4, R.id.remindCheck5, R.id.remindCheck6, R.id.remindCheck7));
        update.findViewById(R.id.ll_redo).performClick();
        // Likewise, the repeat picker shows the loaded weekly choice, position 3.
        Activity repeatSet = ScheduleScreens.pick(update, R.id.repeatName4);
        assertEquals(3, checked(repeatSet, R.id.repeatCheck1, R.id.repeatCheck2, R.id.repeatCheck3,
                R.id.repeatCheck4));
        update.findViewById(R.id.titlebar_right_btn).performClick();
        ScheduleScreens.until(update::isFinishing);

        // Remind 7 is kept locally. The server holds the repeat as type EveryMonth in the first
        // remind entry of the event, fetched by the item's group id.
        assertEquals(Integer.valueOf(7), new CalendarItemDao().findById(item.getId()).getRemind());
        JSONObject event = TestServer.post(server, "/auth/event/query", AppPreference.getUserToken(),
                Collections.<String, Object>singletonMap("eventId", item.getGroupId()))
                .getJSONObject("data").getJSONObject("result");
        assertEquals("EveryMonth", event.getJSONArray("remind").getJSONObject(0).getString("type"));
        // Saving starts the info screen again, and its labels now read one day ahead and monthly.
        ScheduleInfoActivity reopened = (ScheduleInfoActivity) ScheduleScreens.open(update);
        ScheduleScreens.until(() -> ScheduleInfoActivity.getSchedule(reopened) != null);
        assertEquals("提前1天", text(reopened, R.id.tv_remind));
        assertEquals("每月", text(reopened, R.id.tv_redo));
        reopened.findViewById(R.id.titlebar_right_btn).performClick();
        Activity again = ScheduleScreens.open(reopened);
        again.findViewById(R.id.ll_remind).performClick();
        // Reopening the picker now checks position 7, the saved remind.
        assertEquals(7, checked(ScheduleScreens.open(again), R.id.remindCheck1, R.id.remindCheck2,
                R.id.remindCheck3, R.id.remindCheck4, R.id.remindCheck5, R.id.remindCheck6, R.id.remindCheck7));
    }

    @Test
    public void pickerLeftWithBackKeepsTheChoice() throws Exception {
        ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class).setup().get();
        add.findViewById(R.id.ll_remind).performClick();
        ScheduleScreens.pick(add, R.id.remindName5);
        add.findViewById(R.id.ll_remind).performClick();
        // The intent is peeked so open can still take it, and it is kept for receiveResult.
        Intent started = shadowOf(add).peekNextStartedActivity();
        Activity picker = ScheduleScreens.open(add);
        assertEquals(5, checked(picker, R.id.remindCheck1, R.id.remindCheck2, R.id.remindCheck3,
                R.id.remindCheck4, R.id.remindCheck5, R.id.remindCheck6, R.id.remindCheck7));
        // Back produces a result, which is handed to the add screen as if returned. The label and
        // getRemindRedoHelper must still show remind 5, thirty minutes ahead.
        picker.onBackPressed();
        shadowOf(add).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("提前30分钟", text(add, R.id.tv_remind));
        assertEquals(Integer.valueOf(5), ScheduleAddActivity.getRemindRedoHelper(add).getRemind());
    }
}

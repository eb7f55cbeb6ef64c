/*
 * Robolectric tests of schedule reminders against a StubServer with the user signed in. The first
 * test adds a schedule on ScheduleAddActivity, checks that its alarm is set five minutes before
 * the begin time, and moves the clock to that moment. AlarmActivity must then open, show the title
 * and time, vibrate, and stop vibrating when closed. The second test calls
 * ScheduleNotifier.schedule directly on stored items to check which remind and repeat codes set no
 * alarm, a repeating alarm or a single next occurrence.
 */
package com.em.org.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.schedule.ScheduleAddActivity;
import com.em.org.schedule.ScheduleScreens;
import com.em.org.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

import server.StubServer;
import unnamed.CalendarItemDao;
import unnamed.ScheduleNotifier;

/** A schedule's reminder: the alarm it sets, and AlarmActivity when the alarm goes off. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {

    private StubServer server;
    /**
     * Robolectric's alarm manager; its shadow lists the alarms the app sets.
     */
    private final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.ALARM_SERVICE);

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

    /** Moves Robolectric's clock (which its alarm manager goes by) to the moment and runs what is due. */
    private static void clockTo(long moment) {
        // Alarms are timed against SystemClock.elapsedRealtime, so the clock is advanced by moment
        // minus that value to land exactly on moment.
        ShadowSystemClock.advanceBy(Duration.ofMillis(moment - SystemClock.elapsedRealtime()));
        // The main looper is idled twice, so work posted while the first idle runs is also run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderOpensAlarmActivityAtItsTime() throws Exception {
        // With auto-schedule on, the shadow fires alarms once the clock reaches them.
        ShadowAlarmManager.setAutoSchedule(true);
        ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText("交报告");
        add.findViewById(R.id.ll_remind).performClick();
        // remindName3 is the five-minute reminder that remindAt below expects.
        ScheduleScreens.pick(add, R.id.remindName3);
        add.findViewById(R.id.ll_begin_time).performClick();
        ((WheelView) add.findViewById(R.id.yearWheelView)).setCurrentItem(1);
        add.findViewById(R.id.btn_time_confirm).performClick();
        add.findViewById(R.id.titlebar_right_btn).performClick();
        ScheduleScreens.until(add::isFinishing);

        // getTimeDialog holds the chosen begin time; 5 * 60 * 1000 ms is the five minutes ahead.
        long begin = ScheduleAddActivity.getTimeDialog(add).getStartTime();
        long remindAt = begin - 5 * 60 * 1000;
        assertEquals(remindAt, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        // One millisecond before remindAt nothing has started; at remindAt itself, AlarmActivity
        // is started from the application.
        clockTo(remindAt - 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        clockTo(remindAt);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent, so its extras supply the title and time it
        // shows.
        ActivityController<AlarmActivity> screen = Robolectric.buildActivity(AlarmActivity.class, started).setup();
        AlarmActivity alarm = screen.get();
        assertEquals("交报告", ((TextView) alarm.findViewById(R.id.activity_title)).getText().toString());
        assertEquals(unnamed.TimeFormatter.getInstance().formatDateTime(begin),
                ((TextView) alarm.findViewById(R.id.title_attendtime)).getText().toString());
        Vibrator vibrator = (Vibrator) alarm.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Clicking the title's middle view and tearing the screen down must stop the vibration.
        alarm.findViewById(R.id.public_title_middle).performClick();
        screen.pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /**
     * Stores an item of type 1 through CalendarItemDao, with the begin time as a string of
     * milliseconds and the given remind code, so ScheduleNotifier can read it.
     */
    private static CalendarItem item(long begin, int remind) {
        CalendarItem item = new CalendarItem();
        item.setTitle("t");
        item.setFromType(1);
        item.setBegintime(String.valueOf(begin));
        item.setRemind(remind);
        new CalendarItemDao().save(item);
        return item;
    }

    @Test
    public void noRemindOrPastOnceSetsNoAlarmAndRepeatsGoOnFromTheNextMoment() {
        ScheduleNotifier notifier = new ScheduleNotifier();
        long hour = 3600 * 1000L;
        long now = System.currentTimeMillis();
        // Remind 1 sets no alarm even an hour ahead, and a one-off (repeat 1) an hour in the past
        // sets none either; both return -1.
        assertEquals(-1, notifier.schedule(item(now + hour, 1), 1));
        assertEquals(-1, notifier.schedule(item(now - hour, 2), 1));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // yesterday is 23 hours ago. With daily repeat (2) the next occurrence is now + 1 h, and
        // remind 4 returns 15 minutes before it: now + 45 min.
        long yesterday = now - 24 * hour + hour;
        assertEquals(yesterday + 24 * hour - 15 * 60 * 1000, notifier.schedule(item(yesterday, 4), 2));
        ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // Repeat 3 sets a weekly interval of seven days.
        notifier.schedule(item(yesterday, 2), 3);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);

        // lastMonth is one month back plus an hour. Monthly repeat (4) gives that moment one month
        // on, about an hour from now, and remind 2 returns it unchanged.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.add(Calendar.HOUR_OF_DAY, 1);
        Calendar next = (Calendar) lastMonth.clone();
        next.add(Calendar.MONTH, 1);
        CalendarItem monthly = item(lastMonth.getTimeInMillis(), 2);
        assertEquals(next.getTimeInMillis(), notifier.schedule(monthly, 4));
        // Scheduling the same item twice returns the same time, and only one alarm remains after
        // all these calls. The monthly alarm is set as a single alarm with interval 0.
        assertEquals(next.getTimeInMillis(), notifier.schedule(monthly, 4));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(alarms).getNextScheduledAlarm().interval);

        // An intent with another action must start no screen.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Signs in against a StubServer, opens MainActivity and reads ScheduleFragment's week page 600. It
 * picks a day on that page other than today and saves two schedules for it straight through
 * CalendarItemDao. Setting DAO_SCHEDULE_UPDATE and cycling pause and resume makes the fragment
 * reload. The checks: that day's cell gets a bottom drawable and today's does not, tapping the
 * cell shows a day page with both schedules in begin-time order, and after switching to month mode
 * the month cell and getDayStates agree.
 */
package com.em.org.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.cal.DayView;
import com.em.org.cal.MonthView;
import com.em.org.cal.SchedulePagerAdapter;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import server.StubServer;
import unnamed.CalendarDate;
import unnamed.CalendarItemDao;
import unnamed.ConfigUtils;

/** Schedules on ScheduleFragment's week and month views and its day pages. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarTest {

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
     * Saves a one-hour item of fromType 1; hour 9 gives a begin of 9:00 and an end 3,600,000 ms
     * later.
     */
    private static void schedule(String title, CalendarDate day, int hour) {
        Calendar begin = day.toCalendar();
        begin.set(Calendar.HOUR_OF_DAY, hour);
        CalendarItem item = new CalendarItem();
        item.setTitle(title);
        item.setFromType(1);
        item.setBegintime(String.valueOf(begin.getTimeInMillis()));
        item.setEndtime(String.valueOf(begin.getTimeInMillis() + 3600000));
        new CalendarItemDao().save(item);
    }

    /** The date's cell; a month page also shows days of the months around it, which are left out. */
    private static DayView cell(List<DayView> days, CalendarDate date, boolean ofMonth) {
        // Returns the first cell with a matching date. With ofMonth set, the cell's display month
        // must also match. Returns null if no cell matches.
        for (DayView day : days) {
            if (date.equals(day.getDate()) && (!ofMonth || day.getDisplayMonth().getMonth() == date.getMonth())) {
                return day;
            }
        }
        return null;
    }

    @Test
    public void showsSchedulesOnTheirDayInWeekAndMonthViews() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.settle(1000);
        ScheduleFragment fragment = (ScheduleFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fl_main);
        List<DayView> week = ScheduleFragment.getWeekAdapter(fragment).getWeekView(600).getDays();
        CalendarDate today = CalendarDate.today();
        // Today is avoided so that today's cell can serve as the empty contrast.
        CalendarDate day = week.get(0).getDate().equals(today) ? week.get(1).getDate() : week.get(0).getDate();
        schedule("早会", day, 9);
        // Saved in reverse begin order, so the later check for 早饭 before 早会 shows sorting by begin
        // time (8:00 before 9:00), not by insertion order.
        schedule("早饭", day, 8);
        // back from the add screen: the fragment reloads
        ConfigUtils.setFlag("DAO_SCHEDULE_UPDATE", true);
        // The flag must be set before the resume for the reload to pick up the new items.
        controller.pause().resume();
        TestServer.settle(1000);

        week = ScheduleFragment.getWeekAdapter(fragment).getWeekView(600).getDays();
        // Index 3 of a TextView's compound drawables is the bottom one, used here as the day's
        // marker.
        assertNotNull(cell(week, day, false).getCompoundDrawables()[3]);
        assertNull(cell(week, today, false).getCompoundDrawables()[3]);
        cell(week, day, false).performClick();
        TestServer.settle(500);
        SchedulePagerAdapter pages = (SchedulePagerAdapter) ScheduleFragment.getSchedulePager(fragment).getAdapter();
        int page = ScheduleFragment.getSchedulePager(fragment).getCurrentItem();
        // The pager moves to the page whose getMonth equals the tapped day.
        assertEquals(day, pages.getMonth(page));
        assertEquals(2, pages.getAdapter(page).getCount());
        assertEquals("早饭", pages.getAdapter(page).getItems().get(0).get("title"));
        assertEquals("早会", pages.getAdapter(page).getItems().get(1).get("title"));
        assertEquals(0, pages.getAdapter(pages.getPosition(today)).getCount());

        // The mode switch accepts one tap per second by the real clock, so the test waits before
        // tapping.
        Thread.sleep(1000);
        controller.get().findViewById(R.id.actionbarMode).performClick();
        TestServer.settle(1000);
        assertTrue(ScheduleFragment.isMonthMode(fragment));
        MonthView month = ScheduleFragment.getMonthAdapter(fragment)
                .getMonthView(ScheduleFragment.getCalendarPager(fragment).getCurrentItem());
        assertNotNull(cell(month.getDays(), day, true).getCompoundDrawables()[3]);
        // getDayStates maps each day's string to whether it has a schedule: true for the chosen
        // day, FALSE for today.
        assertTrue(fragment.getDayStates().get(day.toString()));
        assertEquals(Boolean.FALSE, fragment.getDayStates().get(today.toString()));
    }
}

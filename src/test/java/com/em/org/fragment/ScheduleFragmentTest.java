/*
 * Signs in with data, opens MainActivity and takes the ScheduleFragment it shows. One test opens
 * the floating menu and checks the mask is shown, then checks that each of four buttons starts its
 * screen. The mask tap closes the menu, and so does a tap on the schedule tab after reopening it.
 * The other test switches to month mode and back, checking the calendar pager swaps adapters and
 * stays on item 600 both times.
 */
package com.em.org.fragment;

import static com.em.org.MainScreen.nextStarted;
import static com.em.org.MainScreen.shown;
import static com.em.org.MainScreen.signInWithData;
import static com.em.org.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.activity.ActivityPublish;
import com.em.org.floatbutton.FloatingActionMenu;
import com.em.org.http.BaseHttp;
import com.em.org.notice.TargetSelectActivity;
import com.em.org.scanner.CaptureActivity;
import com.em.org.schedule.ScheduleAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The schedule tab: its floating menu, the scan button and the month/week switch around today's page. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void floatingMenuOpensItsScreensAndTheMaskClosesIt() throws Exception {
        signInWithData(server, "13800000001");
        MainActivity main = start();
        ScheduleFragment schedule = (ScheduleFragment) shown(main);
        FloatingActionMenu menu = ScheduleFragment.getActionMenu(schedule);
        View mask = ScheduleFragment.getMenuMask(schedule);

        menu.getMenuButton().performClick();
        assertTrue(menu.isOpened());
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Buttons and screens are paired by index: tapping items[i] must start screens[i].
        int[] items = {R.id.actionMenu_menu_assistant, R.id.actionMenu_menu_activity, R.id.actionMenu_menu_notice,
                R.id.actionbarScheduleScan};
        Class<?>[] screens = {ScheduleAddActivity.class, ActivityPublish.class, TargetSelectActivity.class,
                CaptureActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted());
        }

        // A tap on the mask closes the menu and hides the mask again.
        mask.performClick();
        assertFalse(menu.isOpened());
        assertEquals(View.GONE, mask.getVisibility());
        menu.getMenuButton().performClick();
        // Reopened, then closed by tapping the schedule tab itself, which also hides the mask.
        main.findViewById(R.id.rb_schedule).performClick();
        assertFalse(menu.isOpened());
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void modeSwitchGoesBetweenMonthAndWeekAtToday() throws Exception {
        signInWithData(server, "13800000001");
        MainActivity main = start();
        ScheduleFragment schedule = (ScheduleFragment) shown(main);
        View mode = main.findViewById(R.id.actionbarMode);

        // the switch takes one tap a second, by the real clock
        Thread.sleep(1000);
        mode.performClick();
        assertTrue(ScheduleFragment.isMonthMode(schedule));
        assertEquals(ScheduleFragment.getMonthAdapter(schedule), ScheduleFragment.getCalendarPager(schedule).getAdapter());
        // Item 600 is where the pager sits after switching to the month adapter.
        assertEquals(600, ScheduleFragment.getCalendarPager(schedule).getCurrentItem());

        Thread.sleep(1000);
        mode.performClick();
        assertFalse(ScheduleFragment.isMonthMode(schedule));
        assertEquals(ScheduleFragment.getWeekAdapter(schedule), ScheduleFragment.getCalendarPager(schedule).getAdapter());
        // Switching back to the week adapter keeps the pager at item 600.
        assertEquals(600, ScheduleFragment.getCalendarPager(schedule).getCurrentItem());
    }
}

/*
 * Checks the activity record screens with a signed-in account whose data signInWithData seeds
 * before each test. The first test publishes an activity while the main screen is stopped and
 * resumes it. It then finds the schedule page whose month begins the activity's stored begin time,
 * clicks its only row, and follows ActivityRecord to ActivityDetail, checking name, place, builder
 * and start. The second test checks that a missing activityId finishes the screen, and that with
 * the server unreachable, share, detail and chat start nothing.
 */
package com.em.org.activity;

import static com.em.org.activity.Events.next;
import static com.em.org.activity.Events.open;
import static com.em.org.activity.Events.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.MainActivity;
import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.cal.SchedulePagerAdapter;
import com.em.org.fragment.ScheduleFragment;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;
import unnamed.ActivityDataHelper;
import unnamed.CalendarItemDao;
import unnamed.TimeFormatter;

/** A published activity is listed on its day of the schedule and opens on ActivityRecord and ActivityDetail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecordTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        // signInWithData runs before each test, so both tests start signed in as 13800000001.
        MainScreen.signInWithData(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void opensFromTheScheduleListAndShowsWhatWasStored() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.settle(1000);
        // The main screen is stopped before publishing and resumed after, so the schedule shows
        // again once the activity exists.
        main.pause().stop();
        Integer activityId = Events.publish("周末爬山", "香山").getIntExtra("activityId", -1);
        main.restart().resume();
        TestServer.settle(1000);

        // begin is the stored CalendarItem's begin time, parsed as a long and formatted; it is
        // used both to pick the page and to check the detail screen's start text.
        String begin = TimeFormatter.getInstance().formatDateTime(Long.parseLong(
                new CalendarItemDao().find(ActivityDataHelper.FROM_ACTIVITY, activityId).getBegintime()));
        ScheduleFragment schedule = (ScheduleFragment) MainScreen.shown(main.get());
        ViewPager pager = ScheduleFragment.getSchedulePager(schedule);
        SchedulePagerAdapter pages = (SchedulePagerAdapter) pager.getAdapter();
        ListView day = null;
        // The pager keeps child lists only for pages near the current one, so each child's wrapped
        // adapter is matched against the adapters of the current page and its two neighbours, e.g.
        // 599, 600 and 601 when the current item is 600.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            Object rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int page = pager.getCurrentItem() - 1; page <= pager.getCurrentItem() + 1; page++) {
                // A page matches when it owns this child's rows and begin starts with that page's
                // month text.
                if (rows == pages.getAdapter(page) && begin.startsWith(pages.getMonth(page).toString())) {
                    day = list;
                }
            }
        }
        assertNotNull("no page for " + begin, day);
        assertEquals(1, MainScreen.rows(day));
        // Position getHeaderViewsCount() is the first data row, skipping the list's headers.
        day.performItemClick(null, day.getHeaderViewsCount(), 0);
        Intent toRecord = MainScreen.nextIntent();
        assertEquals(ActivityRecord.class.getName(), toRecord.getComponent().getClassName());

        ActivityRecord record = open(ActivityRecord.class, toRecord).get();
        TextView title = record.findViewById(R.id.title_tv);
        // The title loads after the screen opens, so until waits for it rather than checking once.
        until(() -> "周末爬山".equals(title.getText().toString()));
        record.findViewById(R.id.detail_ib).performClick();
        ActivityDetail detail = open(ActivityDetail.class, next(record)).get();
        assertEquals("周末爬山", ((TextView) detail.findViewById(R.id.tv_activity_name)).getText().toString());
        assertEquals("香山", ((TextView) detail.findViewById(R.id.activity_location)).getText().toString());
        assertEquals("user0001", ((TextView) detail.findViewById(R.id.tv_builder_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.time_begin)).getText().toString().startsWith(begin));
    }

    @Test
    public void withoutAnIdOrAnAnswerThePageNeitherCrashesNorShares() throws Exception {
        // Only create runs: with no activityId extra the screen finishes at once, and destroy
        // releases it.
        ActivityController<ActivityRecord> noId = Robolectric.buildActivity(ActivityRecord.class, new Intent()).create();
        assertTrue(noId.get().isFinishing());
        noId.destroy();

        // From here requests go to an address where nothing listens, so no record data loads.
        BaseHttp.URL = "http://127.0.0.1:1";
        ActivityRecord record = open(ActivityRecord.class, new Intent().putExtra("activityId", 1)).get();
        TestServer.settle(1000);
        record.findViewById(R.id.share_ib).performClick();
        record.findViewById(R.id.detail_ib).performClick();
        record.findViewById(R.id.reg_chat_rl).performClick();
        // With no data, all three taps must leave no started activity.
        assertNull(shadowOf(record).getNextStartedActivity());
    }
}

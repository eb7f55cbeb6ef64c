/*
 * Publishes numbered activities from a second account, signs in with data and opens the find tab,
 * then works on list 0 of FindFragment's pages. The checks cover a first page of ten rows with a
 * footer offering more, and the footer loading the rest. A long pull reloads the first page with
 * the newest activity; a short pull changes nothing. A pull against an address nothing listens on
 * shows a failure toast and keeps the rows.
 */
package com.em.org.fragment;

import static com.em.org.MainScreen.pull;
import static com.em.org.MainScreen.rows;
import static com.em.org.MainScreen.shown;
import static com.em.org.MainScreen.signInWithData;
import static com.em.org.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.em.org.MainActivity;
import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.activity.ActivityRecord;
import com.em.org.http.BaseHttp;
import com.em.org.listview.XBaseListView;
import com.em.org.model.ActivityBrevVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The find tab's activity list: a page of ten, "查看更多" for the rest, pulling down to reload. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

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

    /**
     * Publishes activities named 活动1 to 活动count before signing in, so the first load already sees
     * them, then returns the find tab's first page list.
     */
    private XBaseListView openAllActivities(String other, int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            MainScreen.publish(server, other, "活动" + i);
        }
        signInWithData(server, "13800000001");
        MainActivity main = start();
        main.findViewById(R.id.rb_find).performClick();
        TestServer.settle(1000);
        return (XBaseListView) FindFragment.getPageListViews((FindFragment) shown(main)).get(0);
    }

    @Test
    public void loadsMoreFromTheFooterAndReloadsTheFirstPageWhenPulled() throws Exception {
        String other = TestServer.register(server, "13800000009", "secret9");
        XBaseListView list = openAllActivities(other, 12);
        // With 12 published, the first page holds 10 rows and the footer offers more.
        assertEquals(10, rows(list));
        assertTrue(MainScreen.offersMore(list));

        MainScreen.footer(list).performClick();
        TestServer.settle(1000);
        // The footer click loads the remaining 2, giving 12 rows with nothing more to offer.
        assertEquals(12, rows(list));
        assertFalse(MainScreen.offersMore(list));

        MainScreen.publish(server, other, "活动13");
        // A 400-unit pull reloads only the first page: back to 10 rows, with the newly published
        // 活动13 at position 1.
        pull(list, 400);
        TestServer.settle(1000);
        assertEquals(10, rows(list));
        assertEquals("活动13", ((ActivityBrevVO) list.getItemAtPosition(1)).getTitle());
        assertTrue(MainScreen.offersMore(list));

        list.performItemClick(null, 1, 0);
        Intent detail = MainScreen.nextIntent();
        assertEquals(ActivityRecord.class.getName(), detail.getComponent().getClassName());
        // The detail intent's activityId equals that of the item at the tapped position.
        assertEquals(((ActivityBrevVO) list.getItemAtPosition(1)).getActivityId(), detail.getExtras().get("activityId"));
    }

    @Test
    public void aShortPullOrAFailedReloadKeepsThePage() throws Exception {
        String other = TestServer.register(server, "13800000009", "secret9");
        XBaseListView list = openAllActivities(other, 2);
        assertEquals(2, rows(list));
        assertFalse(MainScreen.offersMore(list));

        MainScreen.publish(server, other, "活动3");
        // A 20-unit pull is too short to reload, so 活动3 does not appear and two rows remain.
        pull(list, 20);
        TestServer.settle(1000);
        assertEquals(2, rows(list));

        // Port 1 on loopback, so the reload's connection fails and the toast is shown.
        BaseHttp.URL = "http://127.0.0.1:1";
        pull(list, 400);
        TestServer.settle(1500);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(list));
    }
}

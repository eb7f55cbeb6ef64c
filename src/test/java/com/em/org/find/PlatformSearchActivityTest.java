/*
 * Uses a per-test StubServer that BaseHttp.URL points to before any request. One account publishes
 * three activities on two square platforms; a second account signs in, and AppDataInitTask runs
 * until it finishes. Tests then type a word into PlatformSearchActivity. Picking the single
 * "Chess" match finishes the search screen and starts MainActivity, whose find tab lists that
 * platform's activities; tapping one starts ActivityRecord with the id derived from the server's
 * eventId. A word that matches no platform leaves the list empty and shows a status message.
 */
package com.em.org.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.activity.ActivityRecord;
import com.em.org.entity.Dimension;
import com.em.org.fragment.FindFragment;
import com.em.org.http.BaseHttp;
import com.em.org.model.ActivityBrevVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;
import unnamed.ActivityDataHelper;
import unnamed.AppDataInitTask;

/** Searching the square's platforms by a word, picking one and opening one of its activities. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSearchActivityTest {

    private StubServer server;
    /**
     * Maps each published title to the eventId the server returned, so the id passed to
     * ActivityRecord can be checked.
     */
    private final Map<String, String> eventIds = new HashMap<>();

    @Before
    public void publishAndSignIn() throws Exception {
        server = StubServer.start(0);
        // A static field, so all later app requests go to this stub server. It must be set before
        // the first request.
        BaseHttp.URL = server.url();
        // Another phone publishes activities on two platforms of the square.
        String bob = TestServer.register(server, "13800000031", "secret2");
        // Chess Club gets two activities and Hiking Club one, so "Chess" matches exactly one
        // platform, which has two activities.
        String[][] published = {{"Chess Club", "Chess night"}, {"Chess Club", "Chess lessons"},
                {"Hiking Club", "Hill walk"}};
        for (String[] event : published) {
            Map<String, Object> body = new HashMap<>();
            body.put("square", event[0]);
            body.put("title", event[1]);
            eventIds.put(event[1], TestServer.post(server, "/auth/event/discover/create", bob, body)
                    .getJSONObject("data").getString("eventId"));
        }
        // Signs in as a different number from the publisher, so the activities belong to another
        // user.
        TestServer.signIn(server, "13800000032", "secret1");
        AppDataInitTask init = new AppDataInitTask();
        // Runs the task inline, then polls isFinished up to 200 times, settling 20 ms each time
        // (about 4 s in total). If the task never finishes, the loop simply ends.
        init.getTask().run();
        for (int i = 0; i < 200 && !init.isFinished(); i++) {
            TestServer.settle(20);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private PlatformSearchActivity search(String word) throws Exception {
        // Settles 500 ms after setup before typing. It then polls while the status reads "搜索中...",
        // at most 100 × 50 ms, and settles another 500 ms so the result list can fill.
        PlatformSearchActivity screen = Robolectric.buildActivity(PlatformSearchActivity.class).setup().get();
        TestServer.settle(500);
        ((EditText) screen.findViewById(R.id.text_searchInput)).setText(word);
        for (int i = 0; i < 100 && "搜索中...".equals(status(screen)); i++) {
            TestServer.settle(50);
        }
        TestServer.settle(500);
        return screen;
    }

    private static String status(PlatformSearchActivity screen) {
        return ((TextView) screen.findViewById(R.id.text_status)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void foundPlatformOpensWithItsActivities() throws Exception {
        PlatformSearchActivity screen = search("Chess");
        ListView results = (ListView) screen.findViewById(R.id.list_search_result);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Chess Club", ((Dimension) results.getAdapter().getItem(0)).getName());

        // Tapping the only result must finish the search screen and start MainActivity.
        results.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The main screen's find tab now shows the picked platform's activities; one opens.
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        mainActivity.findViewById(R.id.rb_find).performClick();
        TestServer.settle(2000);
        FindFragment find = null;
        // Takes the FindFragment from the fragment manager; if several match, the last one wins.
        for (Fragment fragment : mainActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindFragment) {
                find = (FindFragment) fragment;
            }
        }
        assertEquals("Chess Club", ((TextView) mainActivity.findViewById(R.id.actionbar_title)).getText().toString());
        ListView platformPage = (ListView) FindFragment.getPageListViews(find).get(1);
        int chessNight = -1;
        List<String> titles = new ArrayList<>();
        // Collects the titles of ActivityBrevVO items only, skipping any other adapter rows, and
        // records the position of "Chess night".
        for (int i = 0; i < platformPage.getAdapter().getCount(); i++) {
            Object item = platformPage.getAdapter().getItem(i);
            if (item instanceof ActivityBrevVO) {
                titles.add(((ActivityBrevVO) item).getTitle());
                if ("Chess night".equals(((ActivityBrevVO) item).getTitle())) {
                    chessNight = i;
                }
            }
        }
        // Sorted so the check does not depend on the order the server returns.
        Collections.sort(titles);
        assertEquals("[Chess lessons, Chess night]", titles.toString());
        // Drains an intent that was already started, so the next call returns only the one from
        // the tap below.
        nextStarted();
        platformPage.performItemClick((View) null, chessNight, chessNight);
        Intent opened = nextStarted();
        assertEquals(ActivityRecord.class.getName(), opened.getComponent().getClassName());
        // The activityId extra must equal the id that ActivityDataHelper derives from the server's
        // eventId for "Chess night".
        assertEquals(ActivityDataHelper.toActivityId(eventIds.get("Chess night")),
                (Integer) opened.getIntExtra("activityId", -1));
    }

    @Test
    public void wordWithoutPlatformFindsNothing() throws Exception {
        PlatformSearchActivity screen = search("Zebra");
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_search_result)).getAdapter().getCount());
        assertEquals("没有找到相关的平台", status(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_status).getVisibility());
    }
}

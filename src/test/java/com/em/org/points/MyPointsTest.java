/*
 * Checks the totals MyPoints shows against what the server counts. Another account creates two
 * activities, and the signed-in user opens the screen once before and once after joining both.
 * open builds a fresh screen each time and waits for its loading dialog to close, so the TextViews
 * read afterwards hold the server's answer.
 */
package com.em.org.points;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** MyPoints shows the signed-in user's points as the server counts them. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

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

    private static String text(MyPoints screen, int id) {
        // Returns the shown text of the TextView with the given id on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private MyPoints open() throws Exception {
        MyPoints screen = Robolectric.buildActivity(MyPoints.class).setup().get();
        // The loading dialog stays until the server's answer is shown.
        for (int i = 0; i < 100 && MyPoints.getLoadingDialog(screen).isShowing(); i++) {
            // At most 100 rounds of 50 ms, about 5 s; if the dialog is still up then, the screen
            // is returned anyway and the asserts read whatever it shows.
            TestServer.settle(50);
        }
        return screen;
    }

    @Test
    public void showsThePointsEarnedByJoiningOthersActivities() throws Exception {
        // bob is registered but never signed in, so the activities he creates belong to someone
        // other than the user who joins them.
        String bob = TestServer.register(server, "13800000021", "secret2");
        String[] events = new String[2];
        for (int i = 0; i < events.length; i++) {
            Map<String, Object> event = new HashMap<>();
            event.put("square", "Chess Club");
            event.put("title", "Chess night " + i);
            // The eventId in each create answer is what the join below sends.
            events[i] = TestServer.post(server, "/auth/event/discover/create", bob, event)
                    .getJSONObject("data").getString("eventId");
        }
        TestServer.signIn(server, "13800000022", "secret1");
        MyPoints before = open();
        // A fresh account shows a total of 0 before joining anything.
        assertEquals("0", text(before, R.id.points_total));

        // Joining someone else's activity earns 2 sign points each.
        for (String eventId : events) {
            Map<String, Object> join = new HashMap<>();
            join.put("eventId", eventId);
            // AppPreference holds the signed-in user's token, so the joins are made as that user.
            TestServer.post(server, "/auth/event/private/addEvent", AppPreference.getUserToken(), join);
        }
        MyPoints after = open();
        // Two joins make a total of 4, all of it under points_sign and none under points_active.
        assertEquals("4", text(after, R.id.points_total));
        assertEquals("4", text(after, R.id.points_sign));
        assertEquals("0", text(after, R.id.points_active));
    }
}

/*
 * Robolectric tests for the screen that adds a named link scene to an existing event. Before each
 * test a fresh StubServer is started, a user is signed in, an event is created, and the screen is
 * built with that event's id. fill() types a name and a link and taps next, and the tests then
 * read the toast, the screen's result and the stored scenes. A valid scene ends the screen with a
 * result, while a bad input keeps it open.
 */
package com.em.org.ui.event;

import static com.em.org.ui.event.EventScreens.detail;
import static com.em.org.ui.event.EventScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.result.EventDetailResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Adding a named link scene to an event (the screen is started with the "eventId" extra it reads). */
@RunWith(RobolectricTestRunner.class)
public class EventAddSceneActivityTest {

    StubServer server;
    String token;
    String eventId;
    /**
     * A single screen is shared by all the fill() calls of one test, so the refusal test checks
     * three inputs in turn on the same screen.
     */
    EventAddSceneActivity screen;

    @Before
    public void anEvent() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
        eventId = EventScreens.event(server, token, "周末爬山");
        screen = Robolectric.buildActivity(EventAddSceneActivity.class, new Intent().putExtra("eventId", eventId)).setup().get();
        TestServer.settle(300);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Clicks directly rather than through tap, then settles 300 ms so that any request or toast
     * can finish.
     */
    void fill(String name, String link) throws Exception {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_link)).setText(link);
        screen.findViewById(R.id.tv_next).performClick();
        TestServer.settle(300);
    }

    @Test
    public void addsAScene() throws Exception {
        fill("路线", "https://example.org/Route");
        // On success the screen finishes itself, which is what this waits for.
        until(screen::isFinishing, "scene added");

        // The result code is the screen's own REQUEST_ADD constant, not RESULT_OK.
        assertEquals(EventAddSceneActivity.REQUEST_ADD, shadowOf(screen).getResultCode());
        // The screen returns the new scene as a Parcelable under "scene", including the author's
        // user.
        EventDetailResult.DataEntity.ResultEntity.ScenesEntity added = shadowOf(screen).getResultIntent().getParcelableExtra("scene");
        assertEquals("路线", added.getTitle());
        assertEquals("user0001", added.getUser().getName());
        JSONArray scenes = detail(server, token, eventId).getJSONArray("scenes");
        assertEquals(1, scenes.size());
        assertEquals("https://example.org/Route", scenes.getJSONObject(0).getString("link"));
        // The id handed back matches the one the server stored, so the caller can refer to the
        // same scene.
        assertEquals(added.getSceneId(), scenes.getJSONObject(0).getString("sceneId"));
    }

    @Test
    public void anEmptyNameOrLinkOrABadLinkIsRefused() throws Exception {
        fill("", "https://example.org/route");
        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        // A link of just a space counts as empty.
        fill("路线", " ");
        assertEquals("链接不能为空", ShadowToast.getTextOfLatestToast());
        // A link that is not an http or https address is refused with a different toast from an
        // empty one.
        fill("路线", "ftp://example.org/route");
        assertEquals("链接不规范", ShadowToast.getTextOfLatestToast());

        // None of the three inputs finished the screen or stored a scene.
        assertFalse(screen.isFinishing());
        assertEquals(0, detail(server, token, eventId).getJSONArray("scenes").size());
    }
}

package com.em.org.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.util.SecretUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;
import unnamed.ActivityDataHelper;
import unnamed.AppDataInitTask;

/** Test helpers for the activity screens: wait, follow the screen started, publish, friends that join. */
class Events {

    /** Lets background work and the server answer until the condition holds (at most 15 s). */
    static void until(BooleanSupplier done) throws Exception {
        // Checking once first means a condition that already holds costs no waiting.
        boolean held = done.getAsBoolean();
        // At most 15000 / 50 = 300 rounds of 50 ms each.
        for (int waited = 0; waited < 15000 && !held; waited += 50) {
            TestServer.settle(50);
            held = done.getAsBoolean();
        }
        assertTrue("timed out", held);
    }

    /** The intent of the next screen the activity starts (waiting for it). */
    static Intent next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one it returns is kept in the array.
        // The lambda cannot assign a local.
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the screen of the intent as Android would. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and makes the screen visible.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Publishes an activity on ActivityPublish as the user does; returns the ActivitySelectMem intent it goes on to. */
    static Intent publish(String title, String place) throws Exception {
        ActivityPublish publish = Robolectric.buildActivity(ActivityPublish.class).setup().get();
        ((EditText) publish.findViewById(R.id.actTitleTxt)).setText(title);
        ((EditText) publish.findViewById(R.id.actDescTxt)).setText(place);
        // No time is picked, so the activity keeps the screen's default begin time.
        publish.findViewById(R.id.title_bar_right_tv).performClick();
        return next(publish);
    }

    /**
     * Signs 13800000001 in with the other phones as friends (each follows the other), then loads the
     * account's data as the guide does after a login and starts the main screen. Returns the friends' tokens.
     */
    static String[] signInWithFriends(StubServer server, String... phones) throws Exception {
        // The user is always 13800000001, and the friends are newly registered.
        String me = TestServer.signIn(server, "13800000001", "secret1");
        String[] tokens = new String[phones.length];
        for (int i = 0; i < phones.length; i++) {
            tokens[i] = TestServer.register(server, phones[i], "secret1");
            // The user follows each friend by encrypted phone. Each friend follows back with
            // target me, the value signIn returned.
            TestServer.post(server, "/auth/relation/focus", AppPreference.getUserToken(),
                    Collections.<String, Object>singletonMap("target", SecretUtil.encrypt(phones[i])));
            TestServer.post(server, "/auth/relation/focus", tokens[i], Collections.<String, Object>singletonMap("target", me));
        }
        AppDataInitTask init = new AppDataInitTask();
        // The task's body runs on this thread, and the wait covers any work it leaves running.
        init.getTask().run();
        until(init::isFinished);
        // the main screen's start-up load stores the friends
        MainScreen.start();
        return tokens;
    }

    /** Posts to the server as the user of token, about the activity. */
    static JSONObject post(StubServer server, String token, String path, Integer activityId, Object... more) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("eventId", ActivityDataHelper.toEventId(activityId));
        // more holds key/value pairs. An odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) {
            body.put((String) more[i], more[i + 1]);
        }
        JSONObject answer = TestServer.post(server, path, token, body);
        // The message is the whole answer, so a refusal shows what the server said.
        assertNotNull(answer.toJSONString(), answer.getJSONObject("data"));
        return answer.getJSONObject("data");
    }

    /** The activity as the server has it. */
    static JSONObject stored(StubServer server, String token, Integer activityId) throws Exception {
        return post(server, token, "/auth/event/query", activityId).getJSONObject("result");
    }
}

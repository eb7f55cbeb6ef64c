package com.em.org.ui.event;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.jalranor.me.database.Account;

import org.robolectric.shadows.ShadowToast;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helper for the other version's event screens: the server stand-in and a signed-in user. */
public class EventScreens {

    /**
     * Starts the server stand-in and points the program at it. ButterKnife's click debounce is a
     * static flag that a click re-enables by a post on the main looper; Robolectric keeps statics
     * between tests but drops a test's queued posts, so it is set back as a new process has it.
     */
    public static StubServer start() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The receiver is null because the field is static.
        enabled.setBoolean(null, true);
        // Port 0 takes any free port; url() reports the port actually used.
        StubServer server = StubServer.start(0);
        // Both base URLs point at this server, so event calls and place search both reach it. They
        // stay set until the next start().
        BaseHttp.URL = server.url();
        BaseHttp.PLACE_URL = server.url();
        return server;
    }

    /** Signs the phone in and keeps its account row, as the program does after a login; returns the token. */
    public static String signIn(StubServer server, String phone) throws Exception {
        String user = TestServer.signIn(server, phone, "pass1234");
        Account account = new Account();
        account.setUser(user);
        // The name is "user" plus the last four digits, so 13800000001 gives "user0001". A phone
        // shorter than four characters throws.
        account.setName("user" + phone.substring(phone.length() - 4));
        account.setEventCount(0);
        account.setEffectCount(0);
        // insertOrReplace lets signing the same phone in twice overwrite the row instead of
        // failing.
        AppContext.getInstance().getDaoSession().getAccountDao().insertOrReplace(account);
        // The token is read back from the app's preference. After a second signIn, the app acts as
        // that later user.
        return com.em.org.AppPreference.getUserToken();
    }

    /**
     * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and for a repeated key the last value wins.
     */
    public static JSONObject api(StubServer server, String path, String token, Object... keyValues) throws Exception {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return TestServer.post(server, path, token, body);
    }

    /** An event made on the server as another phone's create screen would; returns its id. */
    public static String event(StubServer server, String token, String title) throws Exception {
        // The fixed address and position are what the edit test expects to read back.
        return api(server, "/auth/event/private/create", token, "title", title, "content", "",
                "poster", "", "address", "北京大学", "position", new double[]{39.99, 116.31})
                .getJSONObject("data").getString("eventId");
    }

    public static JSONObject detail(StubServer server, String token, String eventId) throws Exception {
        return api(server, "/auth/event/query", token, "eventId", eventId).getJSONObject("data").getJSONObject("result");
    }

    /**
     * This polls for up to 8 seconds. Each round runs 20 ms of main-looper time and then sleeps 20
     * ms of real time so background requests can progress. A failure reports the last toast to
     * show where the screen stopped.
     */
    public static void until(BooleanSupplier done, String what) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    /** A tap, then the wait the screens' own repeat guards (Trigger, 500 ms; ButterKnife's debounce) need. */
    public static void tap(android.view.View view) throws Exception {
        view.performClick();
        com.em.org.TestServer.settle(600);
    }

    /**
     * The file is an 8x8 PNG in a temp file, and it is never deleted.
     */
    public static File photo(String name) throws Exception {
        File file = File.createTempFile(name, ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

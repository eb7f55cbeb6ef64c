/*
 * Checks where WelcomeActivity sends the user on launch. Each test starts its own StubServer
 * before it runs and stops it afterwards. The test saves some state, then calls startsNext, which
 * builds the activity, polls until it has queued its next screen and returns that screen's class
 * name. A sign-in made through TestServer and the TAG_APPDATA_INIT flag together decide which
 * screen comes next.
 */
package com.em.org.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.easemob.chat.EMChatManager;
import com.em.org.MainActivity;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StubServer;
import unnamed.ConfigUtils;
import unnamed.Constants;

/** Where WelcomeActivity sends the user at the start, from what the last run saved. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick any free port, so BaseHttp.URL has to be set from
        // server.url() afterwards and before any activity makes a request.
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the welcome screen and returns the screen it goes on to. */
    private static String startsNext() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The next screen may only be chosen after server answers arrive, so the helper polls
        // until something is queued rather than reading it straight away.
        LoginActivityTest.settleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Handing off is not enough: the welcome screen must also finish itself.
        assertTrue(welcome.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutASavedAccountTheLauncherEntersAsGuest() throws Exception {
        // The launcher query is limited to the app's own package, so found.get(0) is the app's
        // entry point and must be WelcomeActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);

        assertEquals(MainActivity.class.getName(), startsNext());
    }

    @Test
    public void savedAccountWithItsDataLogsInAutomatically() throws Exception {
        TestServer.signIn(server, "13800000021", "secret1");
        // Without this flag the same sign-in leads to LoginActivity, as the last test shows.
        ConfigUtils.putBoolean("TAG_APPDATA_INIT", true);

        assertEquals(MainActivity.class.getName(), startsNext());
        // The expected chat user is the phone number taken as a long plus
        // Constants.MDC_LARGE_CONST, written as a decimal string.
        assertEquals(String.valueOf(13800000021L + Constants.MDC_LARGE_CONST),
                EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void savedAccountWithoutItsDataGoesToLogin() throws Exception {
        TestServer.signIn(server, "13800000022", "secret2");
        assertEquals(LoginActivity.class.getName(), startsNext());
    }
}

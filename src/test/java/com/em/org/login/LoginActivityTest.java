/*
 * Drives LoginActivity through its views against the stub: loginWith fills in phone and password
 * and taps login, and settleUntil waits for the outcome. A good sign-in goes from login to the
 * SplashActivity guide and then to MainActivity. Along the way it sets the user key, the
 * TAG_APPDATA_INIT flag and the loaded profile. The other tests cover a server refusal, input
 * refused locally before sending, no network, and redirectIfNotLoggedIn in three sign-in states.
 */
package com.em.org.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.util.SecretUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.ConfigUtils;

/** Signing in on LoginActivity, through the first-run guide, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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

    /** Lets background work and the server answer until done holds (at most 15 s). */
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits at most 15000 ms in 100 ms steps, or 150 settles, and returns quietly on timeout,
        // so the caller's asserts report the failure.
        for (int waited = 0; waited < 15000 && !done.getAsBoolean(); waited += 100) {
            TestServer.settle(100);
        }
    }

    /**
     * A new login screen is built for each attempt, so no earlier attempt's state carries over.
     */
    private static LoginActivity loginWith(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void logsInAndGoesThroughTheGuideToTheMainScreen() throws Exception {
        TestServer.register(server, "13800000011", "secret1");
        LoginActivity login = loginWith("13800000011", "secret1");
        // Uses peek so the intent stays queued for the getNextStartedActivity call below.
        settleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent guide = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());
        // The login screen finishes once the guide opens, and the signed-in user's key is already
        // set.
        assertTrue(login.isFinishing());
        assertEquals(SecretUtil.encrypt("13800000011"), AppContext.me());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
        ((ViewPager) splash.findViewById(R.id.gPage)).setCurrentItem(3, false);
        splash.findViewById(R.id.startBtn).performClick();
        settleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting the app loads the account data: the init flag is set and the profile holds the
        // server's name.
        assertTrue(ConfigUtils.getBoolean("TAG_APPDATA_INIT"));
        assertEquals("user0011", AppContext.getSelfInfo().getName());
    }

    @Test
    public void wrongPasswordIsRefusedAndTold() throws Exception {
        TestServer.register(server, "13800000012", "secret2");
        LoginActivity login = loginWith("13800000012", "wrong22");
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // A refused password shows a toast, opens nothing, re-enables the button, hides the
        // progress view and stores no token.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        assertEquals("", AppPreference.getUserToken());
    }

    @Test
    public void inputIsCheckedBeforeAnythingIsSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button stays disabled while either field is empty; typing a phone number shows the
        // clear button.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        ((EditText) login.findViewById(R.id.phone)).setText("13800000013");
        assertFalse(login.findViewById(R.id.login).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.cleanPhoneNum).getVisibility());

        // Each row gives a phone number, a password and the toast expected for that input.
        String[][] refused = {
                {"12800138000", "secret3", "手机号码格式不规范"},
                {"13800000013", "12345", "密码格式不规范"},
        };
        for (String[] input : refused) {
            loginWith(input[0], input[1]);
            // Nothing is sent for refused input, so a fixed short settle is enough before reading
            // the toast.
            TestServer.settle(200);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }

        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the attempt is refused before sending, and the stored token stays
        // empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        loginWith("13800000013", "secret3");
        TestServer.settle(200);
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppPreference.getUserToken());
    }

    @Test
    public void screensNeedingASignedInUserSendTheGuestToLogin() throws Exception {
        // A bare Activity is used as the caller of redirectIfNotLoggedIn, which returns true,
        // starts LoginActivity and finishes the caller.
        Activity guest = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LoginActivity.redirectIfNotLoggedIn(guest));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());

        // A token whose account data was never loaded still counts as signed out.
        TestServer.signIn(server, "13800000014", "secret4");
        Activity notLoaded = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LoginActivity.redirectIfNotLoggedIn(notLoaded));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(notLoaded).getNextStartedActivity().getComponent().getClassName());

        // Only with both a token and the init flag set does the check return false and start
        // nothing.
        ConfigUtils.putBoolean("TAG_APPDATA_INIT", true);
        Activity signedIn = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(LoginActivity.redirectIfNotLoggedIn(signedIn));
        assertNull(shadowOf(signedIn).getNextStartedActivity());
    }
}

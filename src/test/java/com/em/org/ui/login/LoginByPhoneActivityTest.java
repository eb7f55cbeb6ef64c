/*
 * Checks LoginByPhoneActivity, which signs in with a phone and a password, against a StubServer
 * started for each test with 13800000001 registered. login fills both fields, taps the next button
 * and settles. A success shows up in three places: MainActivity is started, AppContext.me() holds
 * the encrypted phone, and /auth/init/v2 accepts the stored token. The failure test checks each
 * empty field first and then a wrong password.
 */
package com.em.org.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.util.SecretUtil;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

import server.StubServer;

/** The other version's sign-in by phone and password (/login). */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneActivityTest {

    StubServer server;
    LoginByPhoneActivity screen;

    @Before
    public void start() throws Exception {
        server = EventScreens.start();
        TestServer.register(server, "13800000001", "secret1");
        screen = Robolectric.buildActivity(LoginByPhoneActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    void login(String phone, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_next).performClick();
        TestServer.settle(600);
    }

    @Test
    public void signsInByPhone() throws Exception {
        login("13800000001", "secret1");
        // The sign-in reply can arrive after the tap's own settle has ended, so the test waits
        // until a started screen is recorded.
        Screens.settleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SecretUtil.encrypt("13800000001"), AppContext.me());
        assertEquals(1000, TestServer.post(server, "/auth/init/v2", AppPreference.getUserToken(), new HashMap<>())
                .getIntValue("errorId"));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordIsRefused() throws Exception {
        // Each empty field gets its own toast: the phone is left empty with a valid password, then
        // the password with a valid phone.
        login("", "secret1");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("13800000001", "wrong1");
        // Only the server can tell the password is wrong, so this toast is waited for instead of
        // read at once.
        Screens.settleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No token is stored and no screen is started, so the refused sign-in left the user signed
        // out.
        assertEquals("", AppPreference.getUserToken());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

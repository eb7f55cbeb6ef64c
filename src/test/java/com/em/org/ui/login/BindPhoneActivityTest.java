/*
 * Drives the QQLoginActivity sign-in and then BindPhoneActivity against a StubServer that each
 * test starts fresh and stops afterwards, with an account already registered under the phone being
 * bound. qqSignIn waits for the sign-in screen to finish and returns the screen it launched:
 * BindPhoneActivity while no phone is bound, MainActivity once one is. bindScreen passes that same
 * intent on to BindPhoneActivity, so its extras reach the screen under test. The tests type into
 * fields, tap buttons, read toasts and fetch the SMS code the server issued through lastCode.
 */
package com.em.org.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.HashMap;

import server.StubServer;

/** QQ sign-in (/login/thirdlogin); an account not bound yet binds a phone with an SMS code (/login/third/create). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    StubServer server;

    @Before
    public void start() throws Exception {
        // A new server for each test keeps registrations, issued codes and bindings from leaking
        // between tests; stop shuts it down after each one.
        server = EventScreens.start();
        TestServer.register(server, "13800000001", "secret1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs in with QQ; returns the screen the sign-in goes on to. */
    Intent qqSignIn() throws Exception {
        QQLoginActivity qq = Robolectric.buildActivity(QQLoginActivity.class).setup().get();
        // Waiting until the sign-in screen finishes makes sure the screen it starts has been
        // recorded before getNextStartedActivity reads it.
        Screens.settleUntil(qq::isFinishing);
        return shadowOf(qq).getNextStartedActivity();
    }

    BindPhoneActivity bindScreen() throws Exception {
        Intent toBind = qqSignIn();
        assertEquals(BindPhoneActivity.class.getName(), toBind.getComponent().getClassName());
        // Building the screen with the sign-in's own intent carries over its extras, such as the
        // name checked in the first test.
        return Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
    }

    void fill(BindPhoneActivity bind, int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    void tap(BindPhoneActivity bind, int id) throws Exception {
        bind.findViewById(id).performClick();
        // Settling after each click gives a server round trip started by the click time to finish
        // before the next step.
        TestServer.settle(600);
    }

    @Test
    public void qqSignInThenBindAPhone() throws Exception {
        BindPhoneActivity bind = bindScreen();
        // An account with no bound phone arrives with a default name beginning with QQ用户.
        assertTrue(bind.getIntent().getStringExtra("name").startsWith("QQ用户"));
        fill(bind, R.id.et_phone, "13800000001");
        tap(bind, R.id.btn_code_sms);
        Screens.settleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // lastCode is keyed by the encrypted phone, the same form AppContext.me() holds after
        // binding, so it returns the code this phone was sent.
        fill(bind, R.id.et_code, server.lastCode(SecretUtil.encrypt("13800000001")));
        tap(bind, R.id.btn_next);
        Screens.settleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SecretUtil.encrypt("13800000001"), AppContext.me());
        // An errorId of 1000 from /auth/init/v2 with the stored token shows the server accepts the
        // token the binding saved.
        assertEquals(1000, TestServer.post(server, "/auth/init/v2", AppPreference.getUserToken(), new HashMap<>())
                .getIntValue("errorId"));
        // bound now: the next QQ sign-in goes straight in
        assertEquals(MainActivity.class.getName(), qqSignIn().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrBadPhoneOrAWrongCodeIsRefused() throws Exception {
        BindPhoneActivity bind = bindScreen();
        tap(bind, R.id.btn_code_sms);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        fill(bind, R.id.et_phone, "1380000");
        tap(bind, R.id.btn_code_sms);
        assertEquals("输入的不是手机号", ShadowToast.getTextOfLatestToast());

        fill(bind, R.id.et_phone, "13800000001");
        tap(bind, R.id.btn_code_sms);
        Screens.settleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Types whichever of 000000 and 111111 differs from the issued code, so the code is always
        // wrong. If the issued code is 000000, 111111 is typed; otherwise 000000 is typed.
        fill(bind, R.id.et_code, "000000".equals(server.lastCode(SecretUtil.encrypt("13800000001"))) ? "111111" : "000000");
        tap(bind, R.id.btn_next);
        // A longer settle gives the refused request time to come back before the test checks that
        // nothing changed.
        TestServer.settle(1000);

        assertEquals("", AppPreference.getUserToken());
        assertNull(shadowOf(bind).getNextStartedActivity());
        // A fresh sign-in still leads to the bind screen, so the refused attempt bound nothing.
        assertEquals(BindPhoneActivity.class.getName(), qqSignIn().getComponent().getClassName());
    }
}

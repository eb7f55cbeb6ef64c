/*
 * Exercises FindPwdActivity, where a phone, an SMS code and a new password replace an account's
 * password, against a StubServer started for each test with one registered account. The screen is
 * built once per test in start, and type and tap drive its fields and buttons, with tap settling
 * after each click. The outcome is judged by login, which posts straight to /login and returns the
 * server's errorId, so the checks do not depend on the screen's own reports.
 */
package com.em.org.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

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
import java.util.Map;

import server.StubServer;

/** A forgotten password replaced with the code the server sends (/retrpass/getCode, /retrpass). */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    StubServer server;
    FindPwdActivity screen;

    @Before
    public void start() throws Exception {
        server = EventScreens.start();
        TestServer.register(server, "13800000001", "secret1");
        screen = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    void tap(int id) throws Exception {
        screen.findViewById(id).performClick();
        TestServer.settle(600);
    }

    /** The server's answer to a login with this password. */
    int login(String password) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("user", SecretUtil.encrypt("13800000001"));
        // Both phone and password are encrypted with SecretUtil before posting, and no token is
        // sent because this is a sign-in.
        body.put("password", SecretUtil.encrypt(password));
        return TestServer.post(server, "/login", null, body).getIntValue("errorId");
    }

    @Test
    public void findsAPasswordWithTheIssuedCode() throws Exception {
        type(R.id.et_phone, "13800000001");
        tap(R.id.tv_code_sms);
        // The toast marks a successful code request, and lastCode is read only after it appears.
        Screens.settleUntil(() -> "请注意查收您的短信".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_code, server.lastCode(SecretUtil.encrypt("13800000001")));
        type(R.id.et_password, "newpass2");
        tap(R.id.btn_next);
        // The screen finishes only after the reset is sent, so finishing is the cue to try the new
        // password.
        Screens.settleUntil(screen::isFinishing);

        assertEquals(1000, login("newpass2"));
    }

    @Test
    public void anEmptyFieldAWrongCodeOrAnUnknownPhoneIsRefused() throws Exception {
        tap(R.id.btn_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone, "13900000009");
        tap(R.id.tv_code_sms);
        // An unknown phone is refused with 用户不存在, and the code button still shows its initial
        // label 短信验证码.
        Screens.settleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("短信验证码", ((TextView) screen.findViewById(R.id.tv_code_sms)).getText().toString());

        type(R.id.et_phone, "13800000001");
        tap(R.id.tv_code_sms);
        Screens.settleUntil(() -> "请注意查收您的短信".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.et_password, "newpass2");
        tap(R.id.btn_next);
        // With the code field still empty the reset is refused with 请输入验证码, which is read right
        // after the tap.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks whichever of 000000 and 111111 differs from the issued code: 111111 if the issued
        // code is 000000, otherwise 000000.
        type(R.id.et_code, "000000".equals(server.lastCode(SecretUtil.encrypt("13800000001"))) ? "111111" : "000000");
        tap(R.id.btn_next);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open and the old password still signs in, so the wrong code changed
        // nothing.
        assertFalse(screen.isFinishing());
        assertEquals(1000, login("secret1"));
    }
}

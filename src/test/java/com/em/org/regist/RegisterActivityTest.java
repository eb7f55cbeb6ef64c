/*
 * Drives RegisterActivity by typing phone, password and SMS code and tapping. It then checks the
 * toasts, the next screen and the new account on the server. settleUntil is static and
 * package-visible, and the other regist tests use it for their waits. tap here also stops waiting
 * once a screen is started, since a successful submit can move on without a toast.
 */
package com.em.org.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.util.SecretUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Registering a phone on RegisterActivity with the SMS code the server stand-in hands out. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StubServer server;
    private RegisterActivity screen;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets background work and the server answer until done holds (at most 15 s). */
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // done is checked before each 100 ms round, giving at most 150 rounds; the method returns
        // the same way on success or timeout, so callers assert the condition afterwards.
        for (int waited = 0; waited < 15000 && !done.getAsBoolean(); waited += 100) {
            TestServer.settle(100);
        }
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast it leads to. */
    private String tap(int id) throws Exception {
        // Clearing toasts keeps an earlier tap's text from ending the wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
        // Returns null when the tap started a screen without showing a toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registersWithTheIssuedCodeAndGoesOnToTheProfile() throws Exception {
        type(R.id.phone, "13800000031");
        type(R.id.password, "secret1");
        assertEquals("验证码已发送", tap(R.id.get_code));
        type(R.id.sms_code, server.lastCode("13800000031"));
        // The submit's toast isn't checked; success is judged by the screen it starts and the
        // account it leaves.
        tap(R.id.submit);

        assertEquals(FinishRegisterActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // After registering, AppContext.me() is expected to hold the encrypted phone.
        assertEquals(SecretUtil.encrypt("13800000031"), AppContext.me());
        Map<String, Object> login = new HashMap<>();
        login.put("user", SecretUtil.encrypt("13800000031"));
        login.put("password", SecretUtil.encrypt("secret1"));
        // Logging in with the registered phone and password, without a token, must give errorId
        // 1000.
        JSONObject answer = TestServer.post(server, "/login", null, login);
        assertEquals(1000, answer.getIntValue("errorId"));
        assertFalse(AppPreference.getUserToken().isEmpty());
    }

    @Test
    public void submitWaitsForValidInputAndRefusalsAreTold() throws Exception {
        // With a 10-digit phone, submit stays unclickable even though password and code are
        // filled; the 11-digit number typed next makes it clickable.
        type(R.id.phone, "1380000003");
        type(R.id.password, "secret2");
        type(R.id.sms_code, "123456");
        assertFalse(screen.findViewById(R.id.submit).isClickable());
        type(R.id.phone, "13800000032");
        assertTrue(screen.findViewById(R.id.submit).isClickable());

        // A code the server never issued is refused.
        assertEquals("验证码错误", tap(R.id.submit));
        // A 5-digit code counts as not entered.
        type(R.id.sms_code, "12345");
        assertEquals("验证码未输入", tap(R.id.submit));
        type(R.id.password, "12345");
        assertEquals("密码长度需要在6-20位之间", tap(R.id.submit));
        // This number has 11 digits but is still refused as malformed when asking for a code.
        type(R.id.phone, "12800138000");
        assertEquals("手机号码格式不规范", tap(R.id.get_code));
        // None of the refusals started a screen, and no code was issued for the malformed number.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(server.lastCode("12800138000"));
    }
}

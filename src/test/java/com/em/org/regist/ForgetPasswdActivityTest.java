/*
 * Drives ForgetPasswdActivity by typing into its fields and tapping. It then checks each tap's
 * toast and whether the password changed on the server. tap clears earlier toasts first, so the
 * text it returns belongs to that tap. login posts the encrypted phone and password to /login
 * without a token and returns errorId; these tests expect 1000 for the current password and 1004
 * for one that was replaced.
 */
package com.em.org.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.util.SecretUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Setting a new password on ForgetPasswdActivity with the SMS code the server stand-in hands out. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswdActivityTest {

    private StubServer server;
    private ForgetPasswdActivity screen;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        // The phone is registered but not signed in, as someone who forgot the password would be.
        TestServer.register(server, "13800000041", "secret1");
        screen = Robolectric.buildActivity(ForgetPasswdActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast it leads to. */
    private String tap(int id) throws Exception {
        // Without the reset, the wait below could end at once on an earlier tap's toast.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        RegisterActivityTest.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private int login(String password) throws Exception {
        Map<String, Object> body = new HashMap<>();
        // Both fields go through SecretUtil.encrypt, the form the /login body takes them in.
        body.put("user", SecretUtil.encrypt("13800000041"));
        body.put("password", SecretUtil.encrypt(password));
        return TestServer.post(server, "/login", null, body).getIntValue("errorId");
    }

    @Test
    public void resetsThePasswordWithTheIssuedCode() throws Exception {
        type(R.id.phone, "13800000041");
        assertEquals("验证码已发送", tap(R.id.get_code));
        // lastCode gives the code the server issued for this phone, so the right code is typed in.
        type(R.id.sms_code, server.lastCode("13800000041"));
        type(R.id.password, "newpass1");
        assertEquals("密码已重置，请用新密码登录", tap(R.id.submit));

        // After success the screen finishes, the new password logs in and the old one now gets
        // 1004.
        assertTrue(screen.isFinishing());
        assertEquals(1000, login("newpass1"));
        assertEquals(1004, login("secret1"));
    }

    @Test
    public void unknownPhoneWrongCodeAndChangedPhoneAreRefused() throws Exception {
        type(R.id.phone, "13800000049");
        // An unregistered phone gets no code, so a guessed code on submit is refused with a
        // message naming that phone.
        assertEquals("用户不存在", tap(R.id.get_code));
        type(R.id.password, "newpass2");
        type(R.id.sms_code, "123456");
        assertEquals("当前手机号13800000049与验证码不匹配", tap(R.id.submit));

        type(R.id.phone, "13800000041");
        assertEquals("验证码已发送", tap(R.id.get_code));
        String code = server.lastCode("13800000041");
        // Picks a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // else 000000.
        type(R.id.sms_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tap(R.id.submit));
        // Switching to another phone after the code was sent is refused with a message naming the
        // new number.
        type(R.id.phone, "13800000042");
        assertEquals("当前手机号13800000042与验证码不匹配", tap(R.id.submit));
        type(R.id.phone, "13800000041");
        // A 5-character password is below the 6~20 range the toast names.
        type(R.id.password, "12345");
        assertEquals("密码长度在6~20之间", tap(R.id.submit));

        assertFalse(screen.isFinishing());
        // After all the refusals the screen stays open and the original password still logs in.
        assertEquals(1000, login("secret1"));
    }
}

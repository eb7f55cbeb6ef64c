/*
 * Signs a fresh account in, opens FinishRegisterActivity and checks what its submit does with the
 * nickname and gender. serverCopy reads the user back through /auth/relation/query, so the
 * assertions check what the server stored, not what the screen shows. A valid entry must start
 * SplashActivity; a blank nickname must give a toast, start nothing and keep the server's existing
 * name.
 */
package com.em.org.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.login.SplashActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The new account's nickname and gender on FinishRegisterActivity, saved on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FinishRegisterActivityTest {

    private StubServer server;
    private String user;
    private FinishRegisterActivity screen;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        // user holds what signIn returns and is the target serverCopy asks about.
        user = TestServer.signIn(server, "13800000051", "secret1");
        // The screen is built after sign-in, so its requests carry the signed-in token.
        screen = Robolectric.buildActivity(FinishRegisterActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private JSONObject serverCopy() throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("target", user);
        return TestServer.post(server, "/auth/relation/query",
                AppPreference.getUserToken(), body).getJSONObject("data");
    }

    @Test
    public void savesNicknameAndGenderThenOpensTheGuide() throws Exception {
        ((EditText) screen.findViewById(R.id.nickname)).setText("Ann");
        screen.findViewById(R.id.gender_layout).performClick();
        // Gender is picked in a dialog, so select_female is clicked inside the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_female).performClick();
        screen.findViewById(R.id.submit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // finds it.
        RegisterActivityTest.settleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(SplashActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Each serverCopy call is a new request, so name and gender are read separately from the
        // server.
        assertEquals("Ann", serverCopy().getString("name"));
        assertEquals("女", serverCopy().getString("gender"));
    }

    @Test
    public void blankNicknameIsRefused() throws Exception {
        ((EditText) screen.findViewById(R.id.nickname)).setText("  ");
        screen.findViewById(R.id.submit).performClick();
        // Waits until any toast appears, for at most 15 s.
        RegisterActivityTest.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // An extra half second lets any late screen start happen before asserting that none did.
        TestServer.settle(500);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The name is still the one the account had after sign-in, so the blank nickname was never
        // saved.
        assertEquals("user0051", serverCopy().getString("name"));
    }
}

/*
 * Robolectric tests of the settings screen against a stub server that EventScreens.start brings
 * up, with one account signed in by phone and password before SetActivity is built. The password
 * tests open ResetPwdActivity from the intent SetActivity starts, type into its two fields and
 * submit. They then post to /login directly to see which password the server now accepts. The
 * update test first checks against the default server, then starts a second server that reports a
 * newer release and points BaseHttp.URL at it.
 */
package com.em.org.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.Screens;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;
import com.em.org.ui.UpdateController;
import com.em.org.util.SecretUtil;
import com.em.org.ui.event.EventScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** Account settings: changing the password (ResetPwdActivity) and the update check (UpdateController). */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    StubServer server;
    SetActivity set;

    @Before
    public void start() throws Exception {
        server = EventScreens.start();
        TestServer.signIn(server, "13800000001", "secret1");
        set = Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        // The update test leaves this static flag set after it starts a download, which is why its
        // last check shows the downloading toast. Resetting it keeps that state out of later tests
        // in the same JVM.
        UpdateController.Config.DOWNLOADING = false;
    }

    /**
     * Builds the reset screen from the intent SetActivity actually started, so the screen gets
     * whatever extras SetActivity put on it.
     */
    ResetPwdActivity resetScreen() throws Exception {
        set.findViewById(R.id.rl_modify_pwd).performClick();
        TestServer.settle(600);
        Intent next = shadowOf(set).getNextStartedActivity();
        return Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
    }

    /**
     * Reused on one screen instance for several attempts, which works because a refused attempt
     * leaves the screen open.
     */
    void reset(ResetPwdActivity screen, String old, String now) throws Exception {
        ((EditText) screen.findViewById(R.id.et_password_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_password)).setText(now);
        screen.findViewById(R.id.btn_done).performClick();
        TestServer.settle(600);
    }

    /**
     * Posts without a token, with the phone and password encrypted as the app sends them. The
     * server keys users by the encrypted phone, and errorId 1000 means the password was accepted.
     */
    int login(String password) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("user", SecretUtil.encrypt("13800000001"));
        body.put("password", SecretUtil.encrypt(password));
        return TestServer.post(server, "/login", null, body).getIntValue("errorId");
    }

    void checkUpdate() throws Exception {
        set.findViewById(R.id.rl_update).performClick();
        TestServer.settle(600);
    }

    @Test
    public void changesThePasswordFromSettings() throws Exception {
        ResetPwdActivity screen = resetScreen();
        reset(screen, "secret1", "newpass2");
        // The screen closes itself only after the server has accepted the change.
        Screens.settleUntil(screen::isFinishing);

        assertEquals(1000, login("newpass2"));
        // The app keeps the new password locally in the same encrypted form it sends.
        assertEquals(SecretUtil.encrypt("newpass2"), AppPreference.readStringVariable("STR_USER_PASSWORD"));
    }

    @Test
    public void anEmptyOrWrongOldPasswordIsRefused() throws Exception {
        ResetPwdActivity screen = resetScreen();
        reset(screen, "", "newpass2");
        // The first two refusals come from the screen's own checks on empty fields. The third
        // repeats the message the stub server returns for a wrong oldPassword on
        // /auth/user/modify.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        reset(screen, "secret1", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        reset(screen, "wrong1", "newpass2");
        assertEquals("您输入的原密码有误", ShadowToast.getTextOfLatestToast());

        // None of the three attempts changed anything, on the screen or on the server.
        assertFalse(screen.isFinishing());
        assertEquals(1000, login("secret1"));

        // Changed on another phone since: the old password this phone keeps is refused by the server.
        Map<String, Object> body = new HashMap<>();
        body.put("password", SecretUtil.encrypt("other3"));
        body.put("oldPassword", SecretUtil.encrypt("secret1"));
        // Uses the token the app itself holds, so it is the same account that changes under the
        // screen.
        TestServer.post(server, "/auth/user/modify", AppPreference.getUserToken(), body);
        reset(screen, "secret1", "newpass2");
        assertEquals("您输入的原密码有误", ShadowToast.getTextOfLatestToast());
        // The refused attempt did not overwrite the password set behind the app's back.
        assertEquals(1000, login("other3"));
    }

    @Test
    public void checksForAnUpdateWithAndWithoutANewerVersion() throws Exception {
        checkUpdate();
        // The default server reports version 1, so there is nothing newer and no dialog is
        // offered.
        Screens.settleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Store reads stub.version once, in a field initializer, so the property only has to be
        // set while this server is built. Clearing it right away keeps servers built later at
        // version 1.
        System.setProperty("stub.version", "2");
        StubServer newer = StubServer.start(0);
        System.clearProperty("stub.version");
        BaseHttp.URL = newer.url();
        try {
            checkUpdate();
            Screens.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog offer = ShadowDialog.getLatestDialog();
            Screens.tapDialog("以后再说");
            // Dismissing with the later button hides the dialog without starting a download.
            assertFalse(offer.isShowing());
            checkUpdate();
            // A second check shows the same dialog instance again rather than a new one.
            Screens.settleUntil(offer::isShowing);
            Screens.tapDialog("立即更新");

            assertEquals("更新在后台进行", ShadowToast.getTextOfLatestToast());
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            // The download URL is the one the stub's /version/check builds from the server's base
            // URL and version 2.
            assertEquals(newer.url() + "/apk/2.apk",
                    shadowOf(shadowOf(downloads).getRequest(UpdateController.Config.DOWNLOAD_ID)).getUri().toString());
            checkUpdate();
            // While the download is running, a check answers with a toast instead of offering the
            // dialog.
            assertEquals("新版本下载中", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so a failed assertion does not leave the second server running.
            // The first server is stopped in stop().
            newer.stop();
        }
    }
}

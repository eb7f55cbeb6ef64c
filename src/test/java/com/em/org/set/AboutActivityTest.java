/*
 * Tests AboutActivity's update check against the version the StubServer offers, which comes from
 * the "stub.version" system property. The property must be set before the server starts, so
 * checkWithServerAt sets it, starts the server, signs in, taps the check button and polls for a
 * dialog or a toast. A higher version than the installed 1 shows an UpdateDialog whose button
 * opens the download URL; an equal version only toasts. The @After method clears the property and
 * stops the server.
 */
package com.em.org.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.http.BaseHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import unnamed.UpdateDialog;

/** AboutActivity's "检查更新" against the version the server stand-in offers. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private StubServer server;

    /** Starts the server offering this version (the app installed is version 1). */
    private AboutActivity checkWithServerAt(int version) throws Exception {
        System.setProperty("stub.version", String.valueOf(version));
        server = StubServer.start(0);
        BaseHttp.URL = server.url();
        TestServer.signIn(server, "13800000013", "secret1");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btn_check_update).performClick();
        // Polls in 50 ms steps, at most 100 times, and stops at the first dialog or toast; the
        // tests themselves assert which one appeared.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null
                && ShadowToast.getTextOfLatestToast() == null; i++) {
            TestServer.settle(50);
        }
        return about;
    }

    @After
    public void stopServer() {
        // Cleared so that a later test does not inherit this test's version.
        System.clearProperty("stub.version");
        server.stop();
    }

    @Test
    public void newerVersionIsOfferedAndOpensItsDownload() throws Exception {
        checkWithServerAt(2);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("版本 2", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_update).performClick();
        // The download is started through the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is the server URL plus "/apk/" and the offered version, e.g.
        // "/apk/2.apk" for version 2.
        assertEquals(server.url() + "/apk/2.apk", download.getDataString());
    }

    @Test
    public void sameVersionSaysUpToDate() throws Exception {
        checkWithServerAt(1);

        // For an equal version no dialog is ever created, so getLatestDialog stays null.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }
}

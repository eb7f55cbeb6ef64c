/*
 * Tests ScannerActivity by writing a QR code image to the file named by
 * CaptureActivity.FRAME_FILE, then reading where the scan leads. scan encodes text as a 270x270 QR
 * bitmap and saves it as a PNG in the app's files directory. It starts the scanner, waits until it
 * finishes or shows a toast, and returns the next activity the application started. The cases are:
 * an organisation code from another account, one for an organisation stored locally, event, user
 * and plain web codes, the user's own card, and an organisation code without an id.
 */
package com.em.org.ui.scanner;

import static com.em.org.ui.event.EventScreens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.TestServer;
import com.em.org.db.OrgHelper;
import com.em.org.http.BaseHttp;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.event.EventScreens;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.ui.organization.OrgActivity;
import com.em.org.ui.organization.OrgIntroActivity;
import com.em.org.ui.widget.WebViewActivity;
import com.em.org.util.BarcodeUtil;
import com.jalranor.me.capture.CaptureActivity;
import com.jalranor.me.database.Org;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** Scanning a QR code picture (the camera stand-in's frame file) on the other version's scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    StubServer server;
    String token;

    @Before
    public void signedIn() throws Exception {
        server = EventScreens.start();
        token = EventScreens.signIn(server, "13800000001");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Shows the code of text to the camera, scans and returns the screen it opens (null when none). */
    static Intent scan(String text) throws Exception {
        Bitmap code = new BarcodeUtil().qrcode(text, 270, 270);
        // The file goes in the application's files directory under the name
        // CaptureActivity.FRAME_FILE.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), CaptureActivity.FRAME_FILE))) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Settles up to 300 times in steps of 50, stopping early once the scanner finishes or any
        // toast appears. A scan that does neither simply falls through after the last step.
        for (int i = 0; i < 300 && !scanner.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            TestServer.settle(50);
        }
        // Returns null when nothing was started, as in the toast cases.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anOrganisationsCodeOpensItsCard() throws Exception {
        // This organisation belongs to another account and is not stored locally, so its code must
        // open the intro card.
        String other = TestServer.register(server, "13800000002", "pass1234");
        String orgId = api(server, "/auth/org/create", other, "title", "读书会").getJSONObject("data").getString("orgId");

        Intent opened = scan(BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_ORG + orgId);
        assertEquals(OrgIntroActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(orgId, opened.getStringExtra("orgId"));
    }

    @Test
    public void eachKindOfCodeGoesToItsScreen() throws Exception {
        Org mine = JSON.parseObject(api(server, "/auth/org/create", token, "title", "棋社").getString("data"), Org.class);
        // With the organisation saved locally, its code opens OrgActivity instead of the intro
        // card opened in the first test.
        new OrgHelper().saveOrUpdate(mine);
        assertEquals(OrgActivity.class.getName(), scan(BaseHttp.URL + "/b/o/" + mine.getOrgId()).getComponent().getClassName());

        Intent event = scan(BaseHttp.URL + "/b/e/EVENT1");
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("EVENT1", event.getStringExtra("eventId"));
        Intent card = scan(BaseHttp.URL + "/b/u/USER2");
        assertEquals(VisitingCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("USER2", card.getStringExtra("user"));
        // Text outside the BaseHttp paths opens as a web page, with the scanned text passed as
        // "url".
        Intent page = scan("http://example.com/poster");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.com/poster", page.getStringExtra("url"));

        // Scanning the user's own card starts no screen and only shows a toast.
        assertNull(scan(BaseHttp.URL + "/b/u/" + AppContext.me()));
        assertEquals("查看自己的名片", ShadowToast.getTextOfLatestToast());
        // Reset clears the last toast, so the loop in scan waits for a new one instead of stopping
        // at once.
        ShadowToast.reset();
        // An organisation path with no id is refused with a toast and opens no screen.
        assertNull(scan(BaseHttp.URL + "/b/o/"));
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
    }
}

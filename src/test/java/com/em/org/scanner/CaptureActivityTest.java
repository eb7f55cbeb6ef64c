/*
 * Feeds pictures to CaptureActivity by writing them to capture.png in the app's files directory,
 * then checks which screen it starts. showQrCode renders text into a QR picture through
 * ActivityDataHelper.createBarcode. scan builds a fresh CaptureActivity, waits until it finishes
 * or 300 rounds of 50 ms pass, and returns the next intent the application started. An activity's
 * shortUrl leads to ActivityRecord and this server's /b/u/ link to LinkCardActivity. Another URL
 * leads to WebViewActivity, and a picture with no code leaves the scanner open showing its prompt.
 */
package com.em.org.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.TestServer;
import com.em.org.activity.ActivityRecord;
import com.em.org.friend.LinkCardActivity;
import com.em.org.http.BaseHttp;
import com.em.org.set.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;
import unnamed.ActivityDataHelper;

/** Scanning a QR code picture (the camera stand-in's frame file) and landing where it points. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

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

    /** Puts a picture in front of the camera: the frame file the capture screen reads. */
    private static void showToCamera(File picture) throws Exception {
        File frame = new File(RuntimeEnvironment.getApplication().getFilesDir(), "capture.png");
        // REPLACE_EXISTING lets one test show several pictures in turn, each one replacing the
        // last frame.
        Files.copy(picture.toPath(), frame.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void showQrCode(String text, String name) throws Exception {
        // createBarcode returns a file path, which is then shown to the camera like any other
        // picture.
        showToCamera(new File(ActivityDataHelper.createBarcode(RuntimeEnvironment.getApplication(), text, name)));
    }

    /** Opens the scanner and returns the screen it sends the user to (null when none). */
    private static Intent scan(CaptureActivity[] screen) throws Exception {
        // The one-element array lets the caller reach the activity built here after scan returns,
        // as the last test does; each call builds a new one.
        screen[0] = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Waits at most about 15 s for the scanner to finish itself.
        for (int i = 0; i < 300 && !screen[0].isFinishing(); i++) {
            TestServer.settle(50);
        }
        // Reads the application's queue; getNextStartedActivity removes the intent, so a later
        // scan in the same test doesn't see it again.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void activityCodeOpensTheActivity() throws Exception {
        String bob = TestServer.register(server, "13800000041", "secret2");
        Map<String, Object> body = new HashMap<>();
        body.put("square", "Chess Club");
        body.put("title", "Chess night");
        // The create answer's data holds both the eventId checked below and the shortUrl that goes
        // into the code.
        JSONObject created = TestServer.post(server, "/auth/event/discover/create", bob, body).getJSONObject("data");
        String eventId = created.getString("eventId");
        // the link the activity's QR code shows (ActivityDetail's 活动二维码)
        showQrCode(created.getString("shortUrl"), "event");

        CaptureActivity[] screen = new CaptureActivity[1];
        Intent opened = scan(screen);
        assertEquals(ActivityRecord.class.getName(), opened.getComponent().getClassName());
        // The extra is an int, so the string eventId is turned into the expected number with
        // toActivityId; the -1 default would fail the comparison.
        assertEquals(ActivityDataHelper.toActivityId(eventId), (Integer) opened.getIntExtra("activityId", -1));
    }

    @Test
    public void otherCodesAndPicturesWithoutCode() throws Exception {
        CaptureActivity[] screen = new CaptureActivity[1];
        // A link on this server's /b/u/ path; its last segment must arrive unchanged as the
        // EXTRA_USER string.
        showQrCode(server.url() + "/b/u/MTM4MDAwMDAwNDI", "user");
        Intent opened = scan(screen);
        assertEquals(LinkCardActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("MTM4MDAwMDAwNDI", opened.getStringExtra(LinkCardActivity.EXTRA_USER));

        // A URL on another host, which must open in WebViewActivity with the URL passed on as is.
        showQrCode("http://example.com/poster", "text");
        opened = scan(screen);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://example.com/poster", opened.getStringExtra("url"));

        // A picture without a code: the scanner keeps looking and asks for a code.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        // A 200x200 all-white picture, written out as PNG at quality 100.
        Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        showToCamera(picture);
        // After the full wait nothing was started, and the same screen stays open showing its
        // prompt.
        assertNull(scan(screen));
        assertFalse(screen[0].isFinishing());
        assertEquals("将二维码放入框内，即可自动扫描",
                ((TextView) screen[0].findViewById(R.id.tv_capture_status)).getText().toString());
    }
}

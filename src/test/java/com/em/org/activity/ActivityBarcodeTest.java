/*
 * Signs in a user with data on a fresh stub server, publishes an activity, and walks from its
 * record page to the detail page and then to ActivityBarcode. The test checks that the URL extra
 * names a non-empty file whose name holds the hex hash of the stored shortUrl. It also checks that
 * the link serves a page with the title, and that the image shown decodes with a QR reader back to
 * that same link.
 */
package com.em.org.activity;

import static com.em.org.activity.Events.next;
import static com.em.org.activity.Events.open;
import static com.em.org.activity.Events.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.MainScreen;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** The activity's QR code, from its detail page on ActivityBarcode. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBarcodeTest {

    private StubServer server;
    private String token;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        // BaseHttp.URL is set before signing in, so every request the app makes in this test goes
        // to this server.
        BaseHttp.URL = server.url();
        token = MainScreen.signInWithData(server, "13800000001");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheQrCodeOfTheActivitysLink() throws Exception {
        Integer activityId = Events.publish("周末爬山", "香山").getIntExtra("activityId", -1);
        ActivityRecord record = open(ActivityRecord.class, new Intent().putExtra("activityId", activityId)).get();
        TextView title = record.findViewById(R.id.title_tv);
        // Waits for the title, so the record page has its data before its detail button is
        // pressed.
        until(() -> "周末爬山".equals(title.getText().toString()));
        record.findViewById(R.id.detail_ib).performClick();
        ActivityDetail detail = open(ActivityDetail.class, next(record)).get();
        detail.findViewById(R.id.btu_code).performClick();
        Intent toCode = next(detail);

        String link = Events.stored(server, token, activityId).getString("shortUrl");
        File code = new File(toCode.getStringExtra("URL"));
        assertTrue(code.length() > 0);
        // The file name must contain the hex form of the link's String.hashCode, which ties the
        // saved file to this exact link.
        assertTrue(code.getName(), code.getName().contains(Integer.toHexString(link.hashCode())));
        try (InputStream page = new URL(link).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("周末爬山"));
        }
        ActivityBarcode barcode = open(ActivityBarcode.class, toCode).get();
        assertEquals("周末爬山", ((TextView) barcode.findViewById(R.id.tv_name)).getText().toString());
        ImageView image = barcode.findViewById(R.id.iv_barcode);
        until(() -> image.getDrawable() != null);
        // the code shown is whole: a scan of it reads the link
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The pixels are copied row by row with a stride equal to the width, which is the ARGB int
        // array that RGBLuminanceSource expects.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText());
    }
}

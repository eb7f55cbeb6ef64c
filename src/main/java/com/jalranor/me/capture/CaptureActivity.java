package com.jalranor.me.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalranor.me.capture.decode.CaptureMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The QR capture screen: it takes frames from the camera, decodes them with zxing and hands the
 * first code it reads to onCaptureCallback, which the scanner screens fill in.
 *
 * The camera here is a stand-in: each frame is read from an image file, the one named by the
 * system property "capture.image", else FRAME_FILE in the app's files folder (any picture
 * BitmapFactory reads). A frame is taken every FRAME_INTERVAL ms while the screen is in front.
 */
public abstract class CaptureActivity extends Activity {

    /**
     * This name is looked up in getFilesDir() when "capture.image" is unset or empty.
     */
    public static final String FRAME_FILE = "capture.png";
    /**
     * The delay, in ms, before the next frame is tried after a failed decode.
     */
    static final long FRAME_INTERVAL = 500;

    private ImageView ivPreview;
    private TextView tvStatus;
    /**
     * These flags are read and written on the main thread only. decoding allows one decode at a
     * time; done stops new frames after a delivery until the next onResume.
     */
    private boolean resumed = false;
    private boolean decoding = false;
    private boolean done = false;

    /**
     * Called on the main thread with the decoded text of the first code read.
     */
    public abstract void onCaptureCallback(Activity activity, String text);

    /**
     * This runs on the main looper, so results from the background decode and the callback reach
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CaptureMessage.auto_focus:
                    requestFrame();
                    break;
                case CaptureMessage.decode_succeeded:
                    decoding = false;
                    // A result that arrives while paused is dropped with done left false, so
                    // onResume scans again. done is set before the callback so a second result
                    // cannot be delivered.
                    if (!done && resumed) {
                        done = true;
                        tvStatus.setText(R.string.capture_found);
                        onCaptureCallback(CaptureActivity.this, (String) msg.obj);
                    }
                    break;
                case CaptureMessage.decode_failed:
                    decoding = false;
                    tvStatus.setText((String) msg.obj);
                    // If the screen is paused when the retry fires, requestFrame returns on its
                    // resumed check.
                    sendEmptyMessageDelayed(CaptureMessage.restart_preview, FRAME_INTERVAL);
                    break;
                case CaptureMessage.restart_preview:
                    requestFrame();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ivPreview = (ImageView) findViewById(R.id.iv_capture_preview);
        tvStatus = (TextView) findViewById(R.id.tv_capture_status);
        findViewById(R.id.ib_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // This resets done so every return to the screen scans anew, starting with an immediate
        // frame.
        done = false;
        handler.sendEmptyMessage(CaptureMessage.auto_focus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Pending frame requests are removed here. A decode already running still posts its
        // result, which the handler's checks handle.
        handler.removeMessages(CaptureMessage.auto_focus);
        handler.removeMessages(CaptureMessage.restart_preview);
    }

    /** The image file the stand-in camera reads its frames from. */
    File frameFile() {
        // When the system property is set and non-empty, it overrides the files-folder path.
        String named = System.getProperty("capture.image");
        if (named != null && named.length() > 0) {
            return new File(named);
        }
        return new File(getFilesDir(), FRAME_FILE);
    }

    /** Takes one frame and decodes it off the main thread; the result comes back as a message. */
    private void requestFrame() {
        if (!resumed || done || decoding) {
            return;
        }
        decoding = true;
        final File file = frameFile();
        // Every path below, including any exception, ends in exactly one message to handler.
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    LuminanceSource frame = readFrame(file);
                    if (frame == null) {
                        msg = handler.obtainMessage(CaptureMessage.decode_failed, getString(R.string.capture_no_camera));
                    } else {
                        String text = decode(frame);
                        msg = text == null
                                ? handler.obtainMessage(CaptureMessage.decode_failed, getString(R.string.capture_hint))
                                : handler.obtainMessage(CaptureMessage.decode_succeeded, text);
                    }
                } catch (Exception e) {
                    // Any failure while reading or decoding is reported the same way as a missing
                    // file.
                    msg = handler.obtainMessage(CaptureMessage.decode_failed, getString(R.string.capture_no_camera));
                }
                msg.sendToTarget();
            }
        });
    }

    /** The frame in the file as zxing's luminance source, or null when there is no readable file. */
    LuminanceSource readFrame(File file) {
        if (!file.isFile()) {
            return null;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        // readFrame runs off the main thread, so the preview is set through handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ivPreview.setImageBitmap(bitmap);
            }
        });
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel. A 640x480 frame needs 307,200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }

    /** The text of the QR code in the frame, or null when there is none. */
    static String decode(LuminanceSource frame) {
        // A new reader and new hints are made per call, so this static method keeps no shared
        // state. TRY_HARDER trades speed for a more thorough search.
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(frame)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}

package com.em.org.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.em.org.R;
import com.em.org.util.ImgService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import unnamed.StoragePaths;

/**
 * Picks a photo: "拍照" (the camera, request 1001) or "从相册选择" (the gallery, request 1002). The
 * screen hands every activity result to callback. Three forms:
 * <ul>
 * <li>(activity): one photo; callback returns its local path and shows it in the given view.</li>
 * <li>(activity, true): one photo, then cropped to a square (request 1003); callback returns the
 * cropped file's path for 1003 and shows it, and for 1001/1002 starts the crop and returns the
 * last photo it gave (null if none).</li>
 * <li>(activity, list): several photos; the picked paths are added to the list, which callback
 * returns.</li>
 * </ul>
 * A cancelled pick gives the last photo (or the list) unchanged; a request code of another screen
 * gives null in the one-photo forms.
 */
public class PhotoSelectDialog implements View.OnClickListener {

    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_ALBUM = 1002;
    public static final int REQUEST_CROP = 1003;

    private Activity activity;
    private Dialog dialog;
    private boolean crop = false;
    /** Only in the several-photo form. */
    private ArrayList<String> photoList = null;
    /** The file the camera writes the next photo to. */
    private String cameraPath = null;
    /** The last photo given in the one-photo forms. */
    private String imagePath = null;

    public PhotoSelectDialog(Activity activity) {
        this(activity, false);
    }

    public PhotoSelectDialog(Activity activity, boolean crop) {
        this.activity = activity;
        this.crop = crop;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_select);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_camera).setOnClickListener(this);
        dialog.findViewById(R.id.tv_album).setOnClickListener(this);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public PhotoSelectDialog(Activity activity, ArrayList<String> list) {
        this(activity, false);
        photoList = list;
    }

    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }

    public void cancel() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public void clearList() {
        if (photoList != null)
            photoList.clear();
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first, so tv_cancel needs no case of its own.
        cancel();
        switch (v.getId()) {
            case R.id.tv_camera:
                // A new file each time. cameraPath holds it until the result comes, because with
                // EXTRA_OUTPUT set the camera's result may carry no data.
                cameraPath = newFile();
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                activity.startActivityForResult(camera, REQUEST_CAMERA);
                break;
            case R.id.tv_album:
                Intent album = new Intent(Intent.ACTION_GET_CONTENT);
                album.setType("image/*");
                album.addCategory(Intent.CATEGORY_OPENABLE);
                // Multiple picks are allowed only in the list form; they come back as ClipData.
                if (photoList != null)
                    album.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                activity.startActivityForResult(album, REQUEST_ALBUM);
                break;
        }
    }

    /** The one-photo forms: see the class comment. */
    public String callback(int requestCode, int resultCode, Intent data, ImageView iv) {
        // Codes of other screens return null without touching imagePath, so one onActivityResult
        // can hand every result here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
            return null;
        }
        if (resultCode != Activity.RESULT_OK) {
            // Cancelled or failed: the last photo stays the answer, null if none was given yet.
            return imagePath;
        }
        String path = null;
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Taken only if the camera actually wrote the file.
                path = cameraPath != null && new File(cameraPath).isFile() ? cameraPath : null;
                break;
            case REQUEST_ALBUM:
                ArrayList<String> picked = picked(data);
                path = picked.isEmpty() ? null : picked.get(0);
                break;
            case REQUEST_CROP:
                // CropActivity returns its output path under "path".
                path = data == null ? null : data.getStringExtra("path");
                break;
        }
        if (TextUtils.isEmpty(path)) {
            return imagePath;
        }
        // In the crop form, a camera or gallery photo goes to CropActivity first. Its result comes
        // back as 1003 and is taken below, so until then the caller still gets the previous photo.
        if (crop && requestCode != REQUEST_CROP) {
            activity.startActivityForResult(new Intent(activity, CropActivity.class)
                    .putExtra("path", path).putExtra("output", newFile()), REQUEST_CROP);
            return imagePath;
        }
        imagePath = path;
        if (iv != null)
            ImgService.displaySize100(iv, path);
        return path;
    }

    /** The several-photo form: the list with the new photos added. */
    public ArrayList<String> callback(int requestCode, int resultCode, Intent data) {
        // Created on first use, so this form also answers after the one-photo constructors.
        if (photoList == null)
            photoList = new ArrayList<>();
        // A cancelled pick, a crop result or another screen's code returns the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA && cameraPath != null && new File(cameraPath).isFile()) {
                photoList.add(cameraPath);
            } else if (requestCode == REQUEST_ALBUM) {
                photoList.addAll(picked(data));
            }
        }
        return photoList;
    }

    /** The gallery's pick(s) as local files (content is copied into the temp folder). */
    private ArrayList<String> picked(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (data == null)
            return paths;
        ClipData clip = data.getClipData();
        // Multiple picks arrive as ClipData; a single pick may come only through getData, which is
        // the fallback.
        if (clip != null && clip.getItemCount() > 0) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                String p = toFile(clip.getItemAt(i).getUri());
                if (p != null)
                    paths.add(p);
            }
        } else if (data.getData() != null) {
            String p = toFile(data.getData());
            if (p != null)
                paths.add(p);
        }
        return paths;
    }

    private String toFile(Uri uri) {
        if (uri == null)
            return null;
        // A file address is already local and is used in place, not copied.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        // Any other scheme is copied into a new temp .jpg whatever its type, so a plain file path
        // can be returned.
        String path = newFile();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            if (in == null)
                return null;
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String newFile() {
        // nanoTime keeps two calls in a row from sharing a name.
        return new StoragePaths().getTempDir() + File.separator + "photo_" + System.nanoTime() + ".jpg";
    }

    /**
     * The crop step (request 1003), without a screen of its own: the "path" image's centre square,
     * at most 480 pixels a side, is written as a JPEG to "output", whose path comes back as "path".
     */
    public static class CropActivity extends Activity {

        private static final int SIZE = 480;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String src = getIntent().getStringExtra("path");
            String out = getIntent().getStringExtra("output");
            // A result is always set before finish. A missing extra or a failed crop gives
            // RESULT_CANCELED, which callback treats as no new photo.
            if (src != null && out != null && crop(src, out)) {
                setResult(RESULT_OK, new Intent().putExtra("path", out));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }

        private static boolean crop(String src, String out) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // This first pass reads only the size. An unreadable file leaves -1, so the loop below
            // does not run and the decode returns null.
            BitmapFactory.decodeFile(src, opts);
            int side = Math.min(opts.outWidth, opts.outHeight);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            // Picks the largest power-of-two sample that keeps the shorter edge at least 480. For
            // 4000x3000 it is 4 (3000/8 = 375 < 480), decoding to 1000x750.
            while (side / (opts.inSampleSize * 2) >= SIZE)
                opts.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
            if (bitmap == null)
                return false;
            int s = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Centre square. For 1000x750, s = 750 and the cut starts at x = 125, y = 0.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - s) / 2, (bitmap.getHeight() - s) / 2, s, s);
            // Only scaled down: 750 becomes 480, while a square under 480 keeps its size.
            if (s > SIZE)
                square = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
            try (OutputStream os = new FileOutputStream(out)) {
                return square.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}

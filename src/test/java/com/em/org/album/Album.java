/*
 * Test helpers that create pictures. upload draws a solid-colour 120 by 80 JPEG, PUTs it to the
 * StubServer under /upload/name and returns that address. pictures writes count JPEGs into
 * DCIM/Camera under the app's external files directory. It then registers a content provider under
 * the media authority that answers every query with one cursor listing those files, so screens
 * reading the album through the content resolver see them.
 */
package com.em.org.album;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore.Images;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Test helper: the phone's pictures, as the media store lists them (the host's part; Robolectric has no media store). */
public class Album {

    /** Another phone's picture put on the server stand-in under name; returns its address. */
    public static String upload(StubServer server, String name, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/upload/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The server must answer 200 for the returned address, the same path the PUT used, to
        // serve the picture.
        assertEquals(200, put.getResponseCode());
        return server.url() + "/upload/" + name;
    }

    /** Puts count pictures into DCIM/Camera and lists them in the media store, newest first; returns their paths. */
    public static List<String> pictures(int count) throws Exception {
        // The columns are those of MediaStore.Images.Media, so code reading the store by column
        // name finds them.
        MatrixCursor cursor = new MatrixCursor(new String[] {Images.Media.DATA, Images.Media._ID, Images.Media.TITLE,
                Images.Media.DISPLAY_NAME, Images.Media.DATE_ADDED, Images.Media.SIZE});
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            // Each picture gets its own opaque colour: the low 24 bits are 0x334455 times i + 1,
            // and the alpha byte is forced to FF.
            picture.eraseColor(0xFF000000 | (0x334455 * (i + 1)));
            File file = new File(dir, "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // DATE_ADDED is 1000 - i, so rows come newest first. Ids start at 1, and SIZE is the
            // written file's length.
            cursor.addRow(new Object[] {file.getAbsolutePath(), i + 1, "IMG_" + i, file.getName(), 1000 - i, file.length()});
            paths.add(file.getAbsolutePath());
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The same cursor is handed out on every query, so it is rewound before each one;
                // projection, selection and order are ignored.
                cursor.moveToPosition(-1);
                return cursor;
            }

            // The other operations do nothing; only queries are served.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return paths;
    }
}

package com.em.org.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a picture into a bitmap, from a local file or an http(s) address.
 */
public class ImageUtil {

    /**
     * The picture at path, fetched when it is an http(s) address and read from the file otherwise;
     * null when it can't be had. Blocks while it downloads, so it runs off the main thread.
     */
    public static Bitmap getLocalOrNetBitmap(String path) {
        if (path == null) {
            return null;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            return BitmapFactory.decodeFile(path);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            // Ten seconds to connect and ten per read, so a dead host gives null instead of
            // hanging.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection doesn't follow redirects between http and https, so such an
            // address ends here with null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, from a bad address to a broken stream, gives null.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

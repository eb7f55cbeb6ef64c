/*
 * Drains a response stream into a UTF-8 string; the gzip variant wraps the stream in a
 * decompressor first and reuses the same loop.
 */
package com.em.org.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/** Reads a response body into text. */
public class RestClient {

    public static String convertStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closes the stream even when a read fails; for the gzip variant this closes the
            // GZIPInputStream, which closes the wrapped stream too.
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String convertGZipStreamToString(InputStream in) throws IOException {
        return convertStreamToString(new GZIPInputStream(in));
    }
}

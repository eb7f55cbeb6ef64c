package com.em.org.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes phone numbers, passwords and ids as the server expects them (URL-safe Base64 of the
 * UTF-8 text), and decodes them back. Blank text stays as it is.
 */
public class SecretUtil {

    /**
     * decrypt uses the same flags, so text encoded here decodes back. URL_SAFE writes - and _ for
     * + and /, with no line breaks and no trailing =.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Base64.decode throws IllegalArgumentException on text that is not valid Base64.
        return new String(Base64.decode(text, FLAGS), StandardCharsets.UTF_8);
    }
}

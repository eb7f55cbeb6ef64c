/*
 * Pairs a URI check with an action to run on a URI.
 */
package com.jalranor.me.webview;

import android.net.Uri;

public interface LoadingInterceptor {
    boolean validate(Uri uri);

    void exec(Uri uri);
}

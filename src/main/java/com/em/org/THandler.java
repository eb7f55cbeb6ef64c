package com.em.org;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main thread: what is posted to it runs on the UI thread. */
public class THandler extends Handler {

    public THandler() {
        // Tied to the main looper whatever thread builds it, so posted tasks may touch views.
        super(Looper.getMainLooper());
    }
}

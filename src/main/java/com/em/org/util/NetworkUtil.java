/*
 * Reduces the active network to one of four codes and derives a yes/no answer and a "1"/"0" flag
 * from it. getNetworkType is the single source: isAvailable and getNetworkStatus both call it
 * afresh, so each call queries the system again and nothing is cached.
 */
package com.em.org.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.em.org.AppContext;

/** The device's connection, as the HTTP headers and the screens' checks read it. */
public class NetworkUtil {

    public static final int TYPE_WIFI = 101;
    public static final int TYPE_MOBILE = 102;
    public static final int TYPE_OTHER = 103;
    /** No connection. */
    public static final int TYPE_NONE = 104;

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so getNetworkType
        // answers TYPE_NONE instead of throwing.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_OTHER;
    }

    public static boolean isAvailable() {
        return getNetworkType() != TYPE_NONE;
    }

    /** "1" on wifi, "0" otherwise: the wifi header of every request. */
    public static String getNetworkStatus() {
        return getNetworkType() == TYPE_WIFI ? "1" : "0";
    }
}

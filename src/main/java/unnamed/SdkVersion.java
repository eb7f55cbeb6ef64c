package unnamed;

import android.os.Build;

/** Which platform features the running Android version has (for the floating buttons' drawing). */
public class SdkVersion {

    public static boolean isAtLeastJellyBean() {
        // True on API 16 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtLeastLollipop() {
        // True on API 21 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

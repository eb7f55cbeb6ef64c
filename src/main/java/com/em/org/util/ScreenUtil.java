package com.em.org.util;

import android.content.Context;

/**
 * Screen sizes in pixels and dp to pixel conversion.
 */
public class ScreenUtil {

    /**
     * Static helpers only; never instantiated.
     */
    private ScreenUtil() {
    }

    /**
     * Width in pixels of the display the context's resources describe.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Rounds to the nearest pixel: 48dp at density 3.0 gives 144px. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package unnamed;

import android.content.Context;

/** Converts density-independent pixels to pixels of the screen. */
public class DensityUtil {

    public static int dipToPx(float dip, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A coloured view behind the translucent status bar, added on top of the activity's window, whose
 * alpha a screen changes as its header scrolls.
 */
public class StatusBarHelper {

    private final View statusView;

    public StatusBarHelper(Activity activity, int color) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        statusView = new View(activity);
        statusView.setBackgroundColor(color);
        // Added last, the view is drawn over the content at the top. Its height is the
        // statusBarHeight read when this is constructed.
        decor.addView(statusView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ActivityHelper.statusBarHeight));
    }

    public StatusBarHelper(Activity activity) {
        // Black unless a colour is given.
        this(activity, Color.BLACK);
    }

    public void setAlpha(float alpha) {
        // 0 hides the colour; 1 shows it fully.
        statusView.setAlpha(alpha);
    }
}

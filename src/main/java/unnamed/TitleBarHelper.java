package unnamed;

import android.app.Activity;
import android.view.View;

/** A screen with its own title bar: the status bar goes translucent and the bar moves below it. */
public class TitleBarHelper {

    public static void setup(Activity activity, View titleBar) {
        // Every other method here only calls setup; they differ only in name.
        ActivityHelper.initWindow(activity);
        ActivityHelper.padTop(titleBar);
    }

    public static void init(Activity activity, View titleBar) {
        setup(activity, titleBar);
    }

    public static void bind(Activity activity, View titleBar) {
        setup(activity, titleBar);
    }

    public static void setupTitleBar(Activity activity, View titleBar) {
        setup(activity, titleBar);
    }

    public static void applyTitleBar(Activity activity, View titleBar) {
        setup(activity, titleBar);
    }

    public static void applyStatusBar(Activity activity, View titleBar) {
        setup(activity, titleBar);
    }
}

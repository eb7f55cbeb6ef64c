package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.em.org.AppContext;
import com.em.org.R;

/**
 * Window and status-bar set-up the screens share: a translucent status bar with the header padded
 * below it, a tinted status bar, and the header sizes that follow the screen's width.
 */
public class ActivityHelper {

    /** The status bar's height in pixels, known once a status-bar view has been made. */
    public static int statusBarHeight = 0;

    public static void add(Activity activity) {
        AppContext.getInstance().addActivity(activity);
    }

    /** Lets the content draw under a translucent status bar. */
    public static void initWindow(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19; older systems leave the window as it is.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Read here so padTop has the height; padTop before any of these calls pads by 0.
        statusBarHeight = readStatusBarHeight(activity.getResources());
    }

    /**
     * These alias methods all do what initWindow does.
     */
    public static void setTranslucentStatus(Activity activity) {
        initWindow(activity);
    }

    public static void initStatusBar(Activity activity) {
        initWindow(activity);
    }

    public static void init(Activity activity) {
        initWindow(activity);
    }

    public static void setupActivity(Activity activity) {
        initWindow(activity);
    }

    public static void setupWindow(Activity activity) {
        initWindow(activity);
    }

    /** Tints the status bar with a colour resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // setStatusBarColor exists from API 21; below that the bar keeps its colour.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    public static void init(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public static void setupTitleBar(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public static void initWithResource(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes);
    }

    public static void setup(Activity activity) {
        setStatusBarColor(activity, R.color.base_action_bar_background);
    }

    public static Window getWindow(Activity activity) {
        return activity.getWindow();
    }

    public static Window getActivityWindow(Activity activity) {
        return activity.getWindow();
    }

    /** The view behind the status bar; it sets statusBarHeight. */
    public static StatusBarHelper getStatusBarHelper(Activity activity) {
        statusBarHeight = readStatusBarHeight(activity.getResources());
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper createStatusBar(Activity activity) {
        return getStatusBarHelper(activity);
    }

    public static StatusBarHelper createStatusBarHelper(Activity activity) {
        return getStatusBarHelper(activity);
    }

    public static void applyAlpha(StatusBarHelper helper, Window window, float alpha) {
        if (helper != null) {
            helper.setAlpha(alpha);
        }
    }

    public static void setStatusBarAlpha(StatusBarHelper helper, Window window, float alpha) {
        applyAlpha(helper, window, alpha);
    }

    public static void applyStatusBarColor(StatusBarHelper helper, Window window, float alpha) {
        applyAlpha(helper, window, alpha);
    }

    /** Moves a header's content below the status-bar view. */
    public static void applyPadding(StatusBarHelper helper, View view) {
        if (helper != null && view != null) {
            padTop(view);
        }
    }

    public static void fitHeader(StatusBarHelper helper, View view) {
        applyPadding(helper, view);
    }

    public static void applyStatusBarPadding(StatusBarHelper helper, View view) {
        applyPadding(helper, view);
    }

    /**
     * The header keeps the given width:height ratio of the screen's width, and the bars laid over
     * it sit below the status bar.
     */
    public static void adjustLayout(View header, View left, View right, int width, int height,
            Activity activity) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params != null) {
            // Multiplied before dividing so integer division loses less: a 1080-pixel screen with
            // 16:9 gives 1080 * 9 / 16 = 607. A width of 0 throws ArithmeticException.
            params.height = AppContext.getInstance().getScreenWidth() * height / width;
            header.setLayoutParams(params);
        }
        padTop(left);
        padTop(right);
    }

    public static void setupTitleBar(View header, View left, View right, int width, int height,
            Activity activity) {
        adjustLayout(header, left, right, width, height, activity);
    }

    /** A screen whose header lies under the status bar: its bar moves below the status bar. */
    public static void adjustLayouts(View header, View toolbar, View first, View second,
            Activity activity) {
        padTop(toolbar);
    }

    public static void fitLayouts(View header, View toolbar, View first, View second,
            Activity activity) {
        adjustLayouts(header, toolbar, first, second, activity);
    }

    static void padTop(View view) {
        if (view != null) {
            // Adds to the padding already there, so padding the same view twice moves it down
            // twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private static int readStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the system has no such dimension; the height is then 0 and
        // nothing is padded.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.em.org.find.FindBase;

/**
 * Swipes over FindBase's page: a wide swipe to the right goes back a page, to the left forward.
 * Mostly vertical moves (scrolling) are left alone.
 */
public class FindGestureListener extends GestureDetector.SimpleOnGestureListener {

    /** The shortest horizontal move, in pixels, that counts as a page swipe. */
    private static final int MIN_DISTANCE = 200;

    private final FindBase activity;

    /** The second argument is not used (null). */
    public FindGestureListener(FindBase activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event can be null here. Such a fling is not handled.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // A swipe counts only if it moves at least 200 px sideways and at least twice as far
        // sideways as up or down. For example, dx 250 with dy 100 passes, but dx 250 with dy 150
        // does not.
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy) * 2) {
            return false;
        }
        WebView webView = FindBase.getWebView(activity);
        if (dx > 0 && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (dx < 0 && webView.canGoForward()) {
            webView.goForward();
            return true;
        }
        return false;
    }
}

/*
 * Keeps SplashActivity's current guide page in step with the pager and with its indicator views.
 * The page is written back to the activity and the matching indicator is selected when the
 * listener is built and on every page selection. The scroll callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.em.org.login.SplashActivity;

import java.util.Map;

/** Keeps SplashActivity's current page and marks its indicator dot. */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    private final SplashActivity activity;

    /** The second argument is not used (null). */
    public GuidePageChangeListener(SplashActivity activity, Object unused) {
        this.activity = activity;
        // Marks the indicator for the page the activity already holds, so it is right before any
        // swipe.
        markIndicator(SplashActivity.getCurrentPage(activity));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        SplashActivity.setCurrentPage(activity, position);
        markIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @SuppressWarnings("unchecked")
    private void markIndicator(int position) {
        Map<Integer, View> indicators = SplashActivity.getIndicatorViews(activity);
        for (Map.Entry<Integer, View> indicator : indicators.entrySet()) {
            // Map entries with no view are skipped, not cleared.
            if (indicator.getValue() != null) {
                // getKey() is unboxed here, so the key is compared with position by value, not by
                // Integer identity.
                indicator.getValue().setSelected(indicator.getKey() == position);
            }
        }
    }
}

/*
 * Keeps TargetSelectActivity's two radio tabs and its sliding indicator in step with the pager,
 * looking each view up by id on every page change. The listener keeps its own record of the last
 * selected page, starting at 0, so the first slide starts from the first tab.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;

import com.em.org.R;
import com.em.org.notice.TargetSelectActivity;

/**
 * TargetSelectActivity's pager: a page swiped to checks its tab (0 the organisations, 1 the
 * activities) and slides the indicator under it.
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private final TargetSelectActivity activity;
    private int currentTab = 0;

    public TabPageChangeListener(TargetSelectActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 checks the activity tab.
        int tabId = position == 0 ? R.id.tab_org : R.id.tab_activity;
        ((RadioButton) activity.findViewById(tabId)).setChecked(true);

        View indicator = activity.findViewById(R.id.currentTabIndicatorView);
        int width = indicator.getWidth();
        // Moves by whole indicator widths: going from page 0 to page 1 with a 180-pixel indicator
        // slides it from 0 to 180.
        TranslateAnimation animation = new TranslateAnimation(currentTab * width, position * width, 0, 0);
        // Without fill-after the view would jump back to its laid-out place when the 300 ms
        // animation ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicator.startAnimation(animation);
        currentTab = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

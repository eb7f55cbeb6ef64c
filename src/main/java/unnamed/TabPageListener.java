/*
 * Keeps LinkFragment's tab buttons and indicator in step with its pager. The selected index is
 * read from and written back to the fragment, so the fragment and this listener share one record
 * of the current tab. Each selection also stores the animation on the fragment as its right or
 * left animation, depending on direction.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;

import com.em.org.fragment.LinkFragment;

import java.util.List;

/**
 * LinkFragment's pager: the page shown checks its tab button and the indicator under the buttons
 * slides from the old tab to the new one (right or left).
 */
public class TabPageListener implements ViewPager.OnPageChangeListener {

    private final LinkFragment fragment;

    public TabPageListener(LinkFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes the button list directly, so there must be one button per page.
        List buttons = LinkFragment.getRadioButtons(fragment);
        ((RadioButton) buttons.get(position)).setChecked(true);

        int old = LinkFragment.getSelectedIndex(fragment);
        View indicator = LinkFragment.getTabIndicator(fragment);
        int width = indicator.getWidth();
        // Going from tab 0 to tab 1 with a 200-pixel indicator slides it from 0 to 200, and
        // fill-after keeps it at the end.
        TranslateAnimation animation = new TranslateAnimation(old * width, position * width, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        // Equal positions count as a move to the left.
        if (position > old) {
            LinkFragment.setRightAnimation(fragment, animation);
        } else {
            LinkFragment.setLeftAnimation(fragment, animation);
        }
        indicator.startAnimation(animation);
        // Updated last, because the animation above starts from the old index.
        LinkFragment.setSelectedIndex(fragment, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

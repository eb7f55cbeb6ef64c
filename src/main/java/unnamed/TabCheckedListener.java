/*
 * Routes a radio group's check change to a ViewPager for one of two owners, chosen by which
 * constructor built the listener. The second argument of each constructor is ignored. For
 * FindFragment it finds the checked button's place in the fragment's tab list, moves the pager,
 * and stores and scrolls to the fragment's tab offset. For TargetSelectActivity it looks the pager
 * up by id.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.em.org.R;
import com.em.org.fragment.FindFragment;
import com.em.org.notice.TargetSelectActivity;

import java.util.List;

/**
 * A checked tab shows its page. In FindFragment label tab i is page i+1 (page 0 is the default
 * page), and the tab row scrolls so the checked tab shows; in TargetSelectActivity the
 * organisation tab is page 0 and the activity tab page 1.
 */
public class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Only one of the two owner fields is ever set, and onCheckedChanged tests findFragment first.
     */
    private FindFragment findFragment;
    private TargetSelectActivity targetActivity;

    public TabCheckedListener(FindFragment findFragment, Object unused) {
        this.findFragment = findFragment;
    }

    public TabCheckedListener(TargetSelectActivity targetActivity, Object unused) {
        this.targetActivity = targetActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (findFragment != null) {
            onFindTabChecked(group, checkedId);
        } else if (targetActivity != null) {
            ViewPager pager = (ViewPager) targetActivity.findViewById(R.id.vp_orgmain);
            // Any id other than tab_activity, including -1 when the check is cleared, selects page
            // 0.
            int page = checkedId == R.id.tab_activity ? 1 : 0;
            // The pager moves only when it is not already on the page, so the page shown is not
            // selected again.
            if (pager != null && pager.getCurrentItem() != page) {
                pager.setCurrentItem(page);
            }
        }
    }

    private void onFindTabChecked(RadioGroup group, int checkedId) {
        List tabs = FindFragment.getTabButtons(findFragment);
        // RadioGroup passes -1 when no button is checked.
        if (tabs == null || checkedId == -1) {
            return;
        }
        int index = tabs.indexOf(group.findViewById(checkedId));
        // Stops when the checked view is not one of the tabs or is no longer checked by the time
        // this runs.
        if (index < 0 || !((RadioButton) tabs.get(index)).isChecked()) {
            return;
        }
        ViewPager pager = FindFragment.getViewPager(findFragment);
        // Tab 2 shows page 3, because page 0 has no tab of its own.
        if (pager.getCurrentItem() != index + 1) {
            pager.setCurrentItem(index + 1);
        }
        float offset = FindFragment.getTabOffset(findFragment);
        FindFragment.setScrollOffset(findFragment, offset);
        HorizontalScrollView scroll = FindFragment.getTabScroll(findFragment);
        RadioButton tab = (RadioButton) tabs.get(index);
        // Subtracts half the room left beside the tab from the fragment's offset: with offset 400,
        // a scroll width of 720 and a tab width of 120, the row scrolls to 400 - (720 - 120) / 2 =
        // 100.
        scroll.smoothScrollTo((int) offset - (scroll.getWidth() - tab.getWidth()) / 2, 0);
    }
}

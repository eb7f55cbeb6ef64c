package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.em.org.fragment.FindFragment;

import java.util.List;

/**
 * FindFragment's pager: the page shown checks its label's tab (the default page checks none) and
 * a label page that has nothing yet loads its first page, with the loading view shown meanwhile.
 */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final FindFragment fragment;

    public PageChangeListener(FindFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        List tabs = FindFragment.getTabButtons(fragment);
        // Page 0 is the default page with no tab, so every tab is unchecked.
        if (position == 0) {
            for (Object tab : tabs) {
                ((RadioButton) tab).setChecked(false);
            }
            return;
        }
        // Label pages start at 1 while tabs and page data start at 0: page 3 is tab 2.
        int index = position - 1;
        RadioButton tab = (RadioButton) tabs.get(index);
        // A tab already checked is left as it is.
        if (!tab.isChecked()) {
            tab.setChecked(true);
        }
        List data = (List) FindFragment.getPageData(fragment).get(index);
        // Only an empty page loads; one holding rows keeps them until pulled.
        if (data.isEmpty()) {
            FindFragment.getLoadingView(fragment).setVisibility(View.VISIBLE);
            fragment.loadPage(index, 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

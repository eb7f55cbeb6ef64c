/*
 * Serves the views of the fragment's page list to a ViewPager, reading the list again on every
 * call so the count and pages follow it as it stands. The pager keys each page by the view itself,
 * and a page is removed from the container when the pager drops it.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.em.org.fragment.FindFragment;

/** FindFragment's pages: the default page, then one page per label (FindFragment.getPageViews). */
public class FindPagerAdapter extends PagerAdapter {

    private final FindFragment fragment;

    public FindPagerAdapter(FindFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return FindFragment.getPageViews(fragment).size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) FindFragment.getPageViews(fragment).get(position);
        // A view still attached to an earlier parent would make addView throw, so it is detached
        // first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

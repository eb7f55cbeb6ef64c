/*
 * Serves LinkFragment's child fragments to its pager by list position; the LinkFragment argument
 * is not kept.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.em.org.base.BaseFragment;
import com.em.org.fragment.LinkFragment;

import java.util.List;

/** LinkFragment's pages: its fragments in list order (the organisations, the friends). */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as given, so the page count follows the list. FragmentPagerAdapter keeps the fragments
     * it has created and may not call getItem again for that position.
     */
    private final List<BaseFragment> fragments;

    public TabPagerAdapter(LinkFragment fragment, FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

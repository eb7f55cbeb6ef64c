package unnamed;

import com.em.org.notice.ActivityListFragment;

/**
 * Pull-to-refresh of ActivityListFragment's list: its activities are read from the local calendar
 * when the list is made, so a pull just ends the refresh.
 */
public class ListRefreshListener implements XListViewListener {

    private final ActivityListFragment fragment;

    public ListRefreshListener(ActivityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Ending the refresh at once keeps the header from staying in its refreshing state.
        ActivityListFragment.getListView(fragment).stopRefresh();
    }

    @Override
    public void onLoadMore() {
        ActivityListFragment.getListView(fragment).stopLoadMore();
    }
}

package unnamed;

import com.em.org.fragment.link.OrgFragment;

/** Pulling OrgFragment's list down loads the organisations from the server again. */
public class OrgPullListener implements XListViewListener {

    private final OrgFragment fragment;

    public OrgPullListener(OrgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestData();
    }

    /**
     * Pulling up does nothing for this list.
     */
    @Override
    public void onLoadMore() {
    }
}

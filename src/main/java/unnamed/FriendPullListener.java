package unnamed;

import com.em.org.fragment.link.FriendFragment;

/** Pulling FriendFragment's list down loads the friends from the server again. */
public class FriendPullListener implements XListViewListener {

    private final FriendFragment fragment;

    public FriendPullListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestData();
    }

    /**
     * Loading more is not handled; only a pull down reloads the list.
     */
    @Override
    public void onLoadMore() {
    }
}

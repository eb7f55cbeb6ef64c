package unnamed;

/** Told by an XBaseListView when the user pulls it to refresh or to load more. */
public interface XListViewListener {

    void onRefresh();

    void onLoadMore();
}

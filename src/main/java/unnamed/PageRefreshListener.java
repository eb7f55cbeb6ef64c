package unnamed;

import com.em.org.fragment.FindFragment;

import java.util.List;

/**
 * Pulls on a FindFragment page: pulling down reloads its first page, pulling up loads the page
 * after the ones it holds.
 */
public class PageRefreshListener implements XListViewListener {

    private final FindFragment fragment;
    private final int index;

    public PageRefreshListener(FindFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onRefresh() {
        fragment.loadPage(index, 1);
    }

    @Override
    public void onLoadMore() {
        List data = (List) FindFragment.getPageData(fragment).get(index);
        // Next page from the rows held: if PAGE_SIZE is 10, 20 rows ask for page 3, and 25 rows
        // ask for page 3 again.
        fragment.loadMorePage(index, data.size() / LabelManager.PAGE_SIZE + 1);
    }
}

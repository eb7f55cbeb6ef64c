package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.em.org.fragment.FindFragment;
import com.em.org.listview.XBaseListView;

/**
 * The scroll listener of a FindFragment page. Loading is driven by the list's pulls
 * (PageRefreshListener), so scrolling itself needs no action here.
 */
public class PageScrollListener implements OnXScrollListener {

    public PageScrollListener(FindFragment fragment, XBaseListView listView, int index) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Header and footer moves need no action either.
     */
    @Override
    public void onXScrolling(View view) {
    }
}

package unnamed;

import android.view.ViewTreeObserver;

import com.em.org.listview.XBaseListView;

/**
 * XBaseListView's header layout listener: once the header has been laid out, its content height
 * becomes the pull distance past which a release refreshes. It then stops listening.
 */
public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final XBaseListView listView;

    public HeaderLayoutListener(XBaseListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        int height = XBaseListView.getHeaderContent(listView).getHeight();
        // The header reads 0 until it is measured. Keep listening until a real height arrives.
        if (height <= 0) {
            return;
        }
        XBaseListView.setHeaderHeight(listView, height);
        // Removed only once a height is taken, so later layouts don't move the refresh distance.
        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

package unnamed;

import android.view.View;
import android.widget.AbsListView;

/**
 * A scroll listener of an XBaseListView that is also told while its header or footer moves
 * (pulled by the finger or springing back).
 */
public interface OnXScrollListener extends AbsListView.OnScrollListener {

    /**
     * Called while the header or footer moves, besides the usual onScroll of the rows.
     */
    void onXScrolling(View view);
}

package unnamed;

import android.view.View;

import com.em.org.listview.XBaseListView;

/** A tap on XBaseListView's footer loads more, as a pull past the footer would. */
public class FooterClickListener implements View.OnClickListener {

    private final XBaseListView listView;

    public FooterClickListener(XBaseListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // This goes through XBaseListView's own load-more step, so a tap and a pull share one
        // path.
        XBaseListView.startLoadMore(listView);
    }
}

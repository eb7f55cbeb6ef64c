/*
 * Inflates the header content and wraps it in this vertical layout. The visible height is the
 * content's layout-param height, which starts at 0 and is set from outside as the list is pulled.
 * setState remembers the last state and only updates the spinner and hint when it changes.
 */
package com.em.org.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.em.org.R;

/**
 * XBaseListView's pull-to-refresh header (layout xlistview_header): a container whose visible
 * height follows the finger, holding the content row (a hint and the last refresh time) at its
 * bottom. States: 0 pull further, 1 release to refresh, 2 refreshing.
 */
public class XListViewHeader extends LinearLayout {

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView hintView;
    /**
     * This starts at -1, an unused value, so the first setState(0) in the constructor is not
     * skipped as a repeat.
     */
    private int state = -1;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        // Zero height starts the header fully collapsed until setVisiableHeight opens it.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(container, params);
        progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
        hintView = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
        setState(0);
    }

    public void setState(int state) {
        // A repeated state returns early, so frequent calls while dragging do not reset the text.
        if (state == this.state) {
            return;
        }
        progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
        case 1:
            hintView.setText(R.string.xlistview_header_hint_ready);
            break;
        case 2:
            hintView.setText(R.string.xlistview_header_hint_loading);
            break;
        default:
            hintView.setText(R.string.xlistview_header_hint_normal);
            break;
        }
        // The state is stored only after the view is updated, so the next call compares against
        // what is shown.
        this.state = state;
    }

    public void setVisiableHeight(int height) {
        // A negative height is clamped to zero, e.g. -15 becomes 0, and the header simply closes.
        if (height < 0) {
            height = 0;
        }
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
    }

    public int getVisiableHeight() {
        // This reads the layout-param height that was set, not a measured height, so it is 0
        // before any pull.
        return container.getLayoutParams().height;
    }
}

package com.em.org.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.em.org.listview.XBaseListView;

import unnamed.XListViewListener;

/**
 * The other version's pull list, joined to the program's XBaseListView (pull to refresh, pull or
 * tap the footer to load more). It adds auto-load: with auto-load and pull-load on, coming to rest
 * on the last row asks the listener for more.
 */
public class XListView extends XBaseListView {

    /**
     * Stays off until setAutoLoadEnable(true); the footer tap and pull still load more without it.
     */
    private boolean autoLoadEnabled = false;
    /**
     * Kept in step with the base class by setPullLoadEnable, so auto-load stops whenever pull-load
     * is turned off.
     */
    private boolean pullLoadEnabled = true;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        super.setPullLoadEnable(enable);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Fires only when scrolling comes to rest. getCount() > 0 keeps an empty list from
        // matching, since getLastVisiblePosition() and getCount() - 1 can both be -1.
        if (autoLoadEnabled && pullLoadEnabled && scrollState == SCROLL_STATE_IDLE
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            XBaseListView.startLoadMore(this);
        }
    }

    /**
     * Told when the list is pulled to refresh or to load more.
     */
    public interface IXListViewListener extends XListViewListener {
    }
}

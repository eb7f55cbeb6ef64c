/*
 * A ScrollView that forwards each scroll change, with the new and old offsets, to one optional
 * listener set through setScrollViewListener.
 */
package com.em.org.set;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.ScrollViewListener;

public class ManageLifeScrollView extends ScrollView {
    private ScrollViewListener scrollListener;

    public ManageLifeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ManageLifeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManageLifeScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first; the listener is called only when one is set, and receives
        // this view with the current and previous x and y. Setting a new listener replaces the
        // previous one.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}

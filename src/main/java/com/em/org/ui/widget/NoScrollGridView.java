package com.em.org.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.em.org.widget.MyGridView;

/**
 * The other version's grid that shows all its rows inside a scrolling parent: the program's
 * MyGridView.
 */
public class NoScrollGridView extends MyGridView {

    /**
     * Adds nothing of its own. Each constructor passes straight to MyGridView, so layouts can use
     * this name.
     */
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

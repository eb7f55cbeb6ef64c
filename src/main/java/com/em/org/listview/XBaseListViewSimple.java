package com.em.org.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list (XBaseListView) as ActivityRecord uses it, with its own header above
 * the rows.
 */
public class XBaseListViewSimple extends XBaseListView {

	public XBaseListViewSimple(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument form; all three constructors only pass through to
	 * XBaseListView.
	 */
	public XBaseListViewSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XBaseListViewSimple(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

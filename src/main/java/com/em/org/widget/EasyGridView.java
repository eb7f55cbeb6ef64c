package com.em.org.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid laid out by its caller (ActivityComment sizes it to one row of avatars inside a
 * horizontal scroll).
 */
public class EasyGridView extends GridView {

	/**
	 * Adds nothing to GridView. The three constructors let it be built in code or from layout XML,
	 * with or without a style.
	 */
	public EasyGridView(Context context) {
		super(context);
	}

	public EasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EasyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

/*
 * A RelativeLayout that measures itself and its children as a square whose side is the width it is
 * offered.
 */
package com.em.org.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 方形布局
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing 0 as the default means an UNSPECIFIED spec yields 0, while AT_MOST and EXACTLY
		// yield the spec's size.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		//高度和宽度一样
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// Reusing the exact width spec as the height spec makes the superclass measure a square;
		// for example, 300 wide and 500 tall offered gives 300 by 300.
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

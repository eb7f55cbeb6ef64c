package com.em.org.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形图片 (avatars, organisation logos): the served CircleImageView, with a white ring added by
 * setStroke.
 */
public class RoundImageView extends CircleImageView {

	/**
	 * Ring width in dp: 2dp at density 3.0 gives 6px.
	 */
	private static final int STROKE_DP = 2;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Draws a white ring around the picture. */
	public void setStroke() {
		setBorderColor(Color.WHITE);
		// The + 0.5f rounds to the nearest pixel, as ScreenUtil.dip2px does. At density 2.625 this
		// is 5.25 + 0.5, giving 5px.
		setBorderWidth((int) (STROKE_DP * getResources().getDisplayMetrics().density + 0.5f));
	}
}

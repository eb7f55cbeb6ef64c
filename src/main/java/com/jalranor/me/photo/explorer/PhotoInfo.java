package com.jalranor.me.photo.explorer;

import android.graphics.RectF;

/**
 * Where a photo was on the screen that opened the viewer (its rectangle in window pixels), so
 * the viewer's picture can grow out of it.
 */
public class PhotoInfo {

	/**
	 * This may be null, and then animaFrom does nothing.
	 */
	public final RectF rect;

	public PhotoInfo(RectF rect) {
		this.rect = rect;
	}
}

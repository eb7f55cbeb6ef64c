/*
 * Shrinks each ViewPager page toward 0.85 and fades it toward 0.5 opacity as it moves away from
 * the centre position, and hides pages more than one page away.
 */
package com.jalranor.me.photo.explorer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** The viewer's page turn: pages leaving the middle shrink a little and fade. */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		if (position < -1 || position > 1) {
			view.setAlpha(0f);
		} else {
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scale) / 2;
			float horzMargin = pageWidth * (1 - scale) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}
			view.setScaleX(scale);
			view.setScaleY(scale);
			// Opacity follows the scale. For example, at position 0.1 the scale is 0.9 and the
			// opacity is 0.5 + (0.05 / 0.15) × 0.5 ≈ 0.67.
			view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}

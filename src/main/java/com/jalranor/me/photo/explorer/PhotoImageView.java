/*
 * Shows one photo that ImageView first draws with FIT_CENTER. The first gesture after enable()
 * switches to a private Matrix set up to look the same. From then on, pinch, double-tap and drag
 * only change that matrix. Every change passes through keepOnScreen and then setImageMatrix, and
 * fitScale is the smallest scale allowed. disable() and each new drawable clear fitted, so the
 * next gesture fits the picture again from scratch.
 */
package com.jalranor.me.photo.explorer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * One photo of the viewer: fitted to the screen; once enabled it can be pinched up to 3 times,
 * double-tapped and, when larger than the screen, dragged. A single tap is a click.
 */
public class PhotoImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	/**
	 * Holds the current drawing transform once fitted is true. Its x and y scales stay equal
	 * because every postScale call uses the same factor on both axes.
	 */
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private boolean enabled = false;
	private float fitScale = 1f;
	private boolean fitted = false;

	public PhotoImageView(Context context) {
		this(context, null);
	}

	public PhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin lets float rounding count as not zoomed. For example, with
				// fitScale 0.5, a scale of 0.5 targets 1.0 (factor 2), and any scale above 0.505
				// goes back to 0.5.
				float target = scale() > fitScale * 1.01f ? fitScale : fitScale * 2;
				zoomBy(target / scale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale() > fitScale * 1.01f) {
					// distanceX is the last x minus the current x, so the picture moves by its
					// negation to follow the finger.
					matrix.postTranslate(-distanceX, -distanceY);
					keepOnScreen();
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	/** Lets the photo be zoomed and dragged. */
	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
		fitted = false;
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** Lets the photo grow from where it was on the screen before (nothing when info is null). */
	public void animaFrom(PhotoInfo info) {
		// Without a rectangle or before layout, the photo just appears with no animation; the zero
		// checks also keep the divisions below from dividing by zero.
		if (info == null || info.rect == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		RectF from = info.rect;
		float sx = from.width() / getWidth();
		float sy = from.height() / getHeight();
		AnimationSet set = new AnimationSet(true);
		// Starts at the source rectangle's size relative to the view. A 200×150 rectangle in a
		// 1000×750 view starts at 0.2 on both axes and grows to 1 over 300 ms.
		set.addAnimation(new ScaleAnimation(sx, 1f, sy, 1f));
		set.addAnimation(new TranslateAnimation(from.left, 0, from.top, 0));
		set.setDuration(300);
		startAnimation(set);
	}

	private float scale() {
		matrix.getValues(values);
		// Reads only the x scale, which is valid because the x and y scales stay equal.
		return values[Matrix.MSCALE_X];
	}

	/** Switches to the matrix, starting from the fitted picture. */
	private boolean fit() {
		Drawable d = getDrawable();
		// Returns false when there is no picture or no size to fit yet, so zoomBy and any gesture
		// using it does nothing.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return false;
		}
		if (!fitted) {
			// Takes the smaller ratio so the whole picture fits. Example: a 1080×1920 view and a
			// 2000×1000 picture give 0.54, a 1080×540 image, and a shift of (0, 690) to centre it.
			fitScale = Math.min(getWidth() * 1f / d.getIntrinsicWidth(), getHeight() * 1f / d.getIntrinsicHeight());
			matrix.reset();
			matrix.postScale(fitScale, fitScale);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
					(getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
			fitted = true;
		}
		return true;
	}

	private void zoomBy(float factor, float x, float y) {
		if (!fit()) {
			return;
		}
		// Clamps the result between fitScale and three times fitScale, then works out the factor
		// that actually reaches it. With fitScale 0.5 and scale 1.4, a factor of 1.2 would give
		// 1.68, so 1.5 is used and the factor becomes about 1.07.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale() * factor));
		factor = target / scale();
		matrix.postScale(factor, factor, x, y);
		keepOnScreen();
		setImageMatrix(matrix);
	}

	/** Centres a side smaller than the screen and keeps a larger side's edges off the inside. */
	private void keepOnScreen() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (rect.width() <= getWidth()) {
			// A 600-wide image at left 100 in a 1080-wide view gets dx = 240 - 100 = 140, which
			// centres it.
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitted = false;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed in, the pager must not take the drag.
		getParent().requestDisallowInterceptTouchEvent(scale() > fitScale * 1.01f && fitted);
		// Consuming every event keeps the rest of the gesture coming to both detectors.
		return true;
	}
}

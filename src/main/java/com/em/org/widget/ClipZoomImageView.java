/*
 * Keeps one Matrix as the only transform of the picture: fit() sets it from scratch, while pinch,
 * double tap and drag each post a scale or translation onto it, then call keepInBox() and hand it
 * to setImageMatrix. initScale, set by fit(), is both the zoom floor and the base of the zoom
 * ceiling. fitted stops fit() from resetting the user's zoom until a new bitmap or size arrives.
 * onTouchEvent feeds the double-tap detector first, then the scale detector, then drags on the
 * mean finger position.
 */
package com.em.org.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture inside the cropper (ClipImageLayout): it first fills the square clip box in the
 * middle (the view's width less horizontalPadding on each side), can be pinched larger (up to 4
 * times) or double-tapped, and dragged, but always covers the box. clip() returns what the box
 * shows.
 */
public class ClipZoomImageView extends ImageView {

	/**
	 * Upper zoom bound as a multiple of initScale, not of the bitmap's own size.
	 */
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * Scratch array reused by getScale so reading the matrix allocates nothing.
	 */
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private int horizontalPadding;
	private float initScale = 1f;
	private boolean fitted = false;
	/**
	 * lastX/lastY hold the previous mean pointer position; lastPointerCount lets onTouchEvent
	 * reset them when a finger is added or lifted, so the jump of the mean is not taken as a drag.
	 */
	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the factor so the result stays between initScale and 4 times it: at scale
				// 2.0 with initScale 1.0 and a pinch factor of 3, 6 exceeds 4, so factor becomes 4
				// / 2 = 2.
				if (scale * factor < initScale) {
					factor = initScale / scale;
				} else if (scale * factor > initScale * MAX_ZOOM) {
					factor = initScale * MAX_ZOOM / scale;
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInBox();
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Toggles: below twice initScale it zooms to 2x, otherwise back to initScale. With
				// initScale 0.5 and scale 0.8, target is 1.0 and factor 1.25.
				float target = getScale() < initScale * 2 ? initScale * 2 : initScale;
				float factor = target / getScale();
				matrix.postScale(factor, factor, e.getX(), e.getY());
				keepInBox();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Clearing fitted first forces fit() to recompute initScale for the new picture; fit()
		// still returns early if the view has no size yet, and onSizeChanged fits it later.
		fitted = false;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fit();
	}

	private int clipSize() {
		// Side of the square box: width less both paddings, capped by the height so the square
		// fits a short view.
		return Math.min(getWidth() - horizontalPadding * 2, getHeight());
	}

	/** Scales the picture to just cover the box and centres it. */
	private void fit() {
		Drawable d = getDrawable();
		if (fitted || d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		int clip = clipSize();
		// The larger ratio makes the shorter side match the box: a 1000x500 bitmap with a 400 box
		// gives max(0.4, 0.8) = 0.8, so 800x400.
		initScale = Math.max(clip * 1f / dw, clip * 1f / dh);
		matrix.reset();
		matrix.postScale(initScale, initScale);
		matrix.postTranslate((getWidth() - dw * initScale) / 2, (getHeight() - dh * initScale) / 2);
		setImageMatrix(matrix);
		fitted = true;
	}

	private float getScale() {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF imageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	/** Moves the picture back so it covers the clip box. */
	private void keepInBox() {
		RectF rect = imageRect();
		int clip = clipSize();
		float left = (getWidth() - clip) / 2f;
		float top = (getHeight() - clip) / 2f;
		float right = left + clip;
		float bottom = top + clip;
		float dx = 0;
		float dy = 0;
		// One edge per axis is corrected: while the picture is at least as large as the box,
		// pulling back the edge that left a gap cannot open a gap on the other side.
		if (rect.left > left) {
			dx = left - rect.left;
		} else if (rect.right < right) {
			dx = right - rect.right;
		}
		if (rect.top > top) {
			dy = top - rect.top;
		} else if (rect.bottom < bottom) {
			dy = bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A consumed double tap ends the event here, so that event neither scales nor drags.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		scaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
		}
		lastPointerCount = count;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			keepInBox();
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero makes the next gesture's first event reset lastX/lastY instead of jumping from
			// the old finger position.
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * What the clip box shows, as a square bitmap. Before the view has been laid out, the middle
	 * square of the picture itself.
	 */
	public Bitmap clip() {
		// Without a size there is no box, so the bitmap's centre square is cropped directly; a
		// drawable that is not a BitmapDrawable gives null.
		if (getWidth() == 0 || getHeight() == 0) {
			Drawable d = getDrawable();
			if (!(d instanceof android.graphics.drawable.BitmapDrawable)) {
				return null;
			}
			Bitmap source = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
			int side = Math.min(source.getWidth(), source.getHeight());
			return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Renders the view as displayed, matrix included, then cuts the centre square; the result
		// is at screen resolution, not the bitmap's.
		draw(canvas);
		int clip = clipSize();
		return Bitmap.createBitmap(bitmap, (getWidth() - clip) / 2, (getHeight() - clip) / 2, clip, clip);
	}
}

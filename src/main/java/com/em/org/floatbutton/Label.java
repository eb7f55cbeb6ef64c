/*
 * A text label shown beside a floating action button: its measured size grows by the shadow
 * extent, and its background is rebuilt from its colors, corner radius and shadow settings.
 * attach() copies the shadow values from the button. updateBackground() then layers a shadow
 * drawable under a rounded, state-aware shape, inset by the same extent that onMeasure adds.
 * setPressedState and setNormalState drive the stored background by hand. Touches reach the
 * button's action-up handler and a gesture detector only while that button is enabled and has a
 * click listener.
 */
package com.em.org.floatbutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import unnamed.LabelGestureListener;
import unnamed.LabelOutlineProvider;
import unnamed.LabelShadowDrawable;
import unnamed.SdkVersion;

public class Label extends TextView {

  /**
   * One CLEAR transfer mode shared by all labels and handed out through getClearXfermode.
   */
  private static final Xfermode CLEAR_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
  /**
   * Drawable built by createStateDrawable, or read back from the view when captureBackground is
   * set; both state methods act on it.
   */
  private Drawable backgroundDrawable;
  private int normalColor, pressedColor, rippleColor;
  /**
   * Stays true until attach copies the button's setting; when false, neither extra size nor a
   * shadow layer is added.
   */
  private boolean shadowEnabled = true;
  private int shadowRadius;
  private int shadowDx;
  private int shadowDy;
  private int shadowMargin;
  private int cornerRadius;
  private Animation showAnimation;
  private Animation hideAnimation;
  private FloatingActionButton floatingActionButton;
  /**
   * When true, setPressedState and setNormalState reread the view's current background instead of
   * using the drawable this class built.
   */
  private boolean captureBackground;

  /**
   * Unshadowed width from the first measure pass that gave a non-zero value; later passes never
   * change it, and a zero result is retried next time.
   */
  private int cachedWidth;

  private int cachedHeight;

  private boolean touchable = true;

  public static Xfermode getClearXfermode() {
		return CLEAR_XFERMODE;
	}


  public static int getShadowRadius(Label label) {
		return label.shadowRadius;
	}

	public static int getShadowDx(Label label) {
		return label.shadowDx;
	}

	public static int getShadowDy(Label label) {
		return label.shadowDy;
	}

	public static int getShadowMargin(Label label) {
		return label.shadowMargin;
	}

  public Label(Context context) {
    super(context);
  }

  public Label(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public Label(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public static int getCachedWidth(Label label) {
	return label.cachedWidth;
  }

  public static int getCachedHeight(Label label) {
	return label.cachedHeight;
  }

  public static int getNormalColor(Label label) {
	return label.normalColor;
  }

  public static int getCornerRadius(Label label) {
	return label.cornerRadius;
  }

  public static FloatingActionButton getFloatingActionButton(Label label) {
	return label.floatingActionButton;
  }

  /**
   * Measures the text normally, then enlarges both axes by the shadow extent so the shadow layer
   * fits outside the text area.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(getWidthWithShadow(), getHeightWithShadow());
  }

  /**
   * Returns the current width plus the horizontal shadow, e.g. width 120, radius 6 and dx -2 give
   * 120 + 6 + 2 = 128.
   */
  private int getWidthWithShadow() {
    if (cachedWidth == 0) {
      cachedWidth = getMeasuredWidth();
    }
    return getMeasuredWidth() + getHorizontalShadow();
  }

  private int getHeightWithShadow() {
    if (cachedHeight == 0) {
      cachedHeight = getMeasuredHeight();
    }
    return getMeasuredHeight() + getVerticalShadow();
  }

  /**
   * The absolute offset is used, so a negative dx grows the size as much as a positive one; the
   * result is zero whenever shadows are off.
   */
  int getHorizontalShadow() {
    return shadowEnabled ? shadowRadius + Math.abs(shadowDx) : 0;
  }

  int getVerticalShadow() {
    return shadowEnabled ? shadowRadius + Math.abs(shadowDy) : 0;
  }

  /**
   * Reads colors, corner radius and shadow values, so set those first. With a shadow, layer 1 (the
   * shape) is inset by radius plus the absolute offset on each side, matching onMeasure; radius 4,
   * dx 2 and dy 3 give insets of 6 left and right and 7 top and bottom.
   */
  void updateBackground() {
    LayerDrawable layerDrawable;
    if (shadowEnabled) {
      layerDrawable =
          new LayerDrawable(new Drawable[] { new LabelShadowDrawable(this, null), createStateDrawable() });
      layerDrawable.setLayerInset(1, shadowRadius + Math.abs(shadowDx), shadowRadius + Math.abs(shadowDy),
          shadowRadius + Math.abs(shadowDx), shadowRadius + Math.abs(shadowDy));
    } else {
      layerDrawable = new LayerDrawable(new Drawable[] { createStateDrawable() });
    }
    setBackgroundCompat(layerDrawable);
  }

  /**
   * Creating drawable with different states (pressed, normal) Using
   * RippleDrawable as background with ripple effect for android >= 5.0 (Lollipop)
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private Drawable createStateDrawable() {
    // The pressed entry is added before the empty state set, because a StateListDrawable picks the
    // first match and the empty set matches every state.
    StateListDrawable stateListDrawable = new StateListDrawable();
    Drawable pressedDrawable = createShapeDrawable(pressedColor);
    Drawable normalDrawable = createShapeDrawable(normalColor);
    stateListDrawable.addState(new int[] {android.R.attr.state_pressed }, pressedDrawable);
    stateListDrawable.addState(new int[0], normalDrawable);

    final Drawable rvDrawable;
    // From Lollipop on, the state list is wrapped in a ripple whose one-entry color list applies
    // rippleColor in every state, and the view is clipped to the outline given by
    // LabelOutlineProvider.
    if (SdkVersion.isAtLeastLollipop()) {
      RippleDrawable rippleDrawable =
          new RippleDrawable(new ColorStateList(new int[][] { new int[0] }, new int[] { rippleColor }),
          		stateListDrawable, null);
      setOutlineProvider(new LabelOutlineProvider(this));
      setClipToOutline(true);
      rvDrawable = rippleDrawable;
      backgroundDrawable = rippleDrawable;
    } else {
      rvDrawable = stateListDrawable;
      backgroundDrawable = stateListDrawable;
    }

    return rvDrawable;
  }

  /**
   * @param color
   * @return Drawable with some shape (used to make background) You can use
   *         another shapes instead of RoundRectShape
   */
  private Drawable createShapeDrawable(int color) {
    // All eight radii (x and y for each of the four corners) share one value, so every corner is
    // rounded equally; with no inner rectangle the shape is filled.
    float r = cornerRadius;

    RoundRectShape lmShape =
        new RoundRectShape(new float[] { r, r, r, r, r, r, r, r, }, null, null);
    ShapeDrawable drawable = new ShapeDrawable(lmShape);
    drawable.getPaint().setColor(color);
    return drawable;
  }

  //unique data for every label object which we have to copy from FloatingActionButton
  private void copyButtonSettings(FloatingActionButton floatingActionButton) {
    shadowMargin = floatingActionButton.getShadowMargin();
    shadowRadius = floatingActionButton.getShadowRadius();
    shadowDx = floatingActionButton.getShadowDx();
    shadowDy = floatingActionButton.getShadowDy();
    shadowEnabled = floatingActionButton.hasShadow();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) @SuppressWarnings("deprecation")
  private void setBackgroundCompat(Drawable layerDrawable) {
    // setBackground needs API 16; older versions use the deprecated setBackgroundDrawable.
    if (SdkVersion.isAtLeastJellyBean()) {
      setBackground(layerDrawable);
    } else {
      setBackgroundDrawable(layerDrawable);
    }
  }

  /**
   * Cancels the opposite animation before starting this one so the two do not run at once.
   */
  private void startShowAnimation() {
    if (showAnimation != null) {
      hideAnimation.cancel();
      startAnimation(showAnimation);
    }
  }

  private void startHideAnimation() {
    if (hideAnimation != null) {
      showAnimation.cancel();
      startAnimation(hideAnimation);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void setPressedState() {
    if (captureBackground) {
      backgroundDrawable = getBackground();
    }
    if (backgroundDrawable instanceof StateListDrawable) {
      StateListDrawable drawable = (StateListDrawable) backgroundDrawable;
      drawable.setState(new int[] { android.R.attr.state_pressed });
    } else if (SdkVersion.isAtLeastLollipop() && backgroundDrawable instanceof RippleDrawable) {
      RippleDrawable drawable = (RippleDrawable) backgroundDrawable;
      drawable.setState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed });
      drawable.setHotspot(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
      drawable.setVisible(true, true);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void setNormalState() {
    if (captureBackground) {
      backgroundDrawable = getBackground();
    }
    if (backgroundDrawable instanceof StateListDrawable) {
      StateListDrawable drawable = (StateListDrawable) backgroundDrawable;
      drawable.setState(new int[0]);
    } else if (SdkVersion.isAtLeastLollipop() && backgroundDrawable instanceof RippleDrawable) {
      RippleDrawable drawable = (RippleDrawable) backgroundDrawable;
      drawable.setState(new int[0]);
      drawable.setHotspot(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
      drawable.setVisible(true, true);
    }
  }

  /**
   * Call before updateBackground if the button's shadow values should shape this label's size and
   * layers.
   */
  void attach(FloatingActionButton floatingActionButton) {
    this.floatingActionButton = floatingActionButton;
    copyButtonSettings(floatingActionButton);
  }

  void setShadowEnabled(boolean shadowEnabled) {
    this.shadowEnabled = shadowEnabled;
  }

  void setCornerRadius(int cornerRadius) {
    this.cornerRadius = cornerRadius;
  }

  void setColors(int normalColor, int pressedColor, int rippleColor) {
    this.normalColor = normalColor;
    this.pressedColor = pressedColor;
    this.rippleColor = rippleColor;
  }

  public void show(boolean animated) {
    if (animated) {
      startShowAnimation();
    }
    setVisibility(View.VISIBLE);
  }

  /**
   * INVISIBLE rather than GONE keeps the label's space in the layout.
   */
  public void hide(boolean animated) {
    if (animated) {
      startHideAnimation();
    }
    setVisibility(View.INVISIBLE);
  }

  void setShowAnimation(Animation showAnimation) {
    this.showAnimation = showAnimation;
  }

  void setHideAnimation(Animation hideAnimation) {
    this.hideAnimation = hideAnimation;
  }

  void setCaptureBackground(boolean captureBackground) {
    this.captureBackground = captureBackground;
  }

  /**
   * Indicate whether this label is touchable.
   *
   * @param touchable
   */
  void setTouchable(boolean touchable) {
    this.touchable = touchable;
  }

  /**
   * Indicate whether this label is touchable.
   * @return touchable
   */
  public boolean isTouchable() {
    return touchable;
  }

  /**
   * Initialized after the superclass constructor has run, so getContext() already returns the
   * view's context.
   */
  GestureDetector gestureDetector = new GestureDetector(getContext(),
      new LabelGestureListener(this));

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The button path needs an attached, enabled button with a click listener. On ACTION_UP the
    // background is reset before the button is told, and every event also goes to the gesture
    // detector.
    if (this.floatingActionButton != null && this.floatingActionButton.getClickListener() != null && this.floatingActionButton.isEnabled()) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          setNormalState();
          this.floatingActionButton.onActionUp();
          break;
      }

      gestureDetector.onTouchEvent(event);
    }

    // The TextView result is returned whether or not the button path ran.
    return super.onTouchEvent(event);
  }
}

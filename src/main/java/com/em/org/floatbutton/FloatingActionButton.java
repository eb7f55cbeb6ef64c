package com.em.org.floatbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round floating button (an item of FloatingActionMenu, or the menu's own button): a filled
 * circle, darker while pressed, showing its icon (android:src). Its text for the menu's Label is
 * its android:contentDescription. The shadow values are what the Label copies to draw its own.
 */
public class FloatingActionButton extends ImageButton {

    /**
     * Pressed and normal fills of the circle. The icon is tinted white on top of either.
     */
    private static final int COLOR_NORMAL = 0xFF1E88E5;
    private static final int COLOR_PRESSED = 0xFF1565C0;

    private final int size;
    private final int shadowRadius;
    private final int shadowDx;
    private final int shadowDy;
    private final int shadowMargin;
    private OnClickListener clickListener;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Always 48dp in pixels, truncated. For example, density 2.0 gives 96 px and density 1.5
        // gives 72 px.
        size = (int) (48 * density);
        shadowRadius = (int) (2 * density);
        shadowDx = 0;
        shadowDy = (int) (1 * density);
        shadowMargin = (int) (4 * density);
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches. The empty set added next
        // matches every state, so the pressed entry must come before it or it would never show.
        background.addState(new int[] { android.R.attr.state_pressed }, circle(COLOR_PRESSED));
        background.addState(new int[0], circle(COLOR_NORMAL));
        setBackground(background);
        setColorFilter(Color.WHITE);
        setScaleType(ScaleType.CENTER_INSIDE);
        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);
    }

    private static ShapeDrawable circle(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and any layout width or height. The button is always
        // size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Keeps its own copy so getClickListener can hand the listener back.
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    /** The listener told of clicks, or null. */
    public OnClickListener getClickListener() {
        return clickListener;
    }

    /** The text its menu label shows. */
    public String getLabelText() {
        CharSequence text = getContentDescription();
        return text == null ? null : text.toString();
    }

    /** Shown pressed while a finger is on its label. */
    public void onActionDown() {
        setPressed(true);
    }

    public void onActionUp() {
        setPressed(false);
    }

    /**
     * Always true, so the Label always draws a shadow from the values below.
     */
    public boolean hasShadow() {
        return true;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public int getShadowMargin() {
        return shadowMargin;
    }
}

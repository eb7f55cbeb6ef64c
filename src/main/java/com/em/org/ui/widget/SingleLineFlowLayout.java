/*
 * Measures the children left to right until the first one that would go past the available width,
 * and takes its height from the tallest child that fit. onLayout goes through the children in the
 * same order against its given width: it places them while they fit and gives every child from the
 * first misfit on an empty frame. The LayoutParams overrides make children carry
 * MarginLayoutParams.
 */
package com.em.org.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right on one line, each with its margins; a child that no longer
 * fits in the width is not shown.
 */
public class SingleLineFlowLayout extends ViewGroup {

    public SingleLineFlowLayout(Context context) {
        super(context);
    }

    public SingleLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width every child fits.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Measuring stops at the first misfit, so later children, even small ones, are neither
            // measured nor counted. Example: 300 wide, children 100, 100 and 150 with margins
            // included: the first two fit and lineWidth is 200.
            if (lineWidth + childWidth > maxWidth) {
                break;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }

        // EXACTLY takes the given width; otherwise it is the fitted children plus padding, capped
        // by an AT_MOST limit, so the example above with AT_MOST 300 and no padding measures 200
        // wide.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : lineWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // The height comes only from children that fit.
        int height = resolveSize(lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        // Once set it stays set: children after the first misfit may not have been measured in
        // this pass, so their old sizes must never be used to place them.
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = x + lp.leftMargin;
            int childRight = childLeft + child.getMeasuredWidth();
            if (full || childRight + lp.rightMargin > right) {
                // No room left on the line: the child is laid out empty so it does not show.
                full = true;
                child.layout(0, 0, 0, 0);
                continue;
            }
            int childTop = getPaddingTop() + lp.topMargin;
            child.layout(childLeft, childTop, childRight, childTop + child.getMeasuredHeight());
            // x moves past the right margin, so the next child's left margin is added on top of
            // it.
            x = childRight + lp.rightMargin;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type is turned into MarginLayoutParams here, keeping its width and
        // height.
        return new MarginLayoutParams(p);
    }
}

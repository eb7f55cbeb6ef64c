package com.em.org.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe right from the left edge to close the screen. attachToActivity moves the window's content
 * into this layout; a drag that starts within 24dp of the left edge moves the content with the
 * finger, and letting go past a third of the width finishes the activity (otherwise the content
 * goes back).
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity activity;
    private View content;
    private final int touchSlop;
    private final int edgeSize;
    private float downX;
    private float downY;
    private boolean dragging = false;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A move shorter than the system touch slop still counts as a tap, so small jitter near
        // the edge reaches the children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 24dp in pixels, rounded to nearest: at density 2.0 it is 24 * 2 + 0.5 = 48.5, cast to 48
        // px; at 1.5 it is 36.5, cast to 36 px.
        edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Wraps the activity's whole window content; call once, after its content view is set. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the window content. It is taken out before this layout is
        // added, because a view can have only one parent.
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the start point and later moves share one frame
                // whatever the content's translation is.
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = Math.abs(ev.getRawY() - downY);
                // Only a drag that starts at the left edge, goes right by more than the slop and
                // is more sideways than vertical is taken over. Returning true takes the rest of
                // the gesture from the children.
                if (downX <= edgeSize && dx > touchSlop && dx > dy) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so the content never moves left of its place.
                content.setTranslationX(Math.max(0, ev.getRawX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a width of 1080, a release past 360 px finishes the activity. A cancel is
                // treated like a release.
                if (content.getTranslationX() > getWidth() / 3f && activity != null) {
                    activity.finish();
                } else {
                    content.setTranslationX(0);
                }
                break;
        }
        return true;
    }
}

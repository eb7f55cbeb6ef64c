/*
 * Shows five rows from a WheelViewAdapter as children of a vertical LinearLayout, with the current
 * item in the middle row. Changing the adapter, the cyclic flag or the current item rebuilds the
 * rows. Drags are turned into whole-row steps and taps into offsets from the middle row, and both
 * go through setCurrentItem, which skips, clamps or wraps the index and then calls the shared
 * listener list. After the children are drawn, dispatchDraw paints the centre drawable and the two
 * shadows over them.
 */
package com.em.org.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.WheelChangedListener;

/**
 * A vertical picker wheel: it shows a few rows of its adapter with the current item in the middle.
 * Dragging moves the current item one row per row height dragged, a tap on a row above or below
 * the middle moves it to that row. With setCyclic the wheel wraps around at both ends; without,
 * an index outside the items is ignored. Listeners added with addChangingListener or
 * addChangedListener are told each change of the current item.
 */
public class WheelView extends LinearLayout {

    /**
     * Must stay odd so that VISIBLE_ITEMS / 2 (2 here) is the middle row that holds the current
     * item.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private final List<WheelChangedListener> listeners = new ArrayList<WheelChangedListener>();

    /**
     * Moves forward by whole rows as a drag is used up, so a leftover of less than one row carries
     * into the next move event.
     */
    private float lastY;
    /**
     * Fixed at ACTION_DOWN and used only to decide whether the gesture has become a drag.
     */
    private float downY;
    /**
     * Set once the finger moves more than a quarter row from downY; ACTION_UP then treats the
     * gesture as a drag rather than a tap.
     */
    private boolean moved;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Clears the skip-drawing flag that a ViewGroup starts with, so this view takes part in
        // its own drawing pass.
        setWillNotDraw(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        // An index past the new end is clamped to the last item, and to 0 for a null or empty
        // adapter; no listener is called. Example: currentItem 7 with a 3-item adapter becomes 2.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no adapter or no items there is nothing to select, so the call is ignored.
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps both ways. With count 10: -1 gives (-1 + 10) % 10 = 9, and 12 gives (2 + 10) %
            // 10 = 2.
            index = ((index % count) + count) % count;
        }
        // Setting the same index again rebuilds nothing and calls no listener.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        // Iterates over a copy so that a listener that adds another listener during its callback
        // does not break the loop.
        for (WheelChangedListener listener : new ArrayList<WheelChangedListener>(listeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public void addChangingListener(WheelChangedListener listener) {
        // Both add methods append to the same list, so one listener added through both is called
        // twice for each change.
        listeners.add(listener);
    }

    public void addChangedListener(WheelChangedListener listener) {
        // Nothing stops duplicates; each add means one more call for every change.
        listeners.add(listener);
    }

    /** The wheel's background drawable. */
    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable laid over the middle (current) row. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /** The fade drawn over the top and bottom rows, from the edge colour to the inner colour. */
    public void setShadowColor(int start, int end) {
        int[] colors = new int[] { start, end };
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    /** Lays out the visible rows again around the current item, reusing the row views. */
    private void rebuildItems() {
        // Every change of item, adapter or cyclic flag comes through here, so the rows always
        // reflect the current state.
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Old children are kept before removal so that row i's old view can be offered back to the
        // adapter as convertView for row i.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (count == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            // Example with currentItem 0: indices -2, -1, 0, 1, 2. A cyclic wheel of 10 shows 8,
            // 9, 0, 1, 2. A non-cyclic one builds the first two rows from the current item and
            // hides them.
            int index = currentItem - half + i;
            boolean empty = false;
            if (index < 0 || index >= count) {
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else {
                    empty = true;
                    index = currentItem;
                }
            }
            View convert = i < old.size() ? old.get(i) : null;
            View row = viewAdapter.getItem(index, convert, this);
            // A null row is skipped, which leaves fewer than five children, so the middle child
            // may then not be the current item.
            if (row == null) {
                continue;
            }
            // INVISIBLE rather than GONE, so hidden end rows keep their height and the current
            // item stays in the middle row.
            row.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(row, params);
        }
        invalidate();
    }

    private int rowHeight() {
        // Uses the first child's laid-out height. Before layout it falls back to a fifth of the
        // view, and to 1 when even that is zero. This keeps the drag loops, which subtract row on
        // each pass, from never ending.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : 1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int row = rowHeight();
        int width = getWidth();
        int middle = VISIBLE_ITEMS / 2;
        // The centre drawable needs at least three children so that child 2 exists to give its
        // bounds.
        if (centerDrawable != null && getChildCount() > middle) {
            View center = getChildAt(middle);
            centerDrawable.setBounds(0, center.getTop(), width, center.getBottom());
            centerDrawable.draw(canvas);
        }
        // setShadowColor always sets both shadows together, so checking topShadow alone is enough.
        if (topShadow != null) {
            // Each shadow covers two rows, which leaves only the middle row unshaded with five
            // rows.
            topShadow.setBounds(0, 0, width, row * 2);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - row * 2, width, getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every touch away from the child rows, so the whole gesture is handled in
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        int row = rowHeight();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Keeps a parent such as a scrolling container from taking the gesture away once it
            // starts on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
            lastY = event.getY();
            downY = lastY;
            moved = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - lastY;
            // Integer division: with a 40 px row the drag threshold is 10 px.
            if (Math.abs(event.getY() - downY) > row / 4) {
                moved = true;
            }
            // Dragging down selects earlier items. Example with row 40 and dy 95: two steps back,
            // lastY moves by 80, and 15 px carry over. At index 0 on a non-cyclic wheel the step
            // is ignored, but lastY still moves.
            while (dy >= row) {
                setCurrentItem(currentItem - 1);
                lastY += row;
                dy -= row;
            }
            while (dy <= -row) {
                setCurrentItem(currentItem + 1);
                lastY -= row;
                dy += row;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!moved) {
                // Row under the finger minus the middle row. Example with row 40: y 150 gives 3 -
                // 2 = +1, the next item, and y 10 gives 0 - 2 = -2.
                int tapped = (int) (event.getY() / row) - VISIBLE_ITEMS / 2;
                if (tapped != 0) {
                    setCurrentItem(currentItem + tapped);
                }
            }
            break;
        default:
            break;
        }
        // Returning true even for unhandled actions keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}

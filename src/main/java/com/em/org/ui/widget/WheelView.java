/*
 * Builds one TextView for each entry in a vertical LinearLayout inside the ScrollView and sizes
 * itself to show 2*offset+1 rows, so scrolling p rows down puts item p in the middle row. After a
 * touch ends it checks the scroll position every 50 ms until it stops, then snaps to the nearest
 * item, recolours the rows and calls the listener. setSeletion moves the selection from code
 * without calling the listener.
 */
package com.em.org.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of text items: the middle row is the selection, with offset blank rows above
 * the first item and below the last. Indices given to setSeletion and returned by getSeletedIndex
 * count from 0 at the first item; the index given to OnWheelViewListener.onSelected counts the
 * blank rows too (first item = offset).
 */
public class WheelView extends ScrollView {

    /**
     * Told when the wheel comes to rest on an item.
     */
    public static class OnWheelViewListener {
        /**
         * Does nothing by default, so a subclass overrides only what it needs.
         */
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Row height in dp; init turns it into pixels. Example: density 2 gives 72 px rows.
     */
    private static final int ITEM_DP = 36;
    private static final int COLOR_SELECTED = Color.parseColor("#FF1E88E5");
    private static final int COLOR_NORMAL = Color.parseColor("#FF999999");

    private LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Blank rows on each side; the default of 1 shows three rows.
     */
    private int offset = 1;
    private int itemHeight;
    /**
     * Index in items, blank rows included.
     */
    private int selectedIndex = 1;
    private OnWheelViewListener listener;

    private int lastScrollY = -1;
    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // Two reads 50 ms apart with the same scrollY mean the scrolling has ended.
            if (lastScrollY == getScrollY()) {
                settle();
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (ITEM_DP * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Call before setItems.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Shows these items and selects the first.
     */
    public void setItems(List<String> list) {
        items.clear();
        // The blank rows let the first and last items reach the middle row.
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setText(item);
            views.addView(tv);
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            // Example: offset 1 and 72 px rows give 216 px, which is three rows.
            lp.height = itemHeight * (offset * 2 + 1);
            setLayoutParams(lp);
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * (offset * 2 + 1)));
        }
        // Selects the first real item, which sits in the middle row at scrollY 0.
        selectedIndex = offset;
        scrollTo(0, 0);
        refreshColors();
    }

    /**
     * Selects the item at position (0 = first item); a position out of range selects the nearest
     * end.
     */
    public void setSeletion(int position) {
        int count = items.size() - offset * 2;
        if (count <= 0) {
            return;
        }
        // Example: with 5 items, position 9 becomes 4 and position -1 becomes 0.
        final int p = Math.max(0, Math.min(position, count - 1));
        selectedIndex = p + offset;
        refreshColors();
        // Posted so the scroll runs after any pending layout, when the content height is known.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, p * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    public String getSeletedItem() {
        // An index outside items gives an empty string.
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : "";
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            // Checking starts only when the touch ends; a fling keeps scrolling after ACTION_UP,
            // which is why the position is polled instead of settling at once.
            postDelayed(scrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Snaps to the nearest item once scrolling stops and reports it.
     */
    private void settle() {
        int count = items.size() - offset * 2;
        if (count <= 0 || itemHeight <= 0) {
            return;
        }
        // Rounds to the nearest row and clamps to the real items. Example: 72 px rows and scrollY
        // 110 give (110 + 36) / 72 = 2, so item 2 is selected and the view scrolls to 144.
        int p = Math.max(0, Math.min((getScrollY() + itemHeight / 2) / itemHeight, count - 1));
        smoothScrollTo(0, p * itemHeight);
        selectedIndex = p + offset;
        refreshColors();
        if (listener != null) {
            // items.get(selectedIndex) is the real item, since selectedIndex already includes
            // offset.
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    /**
     * Row i of views matches index i of items, blank rows included, so selectedIndex picks the row
     * to colour.
     */
    private void refreshColors() {
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}

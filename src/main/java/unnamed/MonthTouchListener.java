package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.em.org.cal.MonthPagerAdapter;

/**
 * Touches on a page of the month pager: where a touch starts is kept in the adapter; while the
 * adapter's swipe is off, the page keeps the touch to itself.
 */
public class MonthTouchListener implements View.OnTouchListener {

    private final MonthPagerAdapter adapter;

    public MonthTouchListener(MonthPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The start point is recorded only on ACTION_DOWN; the later moves of the same touch
            // are measured against it.
            MonthPagerAdapter.setStartX(adapter, event.getX());
            MonthPagerAdapter.setStartY(adapter, event.getY());
        }
        // Returning true keeps the touch on this page, so the pager does not swipe; false lets it
        // through.
        return !MonthPagerAdapter.isSwipeEnabled(adapter);
    }
}

package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.em.org.cal.WeekPagerAdapter;

/**
 * Touches on a page of the week pager: where a touch starts is kept in the adapter; while the
 * adapter's swipe is off, the page keeps the touch to itself.
 */
public class WeekTouchListener implements View.OnTouchListener {

    private final WeekPagerAdapter adapter;

    public WeekTouchListener(WeekPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event records the start point; moves and ups leave it alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            WeekPagerAdapter.setStartX(adapter, event.getX());
            WeekPagerAdapter.setStartY(adapter, event.getY());
        }
        // Returning true takes the touch. While swipe is on, false lets it go on to the view's own
        // handling.
        return !WeekPagerAdapter.isSwipeEnabled(adapter);
    }
}

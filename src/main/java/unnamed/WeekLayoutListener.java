package unnamed;

import android.view.ViewTreeObserver;

import com.em.org.cal.WeekView;

/**
 * For a week row of the month layout: once it is laid out and its month has been given (setWeek),
 * its day cells are bound, one time only.
 */
public class WeekLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final WeekView view;

    public WeekLayoutListener(WeekView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // This runs on every layout pass. The flag is set only when bindDays returns true, so a
        // false result tries again on the next layout.
        if (!WeekView.isBound(view) && view.getMonth() != null && view.bindDays()) {
            WeekView.setBound(view, true);
        }
    }
}

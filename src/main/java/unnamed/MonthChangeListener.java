package unnamed;

import com.em.org.set.EditUser;
import com.em.org.widget.wheel.WheelView;

/**
 * EditUser's birthday month wheel: index 0 is January, so the month is the index plus one. The day
 * wheel then follows the new month's length.
 */
public class MonthChangeListener implements WheelChangedListener {

    private final EditUser activity;

    public MonthChangeListener(EditUser activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Index 1 gives month 2, February.
        int month = newValue + 1;
        EditUser.setMonth(activity, month);
        // The day wheel is refitted to this month in the chosen year, so February gets 28 or 29
        // days.
        activity.onDateChanged(EditUser.getYear(activity), month);
    }
}

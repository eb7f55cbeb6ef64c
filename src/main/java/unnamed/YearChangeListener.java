package unnamed;

import com.em.org.set.EditUser;
import com.em.org.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * EditUser's birthday year wheel: the wheel lists the years from the calendar's year downwards
 * (index 0 is this year), so the chosen year is that year minus the index. The day wheel then
 * follows the month's length in the new year.
 */
public class YearChangeListener implements WheelChangedListener {

    private final EditUser activity;
    private final Calendar calendar;

    public YearChangeListener(EditUser activity, Calendar calendar) {
        this.activity = activity;
        this.calendar = calendar;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // For example, index 3 is three years before the calendar's year.
        int year = calendar.get(Calendar.YEAR) - newValue;
        EditUser.setYear(activity, year);
        // The month is kept, so the day wheel can shrink or grow, as February does between leap
        // and common years.
        activity.onDateChanged(year, EditUser.getMonth(activity));
    }
}

package unnamed;

import com.em.org.widget.YearDateTimePicker;
import com.em.org.widget.wheel.WheelView;

import java.util.List;

/**
 * YearDateTimePicker's year wheel listener: when the year changes, the day wheel switches between
 * the leap-year and common-year day lists as the two years differ.
 */
public class WheelChangeListener implements WheelChangedListener {

    private final YearDateTimePicker picker;

    public WheelChangeListener(YearDateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The list is raw, so entries are read through toString. oldValue and newValue are
        // positions in this list.
        List years = YearDateTimePicker.getYears(picker);
        // Entries are written "yyyy年": the first four characters are the year.
        int oldYear = Integer.parseInt(years.get(oldValue).toString().substring(0, 4));
        int newYear = Integer.parseInt(years.get(newValue).toString().substring(0, 4));
        // Both years are passed, so the day list changes only when one is a leap year and the
        // other is not.
        YearDateTimePicker.syncDayAdapter(picker, oldYear, newYear);
    }
}

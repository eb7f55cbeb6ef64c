package unnamed;

import com.em.org.set.EditUser;
import com.em.org.widget.wheel.WheelView;

/** EditUser's birthday day wheel: index 0 is the 1st, so the day is the index plus one. */
public class DayChangeListener implements WheelChangedListener {

    private final EditUser activity;

    public DayChangeListener(EditUser activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // For example, wheel index 30 sets day 31.
        EditUser.setDay(activity, newValue + 1);
    }
}

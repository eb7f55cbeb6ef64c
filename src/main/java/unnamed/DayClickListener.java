package unnamed;

import com.em.org.cal.DayView;

/** Told of a tap on a day cell of a week row. */
public interface DayClickListener {

    /**
     * Called once per tap, with the cell that was tapped.
     */
    void onDayClick(DayView dayView);
}

package unnamed;

import com.em.org.cal.DayView;

/** ScheduleFragment as the listener of its calendar's day cells (the weeks call it as a DayClickListener). */
public interface OnDayClickListener extends DayClickListener {

    /**
     * Same method as DayClickListener's, so one implementation serves both interfaces.
     */
    @Override
    void onDayClick(DayView dayView);
}

package unnamed;

import java.util.Calendar;

/** Calendar helpers of the month and week views. */
public class CalendarUtils {

    public static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    /** Puts from's moment and first day of the week into to. */
    public static void copy(Calendar from, Calendar to) {
        // The first day of the week is copied too, so to counts its week fields the way from does.
        to.setFirstDayOfWeek(from.getFirstDayOfWeek());
        to.setTimeInMillis(from.getTimeInMillis());
    }

    /** 1 (Sunday) to 7 (Saturday). */
    public static int getDayOfWeek(Calendar calendar) {
        // This value does not depend on the calendar's first day of the week.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}

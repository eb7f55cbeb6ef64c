package unnamed;

import java.util.Calendar;

/**
 * The pages of the calendar pagers: months, weeks (from Sunday) or days, page CENTER being the
 * present one (this month, this week, today) and each page one step from its neighbours.
 */
public class DateRange {

    /**
     * That makes 1201 pages with 600 on each side: about 50 years of months, 11.5 years of weeks,
     * or 1.6 years of days.
     */
    public static final int CENTER = 600;
    private static final int COUNT = 2 * CENTER + 1;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Today is fixed when the object is made; after midnight the centre stays on the old day until
     * a new DateRange is made.
     */
    private final CalendarDate today = CalendarDate.today();

    public int monthCount() {
        return COUNT;
    }

    /** The first day of the page's month. */
    public CalendarDate monthAt(int position) {
        Calendar c = today.toCalendar();
        // The day is set to the 1st before the step, so stepping from January 31 cannot land on a
        // clamped day such as February 28.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, position - CENTER);
        return CalendarDate.from(c);
    }

    public int weekCount() {
        return COUNT;
    }

    /** The Sunday the page's week starts on. */
    public CalendarDate weekAt(int position) {
        Calendar c = today.toCalendar();
        // SUNDAY is 1, so a Wednesday (4) moves back 3 days.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        c.add(Calendar.WEEK_OF_YEAR, position - CENTER);
        return CalendarDate.from(c);
    }

    public int dayCount() {
        return COUNT;
    }

    public CalendarDate dayAt(int position) {
        Calendar c = today.toCalendar();
        c.add(Calendar.DAY_OF_MONTH, position - CENTER);
        return CalendarDate.from(c);
    }

    /** The day page of a date. */
    public int indexOf(CalendarDate date) {
        // A date more than 600 days from today gives a page outside 0 to 1200.
        return CENTER + daysBetween(today.toCalendar(), date.toCalendar());
    }

    private static int daysBetween(Calendar from, Calendar to) {
        // Noon of both days, so that a daylight-saving hour does not move the count.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        a.set(Calendar.HOUR_OF_DAY, 12);
        b.set(Calendar.HOUR_OF_DAY, 12);
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) DAY);
    }
}

package unnamed;

import java.util.Calendar;
import java.util.Locale;

/**
 * A day of the calendar screens: year, month (0-based, as Calendar counts it) and day of month.
 * Two dates are equal when they name the same day; toString gives "yyyy-MM-dd", the form the
 * schedule store and the day states are keyed by.
 */
public class CalendarDate {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The day the calendar stands on. */
    public static CalendarDate from(Calendar calendar) {
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDate today() {
        return from(Calendar.getInstance());
    }

    /**
     * Same as today(); both read the clock at the call.
     */
    public static CalendarDate now() {
        return today();
    }

    public int getYear() {
        return year;
    }

    /** 0 for January. */
    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return day;
    }

    /** A new Calendar at the start (00:00) of this day. */
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        copyTo(calendar);
        return calendar;
    }

    /** Sets the calendar to the start (00:00) of this day. */
    public void copyTo(Calendar calendar) {
        // clear() first resets fields set() does not touch, such as the milliseconds, so two calls
        // for the same day give the same moment.
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
    }

    public boolean isLastDayOfMonth() {
        return day == toCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarDate)) {
            return false;
        }
        CalendarDate other = (CalendarDate) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Days never exceed 31 and months 11, so different dates get different hashes: year 1,
        // month 0, day 5 gives (12 + 0) * 32 + 5 = 389.
        return (year * 12 + month) * 32 + day;
    }

    @Override
    public String toString() {
        // Month is stored 0-based and printed 1-based: month 0, day 9 prints "-01-09". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }
}

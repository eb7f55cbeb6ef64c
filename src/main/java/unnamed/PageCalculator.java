package unnamed;

import java.util.Calendar;

/**
 * Which page of ScheduleFragment's calendar pager shows a date: page 600 is today's month (month
 * mode) or today's week (week mode, weeks starting on Sunday); each page before or after is one
 * month or week earlier or later.
 */
public class PageCalculator {

    public static final int TODAY_PAGE = 600;

    public int getMonthPage(CalendarDate date) {
        CalendarDate today = CalendarDate.today();
        // Years count as 12 months, so a date in the month after today's gives page 601 across a
        // year end too.
        int months = (date.getYear() * 12 + date.getMonth()) - (today.getYear() * 12 + today.getMonth());
        return TODAY_PAGE + months;
    }

    public int getWeekPage(CalendarDate date) {
        // Both days are Sundays, so the difference divides by 7 exactly.
        long days = weekStartDay(date) - weekStartDay(CalendarDate.today());
        return TODAY_PAGE + (int) (days / 7);
    }

    /** The day number (days since 1970, in local time) of the Sunday starting the date's week. */
    private static long weekStartDay(CalendarDate date) {
        Calendar c = date.toCalendar();
        // Back to the week's Sunday: a Thursday (5) moves by 1 - 5 = -4 days.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        // The zone and DST offsets make the day count local; rounding absorbs the hour a DST
        // change adds or removes.
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return Math.round(local / 86400000.0);
    }
}

package unnamed;

/** The text of a day cell: the day of the month. */
public class DateFormatter {

    public static final DateFormatter DEFAULT = new DateFormatter();

    public String format(CalendarDate date) {
        // A null date gives an empty cell text.
        return date == null ? "" : String.valueOf(date.getDayOfMonth());
    }
}

package unnamed;

import com.em.org.util.TimeUtil;

/**
 * The screens' time texts, from epoch milliseconds: a date and time ("yyyy-MM-dd HH:mm") or the
 * time of day ("HH:mm"). It formats through TimeUtil.
 */
public class TimeFormatter {

    /**
     * One shared instance, made when the class loads.
     */
    private static final TimeFormatter INSTANCE = new TimeFormatter();

    public static TimeFormatter getInstance() {
        return INSTANCE;
    }

    public String formatDateTime(long millis) {
        return TimeUtil.getInstance().formatToYMDHM_EN(millis);
    }

    public String formatHhmm(long millis) {
        return TimeUtil.getInstance().formatToHM_EN(millis);
    }

    /** Milliseconds as text; a blank or unreadable value gives an empty text. */
    public String format(String millis) {
        try {
            // Trim allows spaces around the number. A null, blank or out-of-range text throws a
            // RuntimeException and gives "".
            return formatDateTime(Long.parseLong(millis.trim()));
        } catch (RuntimeException e) {
            return "";
        }
    }
}

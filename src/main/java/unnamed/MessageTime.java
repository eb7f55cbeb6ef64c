package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time of a message row: epoch milliseconds as text shown as "MM-dd HH:mm"; other text is
 * shown as it is.
 */
class MessageTime {

    static String format(String millis) {
        // A null time shows as empty text.
        if (millis == null) {
            return "";
        }
        try {
            // Surrounding spaces are dropped. The time zone is the device's default; the locale
            // only sets the formatting.
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            // Text that isn't a number is shown unchanged.
            return millis;
        }
    }
}

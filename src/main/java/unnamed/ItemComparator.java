package unnamed;

import com.em.org.cal.SchedulePagerAdapter;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders a day's rows of the schedule pager by begin time, the earliest first (an unreadable time
 * last). The rows' own values are all it reads, so the adapter is not kept.
 */
public class ItemComparator implements Comparator<HashMap<String, String>> {

    public ItemComparator(SchedulePagerAdapter adapter) {
    }

    @Override
    public int compare(HashMap<String, String> a, HashMap<String, String> b) {
        // Long.compare cannot overflow the way subtracting two begin times could.
        return Long.compare(begin(a), begin(b));
    }

    private static long begin(HashMap<String, String> item) {
        try {
            // A missing key throws NumberFormatException too, so rows without a begin time also
            // sort last.
            return Long.parseLong(item.get("begintime"));
        } catch (RuntimeException e) {
            return Long.MAX_VALUE;
        }
    }
}

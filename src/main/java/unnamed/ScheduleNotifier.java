package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.em.org.AppContext;
import com.em.org.alarm.AlarmReceiver;
import com.em.org.entity.CalendarItem;

import java.util.Calendar;

/**
 * A schedule's reminder on the AlarmManager: at the remind moment (the item's begin time less its
 * remind, see RemindRedoHelper) an "unlock" broadcast carrying the item goes to AlarmReceiver,
 * which opens AlarmActivity. A daily or weekly redo repeats the alarm; a monthly one sets the next
 * moment to come. One alarm per item id; no remind, or a single moment already past, sets none.
 */
public class ScheduleNotifier {

    public static final String ACTION = "unlock";

    private final Context context = AppContext.getInstance();
    private final AlarmManager alarmManager = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);

    /** Sets (or replaces) the item's alarm; returns the first moment it goes off, or -1 for none. */
    public long schedule(CalendarItem item, Integer redo) {
        // Cancelled first so an item never has two alarms, and so an item that now needs none
        // loses its old one.
        cancel(item);
        int minutes = RemindRedoHelper.remindMinutes(item.getRemind());
        // A negative value from remindMinutes means no remind.
        if (minutes < 0) {
            return -1;
        }
        long now = System.currentTimeMillis();
        Calendar moment = Calendar.getInstance();
        // For example, a begin of 10:00 with a 15-minute remind gives 9:45. The 1000L keeps the
        // product in long.
        moment.setTimeInMillis(Long.parseLong(item.getBegintime()) - minutes * 60 * 1000L);
        int step = redo == null ? RemindRedoHelper.REDO_ONCE : redo;
        if (step == RemindRedoHelper.REDO_ONCE) {
            if (moment.getTimeInMillis() <= now) {
                return -1;
            }
            alarmManager.set(AlarmManager.RTC_WAKEUP, moment.getTimeInMillis(), pending(item));
            return moment.getTimeInMillis();
        }
        // A repeating remind already past moves forward in whole steps until it lies after now.
        while (moment.getTimeInMillis() <= now) {
            if (step == RemindRedoHelper.REDO_DAY) {
                moment.add(Calendar.DAY_OF_MONTH, 1);
            } else if (step == RemindRedoHelper.REDO_WEEK) {
                moment.add(Calendar.WEEK_OF_YEAR, 1);
            } else {
                // Any redo other than day or week steps monthly. Calendar clamps the day, so Jan
                // 31 plus one month gives the month's last day.
                moment.add(Calendar.MONTH, 1);
            }
        }
        // Months differ in length, so a monthly remind is set once for its next moment rather than
        // repeated.
        if (step == RemindRedoHelper.REDO_MONTH) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, moment.getTimeInMillis(), pending(item));
        } else {
            long interval = step == RemindRedoHelper.REDO_DAY ? AlarmManager.INTERVAL_DAY
                    : 7 * AlarmManager.INTERVAL_DAY;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, moment.getTimeInMillis(), interval,
                    pending(item));
        }
        return moment.getTimeInMillis();
    }

    public void cancel(CalendarItem item) {
        alarmManager.cancel(pending(item));
    }

    private PendingIntent pending(CalendarItem item) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION);
        intent.putExtra("data", item);
        // The item id is the request code, so each id has one alarm. FLAG_UPDATE_CURRENT replaces
        // the carried item, and cancel finds the same intent.
        return PendingIntent.getBroadcast(context, item.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

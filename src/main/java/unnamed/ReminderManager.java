package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.em.org.AppContext;
import com.em.org.alarm.AlarmReceiver;
import com.em.org.entity.CalendarItem;

/**
 * Sets a calendar item's reminder again from what the item now says: its alarm (AlarmReceiver's
 * "unlock" broadcast) is cancelled, and set anew only while a reminder is asked for (the remind
 * values of RemindRedoHelper: on time or that long before the begin time), the user is not absent
 * (status 3) and that moment is still ahead.
 */
public class ReminderManager {

    private static final int STATE_ABSENT = 3;

    public void refresh(CalendarItem item) {
        Context context = AppContext.getInstance();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("unlock");
        intent.putExtra("data", item);
        // The item id is the request code, so each item's alarm is found again for cancel.
        // FLAG_UPDATE_CURRENT puts the current item in the extras. Android 12 and later require a
        // mutability flag.
        PendingIntent alarm = PendingIntent.getBroadcast(context, item.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The old alarm is always cancelled first, so an item that no longer needs a reminder
        // loses it.
        alarmManager.cancel(alarm);

        long begin;
        try {
            begin = Long.parseLong(item.getBegintime());
        } catch (NumberFormatException e) {
            // An unreadable begin time leaves the item with no alarm.
            return;
        }
        int minutes = RemindRedoHelper.remindMinutes(item.getRemind());
        boolean absent = item.getStatus() != null && item.getStatus().intValue() == STATE_ABSENT;
        long at = begin - minutes * 60 * 1000L;
        // Minutes of -1 mean no reminder. Moments already past are not set.
        if (minutes >= 0 && !absent && at > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, alarm);
        }
    }
}

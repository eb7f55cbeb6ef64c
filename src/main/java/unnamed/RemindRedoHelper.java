package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.em.org.calendar.RemindSet;
import com.em.org.calendar.RepeatSet;
import com.em.org.entity.CalendarItem;
import com.em.org.vo.RemindTime;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The remind and repeat ("redo") choice of a schedule, notice or activity. It opens the picking
 * screens (calendar/RemindSet, RepeatSet), keeps what they answer and gives the texts.
 * Remind: 1 none, 2 on time, 3 to 7 that long before the begin time (see REMIND_MINUTES).
 * Redo: 1 once, 2 every day, 3 every week, 4 every month.
 */
public class RemindRedoHelper {

    /**
     * Remind and redo values start at 1; value v's text is at index v - 1.
     */
    public static final int REMIND_NONE = 1;
    public static final int REDO_ONCE = 1;
    public static final int REDO_DAY = 2;
    public static final int REDO_WEEK = 3;
    public static final int REDO_MONTH = 4;

    /**
     * Seven texts, so valid remind values are 1 to 7.
     */
    private static final String[] REMIND_TEXTS = {"不提醒", "准时提醒", "提前5分钟", "提前15分钟",
            "提前30分钟", "提前1小时", "提前1天"};
    /** Minutes before the begin time, by remind value 2 to 7. */
    private static final int[] REMIND_MINUTES = {0, 5, 15, 30, 60, 24 * 60};
    private static final String[] REDO_TEXTS = {"不重复", "每天", "每周", "每月"};
    private static final String[] MENU_ITEMS = {"设置提醒"};

    /**
     * A new helper starts at no reminder and no repeat.
     */
    private Integer remind = REMIND_NONE;
    private Integer redo = REDO_ONCE;

    public Integer getRemind() {
        return remind;
    }

    public void setRemind(Integer remind) {
        this.remind = remind;
    }

    public Integer getRedo() {
        return redo;
    }

    public void setRedo(Integer redo) {
        this.redo = redo;
    }

    /** The remind's text; a value outside 1 to 7 (an unset remind) gives an empty text. */
    public String getRemindText(int remind) {
        if (remind < 1 || remind > REMIND_TEXTS.length) {
            return "";
        }
        return REMIND_TEXTS[remind - 1];
    }

    public String getRedoText(int redo) {
        if (redo < 1 || redo > REDO_TEXTS.length) {
            return "";
        }
        return REDO_TEXTS[redo - 1];
    }

    /**
     * Minutes the reminder goes off before the begin time, or -1 when the value asks for no
     * reminder.
     */
    public static int remindMinutes(Integer remind) {
        // Null, 1 or less, or above 7 gives -1. Example: remind 6 gives 60.
        if (remind == null || remind <= REMIND_NONE || remind > REMIND_TEXTS.length) {
            return -1;
        }
        return REMIND_MINUTES[remind - 2];
    }

    /**
     * A schedule's reminder as the server keeps it (the "remind" of a private event): one entry
     * whose type is the redo (once, every day, week or month) and whose time is the moment the
     * reminder goes off, the begin time when no reminder is asked for.
     */
    public static ArrayList<RemindTime> toRemindTimes(long begin, Integer remind, Integer redo) {
        String type = RemindTime.RemindType.ONETIME;
        // A null or unknown redo is sent as a one-time reminder.
        if (redo != null && redo == REDO_DAY) {
            type = RemindTime.RemindType.EVERYDAY;
        } else if (redo != null && redo == REDO_WEEK) {
            type = RemindTime.RemindType.WEEKDAY;
        } else if (redo != null && redo == REDO_MONTH) {
            type = RemindTime.RemindType.MONTH;
        }
        Calendar c = Calendar.getInstance();
        // Math.max turns the -1 of "no reminder" into 0, so the time is the begin time. Example:
        // begin 10:00 with remind 4 (15 minutes) gives 9:45.
        c.setTimeInMillis(begin - Math.max(0, remindMinutes(remind)) * 60 * 1000L);
        RemindTime time = new RemindTime();
        // Calendar.MONTH counts from 0, hence the +1. DAY_OF_WEEK runs from Sunday = 1, so the - 1
        // gives Sunday 0 to Saturday 6. Fields are in the device's default time zone.
        time.setTime(type, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK) - 1,
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        ArrayList<RemindTime> list = new ArrayList<RemindTime>();
        list.add(time);
        return list;
    }

    /** The redo a reminder type of toRemindTimes stands for. */
    public static int redoOf(String type) {
        if (RemindTime.RemindType.EVERYDAY.equals(type)) {
            return REDO_DAY;
        } else if (RemindTime.RemindType.WEEKDAY.equals(type)) {
            return REDO_WEEK;
        } else if (RemindTime.RemindType.MONTH.equals(type)) {
            return REDO_MONTH;
        }
        return REDO_ONCE;
    }

    /** Opens the remind picker on the given value; its title bar takes the colour resource. */
    public void showRemindDialog(Activity activity, int color, Integer current) {
        Intent intent = new Intent(activity, RemindSet.class);
        // With no current value, the picker opens on "no reminder".
        intent.putExtra("currentRemind", current == null ? REMIND_NONE : current.intValue());
        intent.putExtra("color", color);
        activity.startActivityForResult(intent, RequestCodes.REMIND);
    }

    /**
     * Same as showRemindDialog.
     */
    public void showRemindChooser(Activity activity, int color, Integer current) {
        showRemindDialog(activity, color, current);
    }

    public void showRedoDialog(Activity activity, int color, Integer current) {
        Intent intent = new Intent(activity, RepeatSet.class);
        intent.putExtra("currentRepeat", current == null ? REDO_ONCE : current.intValue());
        intent.putExtra("color", color);
        activity.startActivityForResult(intent, RequestCodes.REDO);
    }

    /**
     * Keeps a choice the pickers answered and shows its text in the given view (a null view is
     * left out). Other request codes and cancelled pickers change nothing.
     */
    public void handleResult(int requestCode, int resultCode, Intent data, TextView remindView,
            TextView redoView) {
        // A cancelled picker or one with no data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == RequestCodes.REMIND) {
            // When the extra is missing, the kept remind stays.
            remind = data.getIntExtra("remindResult", remind);
            if (remindView != null) {
                remindView.setText(getRemindText(remind));
            }
        } else if (requestCode == RequestCodes.REDO) {
            redo = data.getIntExtra("repeatResult", redo);
            if (redoView != null) {
                redoView.setText(getRedoText(redo));
            }
        }
    }

    /** The entries of a notice's menu. */
    public String[] getMenuItems() {
        return MENU_ITEMS;
    }

    /** A menu of the given entries; "设置提醒" opens the remind picker on the kept remind. */
    public void showMenu(final Activity activity, final int color, final String[] items) {
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entry is matched by its text, not its position, so callers may list other
                // entries; only this one acts.
                if (MENU_ITEMS[0].equals(items[which])) {
                    showRemindDialog(activity, color, remind);
                }
            }
        }).show();
    }

    /**
     * A notice's answer from the remind picker: the remind is kept and saved on the notice's
     * calendar item (fromType 2), when it has one, and its alarm is set again (ReminderManager).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Integer notifyId) {
        // Only the remind picker's answer is handled; redo answers are ignored here.
        if (requestCode != RequestCodes.REMIND || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        remind = data.getIntExtra("remindResult", remind);
        CalendarItemDao dao = new CalendarItemDao();
        // fromType 2 with notifyId finds the notice's calendar item.
        CalendarItem item = dao.findItem(2, notifyId);
        if (item != null) {
            item.setRemind(remind);
            dao.update(item);
            // The alarm is set again after the update, so it follows the new remind.
            new ReminderManager().refresh(item);
        }
    }
}

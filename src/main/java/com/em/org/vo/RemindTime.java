/*
 * Holds one reminder as a type tag plus a time string whose layout depends on the type, and
 * renders it as Chinese display text. setTime packs calendar fields into that string,
 * setText(type, time) unpacks it, and text() always rebuilds the display from the stored type and
 * time. A one-time or None reminder stores epoch millis as decimal text, parsed and formatted
 * through TimeUtil. The repeating types store zero-padded fields separated by spaces, and the
 * static text joins a list of reminders into one line.
 */
package com.em.org.vo;

import android.text.TextUtils;

import com.em.org.util.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class RemindTime implements Serializable {
    public static class RemindType {
        public static final String NONE = "None";
        public static final String DEFAULT = NONE;
        public static final String ONETIME = "OneTime";
        public static final String EVERYDAY = "EveryDay";
        public static final String WEEKDAY = "EveryWeek";
        public static final String MONTH = "EveryMonth";
        public static final String YEAR = "EveryYear";
    }

    public RemindTime() {
    }

    public RemindTime(String type, String time) {
        this.type = type;
        this.time = time;
    }

    /**
     * Encodes by type: EVERYDAY as "HH:mm", WEEKDAY as "ww HH:mm", MONTH as "dd HH:mm", YEAR as
     * "MM dd HH:mm"; WEEKDAY with weekday 3, hour 9 and minute 5 stores "03 09:05". An unknown
     * type sets type but leaves time unchanged, and a null type throws NullPointerException from
     * the switch.
     */
    public void setTime(String type, int year, int month, int day, int weekday, int hour, int minute) {
        this.type = type;
        switch (type) {
            case RemindType.ONETIME:
            case "None":
                // month is 1-based here because it fills the MM field of yyyy-MM-dd HH:mm; if
                // TimeUtil cannot parse the text, time becomes "0".
                String ymdhm = String.format("%04d", year) +
                        "-" + String.format("%02d", month) +
                        "-" + String.format("%02d", day) +
                        " " + String.format("%02d", hour) +
                        ":" + String.format("%02d", minute);
                long millis = TimeUtil.getInstance().parseFromYMDHM_EN(ymdhm);
                time = String.valueOf(millis);
                break;
            case RemindType.EVERYDAY:
                time = String.format("%02d", hour) + ":" + String.format("%02d", minute);
                break;
            case RemindType.WEEKDAY:
                time = String.format("%02d", weekday) + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute);
                break;
            case RemindType.MONTH:
                time = String.format("%02d", day) + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute);
                break;
            case RemindType.YEAR:
                time = String.format("%02d", month) + " " + String.format("%02d", day) + " " + String.format("%02d", hour) + ":" + String.format("%02d", minute);
                break;
        }
    }

    /**
     * Updates this object's type and time first, then returns a new instance holding the same two
     * values; text is not copied, but text() rebuilds it anyway.
     */
    public RemindTime format2Model(String type, int year, int month, int day, int weekday, int hour, int minute) {
        this.setTime(type, year, month, day, weekday, hour, minute);
        RemindTime model = new RemindTime(type, time);
        return model;
    }

    /**
     * Index 0 is Sunday, so a stored weekday must be 0 to 6, one less than Calendar.DAY_OF_WEEK
     * for the same day.
     */
    private static final String[] WEEKDAYS = new String[]{
            "周日", "周一", "周二",
            "周三", "周四", "周五", "周六"};

    /**
     * Builds the display from separate fields; a later call to text() replaces this from type and
     * time.
     */
    public void setText(String type, int year, int month, int day, int weekday, int hour, int minute) {
        switch (type) {
            case RemindType.ONETIME:
            case RemindType.NONE:
                text = String.format("%04d", year) +
                        "-" + String.format("%02d", month) +
                        "- " + String.format("%02d", day)
                        + " " + String.format("%02d", hour) + "时"
                        + String.format("%02d", minute) + "分";
                break;
            case RemindType.EVERYDAY:
                text = "每天 " + String.format("%02d", hour) + "时"
                        + String.format("%02d", minute) + "分";
                break;
            case RemindType.WEEKDAY:
                text = "每" + WEEKDAYS[weekday] + " " + String.format("%02d", hour) + "时"
                        + String.format("%02d", minute) + "分";
                break;
            case RemindType.MONTH:
                text = "每月 " + String.format("%02d", day) + "日 "
                        + String.format("%02d", hour) + "时"
                        + String.format("%02d", minute) + "分";
                break;
            case RemindType.YEAR:
                text = "每年 " + String.format("%02d", month) + " "
                        + String.format("%02d", day) + " "
                        + String.format("%02d", hour) + "时"
                        + String.format("%02d", minute) + "分";
                break;
        }
    }

    public void setText(String type, String time) {
        switch (type) {
            case RemindType.ONETIME:
            case RemindType.NONE:
                // time is read as epoch millis, and an empty or non-numeric value formats the
                // current time instead.
                text = TimeUtil.getInstance().formatToYMDHM_EN(time);
                break;
            case RemindType.EVERYDAY:
                text = "每天 " + time;
                break;
            case RemindType.WEEKDAY:
                if (!TextUtils.isEmpty(time)) {
                    String[] splits = time.split(" ");
                    // The first field indexes WEEKDAYS, so "03 09:05" becomes 每周三 09:05; an index
                    // outside 0 to 6 throws ArrayIndexOutOfBoundsException.
                    int weekday = Integer.valueOf(splits[0]);
                    text = "每" + WEEKDAYS[weekday] + " " + splits[1];
                }
                break;
            case RemindType.MONTH:
                if (!TextUtils.isEmpty(time)) {
                    String[] splits = time.split(" ");
                    text = "每月" + splits[0] + "日 " + splits[1];
                }
                break;
            case RemindType.YEAR:
                if (!TextUtils.isEmpty(time)) {
                    String[] splits = time.split(" ");
                    // A YEAR value "MM dd HH:mm" is shown as 每年 MM-dd HH:mm.
                    text = "每年 " + splits[0] + "-" + splits[1] + " " + splits[2];
                }
                break;
        }
    }

    private String text = "";

    public String text() {
        this.setText(type, time);
        return text;
    }

    /**
     * Formats time as epoch millis whatever the type, and falls back to the current time when time
     * is not a number.
     */
    public String none() {
        return TimeUtil.getInstance().formatToYMDHM_EN(time);
    }

    private String type = RemindType.NONE;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String time = "";

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public static String text(List<RemindTime> remindList) {
        String text = "";
        if (remindList == null || remindList.size() == 0) {
            text = "";
        } else {
            //noinspection Convert2streamapi
            for (RemindTime remindTime : remindList) {
                // Each entry gets a leading full-width comma, and the first one is cut off below,
                // so entries A and B give "A，B".
                text += "，" + remindTime.text();
            }
            text = text.substring(1);
        }
        // A lone "None" reminder is shown as no reminder at all
        if (remindList != null && remindList.size() == 1 && RemindType.NONE.equals(remindList.get(0).getType())) {
            text = "";
        }
        return text;
    }
}

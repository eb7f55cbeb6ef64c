/*
 * Converts between epoch-millisecond instants and display strings, using shared static
 * SimpleDateFormat patterns in the device's default locale and time zone. Each formatToX overload
 * builds a Calendar from the millis and formats its Date. Most String overloads first turn the
 * text into millis through getMills, which falls back to the current time. The parseFromX methods
 * go the other way and return 0 when the text does not match its pattern. formatToNews measures
 * against todayCalendar, captured when the instance is built, while getCommentTime reads the clock
 * on every call.
 */
package com.em.org.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    private static TimeUtil util;

    /**
     * All format and parse methods share these static formatters, and each one takes the default
     * locale and time zone when the class is loaded.
     */
    private static final SimpleDateFormat ymd_hm_en = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static final SimpleDateFormat ymd_en = new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat md_hm_en = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat md_en = new SimpleDateFormat("MM-dd");

    private static final SimpleDateFormat md_zh = new SimpleDateFormat("MM月dd日");

    private static final SimpleDateFormat hm_en = new SimpleDateFormat("HH:mm");

    private static final SimpleDateFormat m_en = new SimpleDateFormat("MM月");

    /**
     * The E field writes and reads a day name in the default locale, so parseFromYMDW only accepts
     * text produced under that same locale.
     */
    private static final SimpleDateFormat ymd_w = new SimpleDateFormat("yyyy.MM.dd E");
    private static final SimpleDateFormat md_w = new SimpleDateFormat("MM月dd日 E");

    /**
     * Compact form with eight digits and no separators, used only by formatToYMD.
     */
    private static final SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");

    private static final SimpleDateFormat ymd_w_hm = new SimpleDateFormat("yyyy.MM.dd E HH:mm");

    /**
     * Every call builds a new instance, so todayCalendar is fresh. It also replaces the static
     * util.
     */
    public static TimeUtil getInstance() {
        util = new TimeUtil();
        return util;
    }

    /**
     * Reference day for formatToNews, fixed when the instance is constructed, so an instance kept
     * past midnight keeps comparing against the earlier day.
     */
    private Calendar todayCalendar;

    public TimeUtil() {
        this.todayCalendar = Calendar.getInstance();
    }


    public long getTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Reads origin as decimal epoch millis; a null, empty or non-numeric string makes Long.valueOf
     * throw, and that gives the current time instead, so the overloads that use this fall back
     * rather than fail.
     */
    private long getMills(String origin) {
        long mills;
        try {
            mills = Long.valueOf(origin);
        } catch (Exception e) {
            mills = System.currentTimeMillis();
        }
        return mills;
    }

    public String formatToYMDHM_EN(String origin) {
        long mills = getMills(origin);
        return formatToYMDHM_EN(mills);
    }

    public String formatToYMDHM_EN(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return ymd_hm_en.format(date);
    }

    public String formatToYMD_EN(String origin) {
        long mills = getMills(origin);
        return formatToYMD_EN(mills);
    }

    public String formatToYMD_EN(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return ymd_en.format(date);
    }

    public String formatToYMD(String origin) {
        long mills = getMills(origin);
        return formatToYMD(mills);
    }

    public String formatToYMD(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return ymd.format(date);
    }

    public String formatToMDHM_EN(String origin) {
        long mills = getMills(origin);
        return formatToMDHM_EN(mills);
    }

    public String formatToMDHM_EN(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return md_hm_en.format(date);
    }


    public String formatToMD_ZH(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return md_zh.format(date);
    }

    public String formatToMD_ZH(String origin) {
        long mills = getMills(origin);
        return formatToMD_ZH(mills);
    }

    public String formatToMD_EN(String origin) {
        long mills = getMills(origin);
        return formatToMD_EN(mills);
    }

    public String formatToMD_EN(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return md_en.format(date);
    }


    //时间转换
    public String formatToHM_EN(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return hm_en.format(date);
    }

    /**
     * Unlike the other String overloads, this one skips getMills, so a null or non-numeric string
     * throws NumberFormatException rather than falling back to the current time.
     */
    public String formatToHM_EN(String origin) {
        Calendar calendar = Calendar.getInstance();
        long mills = Long.valueOf(origin);
        calendar.setTimeInMillis(mills);
        Date date = calendar.getTime();
        return hm_en.format(date);
    }

    public String formatToMM_EN(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return m_en.format(date);
    }

    public String formatToYMDW(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return ymd_w.format(date);
    }

    public String formatToMDW(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();
        return md_w.format(date);
    }

    /**
     * [Method] formatToNews 新闻类的时间显示规则... [Return] String
     */
    public String formatToNews(long origin) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        Date date = calendar.getTime();

        String datetime;
        // Only the year and day-of-year are compared, so calendar days count, not elapsed hours:
        // 23:59 yesterday and 00:01 today are one day apart.
        int todayYear = todayCalendar.get(Calendar.YEAR);
        int todayDay = todayCalendar.get(Calendar.DAY_OF_YEAR);
        int tempYear = calendar.get(Calendar.YEAR);
        int tempDay = calendar.get(Calendar.DAY_OF_YEAR);
        // Across a year boundary the relative labels are skipped, so a time on the last day of the
        // previous year shows as MM-dd, not 昨天.
        if (todayYear == tempYear) {
            if (tempDay - todayDay == -1) {
                datetime = "昨天";
            } else if (tempDay - todayDay == -2) {
                datetime = "前天";
            } else if (tempDay - todayDay < -2) {
                datetime = md_en.format(date);
            } else {
                // Reached for today and for any later day of the same year, and both show only
                // HH:mm.
                datetime = hm_en.format(date);
            }
        } else {
            datetime = md_en.format(date);

        }
        return datetime;
    }

    public String formatToMD_W_HM(long origin) {
        // Splitting "yyyy-MM-dd HH:mm" on a hyphen or a space yields four parts: year, month, day
        // and HH:mm.
        String[] tmp = formatToYMDHM_EN(origin).split("-| ");
        int year = Integer.valueOf(tmp[0]);
        int month = Integer.valueOf(tmp[1]);
        int day = Integer.valueOf(tmp[2]);
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so the 1-based month from the text is reduced by one; hour
        // and minute keep the current clock values, which do not change the weekday.
        calendar.set(year, month - 1, day);
        int number = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 is padding; a Thursday
        // gives 5 and selects 星期四.
        String[] str = { "", "星期日 ","星期一 ", "星期二 ", "星期三 ", "星期四 ", "星期五 ","星期六 "};
        return tmp[1] + "月" + tmp[2] + "日 " + str[number] + tmp[3];
    }

    /**
     * A string that does not match yyyy-MM-dd HH:mm is printed as an error and yields 0, the epoch
     * instant.
     */
    public long parseFromYMDHM_EN(String ymdhm_str) {
        Date date;
        Calendar calendar = Calendar.getInstance();
        long mills = 0;
        try {
            date = ymd_hm_en.parse(ymdhm_str);
            calendar.setTime(date);
            mills = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }

    /**
     * The same rule applies here with yyyy-MM-dd: a mismatch yields 0, and the parsed time is
     * local midnight of that day.
     */
    public long parseFromYMD_EN(String ymd_str) {
        Date date;
        Calendar calendar = Calendar.getInstance();
        long mills = 0;
        try {
            date = ymd_en.parse(ymd_str);
            calendar.setTime(date);
            mills = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }

    public long parseFromYMDWHM(String ymdw, int[] time) {
        long mills = 0;
        String tmpString;
        // time[0] is the hour and time[1] the minute, so the array needs at least two entries;
        // only the minute is zero-padded, so {9, 5} builds ymdw + " 9:05".
        if (time[1] < 10) {
            tmpString = ymdw + " " + time[0] + ":" + "0" + time[1];
        } else {
            tmpString = ymdw + " " + time[0] + ":" + time[1];
        }
        try {
            Date date = ymd_w_hm.parse(tmpString);
            mills = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }

    public long parseFromYMDW(String ymdw) {
        long mills = 0;
        try {
            Date date = ymd_w.parse(ymdw);
            mills = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mills;
    }

    public int getIndexOfWeek(String origin) {
        Calendar calendar = Calendar.getInstance();
        // A date that fails to parse becomes 0 millis, so the result is the epoch's weekday in
        // local time; values run from 1 for Sunday to 7 for Saturday.
        calendar.setTimeInMillis(parseFromYMD_EN(origin));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getIndexOfWeek(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getIndexOfMonth(String origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseFromYMD_EN(origin));
        // DATE is the day of the month, from 1 to 31.
        return calendar.get(Calendar.DATE);
    }

    public int getIndexOfMonth(long origin) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(origin);
        return calendar.get(Calendar.DATE);
    }

    public String getCommentTime(long time) {
        // Elapsed millis are split into whole days, then leftover hours, then leftover minutes;
        // 5,400,000 ms gives day 0, hour 1 and minute 30, and the result is 1小时前.
        long temp = getTime() - time;
        long day = temp / (1000 * 60 * 60 * 24);
        long hour = (temp - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (temp - day * (1000 * 60 * 60 * 24) - (1000 * 60 * 60 * hour)) / (1000 * 60);
        // Integer division truncates toward zero, so a time under an hour in the future gives hour
        // 0 and minute ≤ 0, hence 刚刚. A time further ahead gives a negative hour and 未知, and one
        // over a day ahead gives a count such as -1天前.
        if (day == 0) {
            if (hour > 0) {
                return hour + "小时前";
            } else if (hour == 0 && minute > 0) {
                return minute + "分钟前";
            } else if (hour == 0 && minute <= 0) {
                return "刚刚";
            } else {
                return "未知";
            }
        } else {
            return day + "天前";
        }
    }

    public String getStringTime() {
        // Passes the current time, so the difference is about zero and the result is normally 刚刚.
        return getCommentTime(getTime());
    }

    public int getDays(Calendar now) {
        Calendar cal = Calendar.getInstance();
        // Months are 0-based, so (1970, 0, 1) is the first of January 1970 at local midnight, and
        // the result counts whole days from there, truncated.
        cal.set(1970, 0, 1, 0, 0, 0);
        return (int) ((now.getTimeInMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24));
    }


}

/*
 * Builds one month grid from the view_month layout. It finds the first day of the week that holds
 * the month's first day, then gives each inflated week row its start date, one week later per row,
 * with the fragment as click listener. The month's cells are read back row by row through getDays
 * or getDayViewsByIndex.
 */
package com.em.org.cal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.em.org.R;
import com.em.org.fragment.ScheduleFragment;

import java.util.Calendar;
import java.util.LinkedList;

import unnamed.CalendarDate;
import unnamed.CalendarUtils;

@SuppressLint("ClickableViewAccessibility")
public class MonthView extends LinearLayout {
    /**
     * initCalendar overwrites and returns this field, so the constructor fills a fresh Calendar
     * from it before adding weeks, keeping it at the grid start.
     */
    private final Calendar calendar = CalendarUtils.newCalendar();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private CalendarDate month;
    private LinkedList<WeekView> weeks = new LinkedList<WeekView>();

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthView(Context context, ScheduleFragment fragment, CalendarDate monthDate) {
        super(context);
        this.month = monthDate;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_month, this);
        Calendar c = initCalendar();
        if(getChildCount() > 0) {
            ViewGroup weekContainer = (ViewGroup) getChildAt(0);
            for (int i = 0; i < weekContainer.getChildCount(); i++) {
                View weekView = weekContainer.getChildAt(i);
                Calendar activeDate = Calendar.getInstance();
                CalendarUtils.copy(c, activeDate);
                // Row i starts i weeks after the grid start; row 2, for example, starts 14 days
                // later.
                activeDate.add(Calendar.WEEK_OF_YEAR, i);
                WeekView view = (WeekView) weekView;
                // setWeek only stores these values; a row's cells get dates when its setupDays or
                // bindDays runs.
                view.setWeek(fragment, monthDate, CalendarDate.from(activeDate));
                view.setDayViewClickListener(fragment);
                weeks.add(view);
            }
        }
    }

    public LinkedList<WeekView> getWeeks() {
        return weeks;
    }

    public LinkedList<DayView> getDays() {
        LinkedList<DayView> days = new LinkedList<>();
        for (WeekView week : weeks) {
            days.addAll(week.getDays());
        }
        return days;
    }

    /**
     * Keys 0..n-1 follow getDays order, and a new array is built on each call, so an index is only
     * valid while the rows' day lists stay the same.
     */
    public SparseArray<DayView> getDayViewsByIndex() {
        SparseArray<DayView> map = new SparseArray<>();
        int i = 0;
        for (WeekView week : weeks) {
            for (DayView dayView : week.getDays()) {
                map.put(i++, dayView);
            }
        }
        return map;
    }

    public CalendarDate getMonth() {
        return month;
    }

    // Moves back to the first day of the week that contains the month's first day
    private Calendar initCalendar() {
        month.copyTo(calendar);
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        int dow = CalendarUtils.getDayOfWeek(calendar);
        // With firstDayOfWeek 1 and a first-day weekday value of 4, offset is -3 and the calendar
        // steps back three days. A value of 1 gives 0, and a positive offset is clamped to 0 so
        // the start never moves forward.
        int offset = firstDayOfWeek - dow;
        if (offset >= 0) {
            offset = 0;
        }
        calendar.add(Calendar.DATE, offset);
        return calendar;
    }
}

/*
 * Draws one week row of day cells and forwards cell clicks to a DayClickListener. Built in code
 * with a fragment and week start, it inflates week_item and runs setupDays at once. Inflated from
 * a layout, it only registers a global layout listener and gets its fragment, month and week start
 * later through setWeek. setupDays and bindDays walk the cells from the week start one day at a
 * time and give each its date and look. They compare each day with the fragment's selected date
 * and today, report the selected cell to the fragment, then call refreshAsync.
 */
package com.em.org.cal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.em.org.R;
import com.em.org.fragment.ScheduleFragment;

import java.util.Calendar;
import java.util.LinkedList;

import unnamed.CalendarDate;
import unnamed.CalendarUtils;
import unnamed.DayClickListener;
import unnamed.WeekLayoutListener;

public class WeekView extends LinearLayout implements View.OnClickListener {
    /**
     * Captured once when the view is created, so later comparisons keep using that day.
     */
    private CalendarDate today = CalendarDate.now();
    private CalendarDate selectedDate = null;
    private ScheduleFragment fragment;
    private CalendarDate month;
    private CalendarDate weekStart;
    private DayClickListener clickListener;
    private LinkedList<DayView> days = new LinkedList<DayView>();
    /**
     * setupDays sets this once it has prepared at least one cell; the static setter can also
     * change it.
     */
    private boolean bound = false;

    @SuppressLint("InflateParams")
    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new WeekLayoutListener(this));
    }

    public WeekView(Context context, ScheduleFragment fragment, CalendarDate weekStart) {
        super(context);
        this.fragment = fragment;
        this.weekStart = weekStart;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.week_item, this);

        // Set before setupDays so the cells' clicks reach the fragment from the start.
        setDayViewClickListener(fragment);

        setupDays();
    }

    public static void setBound(WeekView view, boolean isBound) {
        view.bound = isBound;
    }

    public static boolean isBound(WeekView view) {
        return view.bound;
    }

    /**
     * Expects the cells as direct children, each a RelativeLayout with its DayView first, and
     * needs month set and a non-null selected date. Returns true only if there was at least one
     * cell. Cells are appended to days without clearing the list first.
     */
    public boolean bindDays() {
        selectedDate = fragment.getSelectedDate();
        Calendar c = weekStart.toCalendar();
        boolean ret = false;
        for (int i = 0; i < getChildCount(); i++) {
            ret = true;
            RelativeLayout layout = (RelativeLayout) getChildAt(i);
            DayView dayView = (DayView) layout.getChildAt(0);
            CalendarDate date = CalendarDate.from(c);
            dayView.setDate(month, date);
            // The selection applies only when the selected date lies in this row's month;
            // otherwise that cell falls through to the today or other-month cases.
            if (date.equals(selectedDate)
                    && month.getMonth() == selectedDate.getMonth()) {
                dayView.markSelected(false);
                fragment.setSelectedDay(dayView);
            } else if (selectedDate.equals(today) && date.equals(today)
                    && date.getMonth() == month.getMonth()) {
                dayView.markSelected(false);
                fragment.setSelectedDay(dayView);
            } else if (date.equals(today)) {
                dayView.markToday(false);
            } else {
                // A cell in the month that is neither selected nor today keeps its current look;
                // cells from other months are greyed and disabled.
                if (date.getMonth() != month.getMonth()) {
                    dayView.markDisabled(false);
                    dayView.setEnabled(false);
                }
            }
            dayView.setOnClickListener(this);
            c.add(Calendar.DAY_OF_MONTH, 1);
            days.add(dayView);
        }
        fragment.refreshAsync();
        return ret;
    }

    /**
     * Unlike bindDays, this expects the cells inside the first child group and calls setDate
     * without a month, so month stays as set earlier. The fragment must return a non-null selected
     * date.
     */
    public void setupDays() {
        if (getChildCount() > 0) {
            selectedDate = fragment.getSelectedDate();
            Calendar c = Calendar.getInstance();
            Calendar date = weekStart.toCalendar();
            CalendarUtils.copy(date, c);
            ViewGroup weekViewGroup = (ViewGroup)getChildAt(0);
            for (int i = 0; i < weekViewGroup.getChildCount(); i++) {
                RelativeLayout layout = (RelativeLayout) weekViewGroup.getChildAt(i);
                DayView dayView = (DayView) layout.getChildAt(0);
                CalendarDate temp = CalendarDate.from(c);
                dayView.setDate(temp);
                // The selected cell also updates the fragment's title; today is marked only when
                // it is not the selected date.
                if (temp.equals(selectedDate)) {
                    dayView.markSelected(false);
                    fragment.setSelectedDay(dayView);
                    fragment.updateTitle(temp);
                } else if(temp.equals(today) && !selectedDate.equals(today)){
                    dayView.markToday(false);
                }
                dayView.setOnClickListener(this);
                c.add(Calendar.DAY_OF_MONTH, 1);
                days.add(dayView);
                bound = true;
            }
            fragment.refreshAsync();
        }
    }


    /**
     * Only stores the values; cells show new dates only after setupDays or bindDays runs.
     */
    public void setWeek(ScheduleFragment fragment, CalendarDate monthDate, CalendarDate weekStart) {
        this.fragment = fragment;
        this.month = monthDate;
        this.weekStart = weekStart;
    }

    public CalendarDate getMonth() {
        return month;
    }

    public void setMonth(CalendarDate month) {
        this.month = month;
    }

    public CalendarDate getWeekStart() {
        return weekStart;
    }

    public void setWeek(CalendarDate weekStart) {
        this.weekStart = weekStart;
    }

    public LinkedList<DayView> getDays() {
        return days;
    }

    /**
     * Keys 0..n-1 follow the order the cells were appended, and a new array is built on each call.
     */
    public SparseArray<DayView> getDayMap() {
        SparseArray<DayView> dayViewSparseArray = new SparseArray<>();
        int i = 0;
        for (DayView day : days) {
            dayViewSparseArray.put(i++, day);
        }
        return dayViewSparseArray;
    }

    public WeekView(Context context) {
        this(context, null);
    }

    /**
     * Registered only on DayView cells, so the cast holds; clicks are dropped while no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        DayView dayView = (DayView) v;
        if (clickListener != null) {
            clickListener.onDayClick(dayView);
        }
    }

    public void setDayViewClickListener(DayClickListener clickListener) {
        this.clickListener = clickListener;
    }
}

/*
 * Feeds a ViewPager one MonthView page per month of a DateRange and caches each built page by
 * position until destroyItem drops it. Every page gets a touch listener built around this adapter,
 * which can reach the swipe flag and touch-start point through the static accessors. The previous
 * and next lookups walk a month's flattened cell grid, cross into the neighbouring page at month
 * ends, and leave the reached cell in previousDay or nextDay.
 */
package com.em.org.cal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.em.org.fragment.ScheduleFragment;

import unnamed.CalendarDate;
import unnamed.DateRange;
import unnamed.MonthTouchListener;

@SuppressLint("ClickableViewAccessibility")
public class MonthPagerAdapter extends PagerAdapter {
    private Context context;
    private ScheduleFragment fragment;
    private DateRange months;
    private boolean swipeEnabled = true;
    private float startX = 0;
    private float startY = 0;
    private SparseArray<MonthView> monthViews;
    private int pendingRefresh = 0;
    private DayView previousDay = null;
    private DayView nextDay = null;

    /**
     * Swipe flag and touch-start accessors for code that is handed the adapter; this class itself
     * never changes swipeEnabled.
     */
    public static boolean isSwipeEnabled(MonthPagerAdapter monthAdapter) {
        return monthAdapter.swipeEnabled;
    }

    public static void setStartX(MonthPagerAdapter monthAdapter, float startX) {
        monthAdapter.startX = startX;
    }

    static float getStartX(MonthPagerAdapter monthAdapter) {
        return monthAdapter.startX;
    }

    static float getStartY(MonthPagerAdapter monthAdapter) {
        return monthAdapter.startY;
    }

    public static void setStartY(MonthPagerAdapter monthAdapter, float startY) {
        monthAdapter.startY = startY;
    }

    public MonthPagerAdapter(Context context, ScheduleFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.months = new DateRange();
        this.monthViews = new SparseArray<MonthView>();
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MonthView view = monthViews.get(position);
        // A cached page is still in the container, so it is returned without being added again.
        if (view == null) {
            CalendarDate monthDate = getMonth(position);
            view = new MonthView(context, fragment, monthDate);
            view.setOnTouchListener(new MonthTouchListener(this));
            container.addView(view);
            monthViews.put(position, view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        MonthView view = (MonthView) object;
        monthViews.remove(position);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return months.monthCount();
    }

    public CalendarDate getMonth(int position) {
        return months.monthAt(position);
    }

    public MonthView getMonthView(int position) {
        return monthViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int result;
        // Force every page to be recreated once after notifyDataSetChanged()
        if (pendingRefresh > 0) {
            // Each query while the counter is positive spends one unit; once it reaches zero the
            // default answer applies.
            result = POSITION_NONE;
            --pendingRefresh;
        } else {
            result = super.getItemPosition(object);
        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter equals the page count at the time of the change, e.g. 12 months allow twelve
        // POSITION_NONE answers.
        pendingRefresh = getCount();
        super.notifyDataSetChanged();
    }

    public DayView getPreviousDay() {
        return previousDay;
    }

    public void setPreviousDay(DayView previousDay) {
        this.previousDay = previousDay;
    }

    public DayView getNextDay() {
        return nextDay;
    }

    public void setNextDay(DayView nextDay) {
        this.nextDay = nextDay;
    }

    /**
     * Returns the page that holds the cell one day before previousDay. The page at position, and
     * the previous page when crossing, must already be in monthViews. Example: for the 1st of a
     * month on page 5, page 4's grid is searched for a cell with that same date, which its
     * trailing week can show. The cell before that match, the last day of the earlier month,
     * becomes previousDay and 4 is returned.
     */
    public int getPreviousPosition(Integer position, DayView previousDay) {
        MonthView view = getMonthView(position);
        SparseArray<DayView> map = view.getDayViewsByIndex();
        CalendarDate monthDate = previousDay.getDate();
        // SparseArray.indexOfValue compares by identity, so previousDay must be the very cell
        // object on this page.
        int index = map.indexOfValue(previousDay);
        if (monthDate.getDayOfMonth() == 1) {
            int i = position - 1;
            MonthView v = (MonthView) getMonthView(i);
            SparseArray<DayView> m = v.getDayViewsByIndex();
            // If no cell matches, previousDay keeps its old value even though the earlier page is
            // returned.
            for (int j = m.size() - 1; j >= 0; j--) {
                CalendarDate date = m.get(j).getDate();
                if (date.equals(previousDay.getDate())) {
                    this.previousDay = m.get(j - 1);
                }
            }
            return i;
        }
        this.previousDay = map.get(index - 1);
        return position;
    }

    /**
     * Mirror of getPreviousPosition: for a month's last day it searches page position + 1, whose
     * leading week can hold that date, and takes the cell after the match as nextDay; otherwise
     * nextDay is the next cell on this page.
     */
    public int getNextPosition(int position, DayView v) {
        MonthView view = getMonthView(position);
        SparseArray<DayView> map = view.getDayViewsByIndex();
        CalendarDate monthDate = v.getDate();
        int index = map.indexOfValue(v);
        if (monthDate.isLastDayOfMonth()) {
            int i = position + 1;
            MonthView v2 = (MonthView) getMonthView(i);
            SparseArray<DayView> m = v2.getDayViewsByIndex();
            for (int j = 0; j <= m.size() - 1; j++) {
                CalendarDate date = m.get(j).getDate();
                if (date.equals(v.getDate())) {
                    nextDay = m.get(j + 1);
                }
            }
            return i;
        }
        nextDay = map.get(index + 1);
        return position;
    }
}

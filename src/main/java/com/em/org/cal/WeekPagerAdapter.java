/*
 * Feeds a ViewPager one WeekView page per week of a DateRange and caches each built page by
 * position until destroyItem drops it. The swipe flag and touch-start point are kept here for the
 * touch listener attached to every page, which reaches them through static accessors.
 * getPreviousPosition and getNextPosition step one cell through a week's day list, move to the
 * neighbouring page at the row's ends, and store the reached cell in previousDay or nextDay.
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
import unnamed.WeekTouchListener;

@SuppressLint("ClickableViewAccessibility")
public class WeekPagerAdapter extends PagerAdapter {
    private Context context;
    private ScheduleFragment fragment;
    private DateRange months;
    private boolean swipeEnabled = true;
    private float startX = 0;
    private float startY = 0;
    private SparseArray<WeekView> weekViews;
    private int pendingRefresh = 0;
    private DayView previousDay = null;
    private DayView nextDay = null;

    public static boolean isSwipeEnabled(WeekPagerAdapter monthAdapter) {
        return monthAdapter.swipeEnabled;
    }

    public static void setStartX(WeekPagerAdapter monthAdapter, float startX) {
        monthAdapter.startX = startX;
    }

    static float getStartX(WeekPagerAdapter monthAdapter) {
        return monthAdapter.startX;
    }

    static float getStartY(WeekPagerAdapter monthAdapter) {
        return monthAdapter.startY;
    }

    public static void setStartY(WeekPagerAdapter monthAdapter, float startY) {
        monthAdapter.startY = startY;
    }

    public WeekPagerAdapter(Context context, ScheduleFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.months = new DateRange();
        this.weekViews = new SparseArray<WeekView>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WeekView view = weekViews.get(position);
        if (view == null) {
            CalendarDate date = getWeekDate(position);
            // The WeekView constructor inflates the row and sets up its days at once, so the page
            // is ready when it is added.
            view = new WeekView(context, fragment, date);
            view.setOnTouchListener(new WeekTouchListener(this));
            container.addView(view);
            weekViews.put(position, view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        WeekView view = (WeekView) object;
        weekViews.remove(position);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return months.weekCount();
    }

    public CalendarDate getWeekDate(int position) {
        return months.weekAt(position);
    }

    public WeekView getWeekView(int position) {
        return weekViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        int result;
        // Force every page to be recreated once after notifyDataSetChanged()
        if (pendingRefresh > 0) {
            result = POSITION_NONE;
            --pendingRefresh;
        } else {
            result = super.getItemPosition(object);
        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        // Loads the counter with the week count, spent one POSITION_NONE answer at a time in
        // getItemPosition.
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
     * Returns the page that holds the cell before previousDay. At index 0 it takes the last cell
     * of page position - 1, e.g. from the first cell of page 8 to the final cell of page 7.
     * Otherwise it takes the previous index on the same page. The neighbouring page must already
     * be in weekViews.
     */
    public int getPreviousPosition(Integer position, DayView previousDay) {
        SparseArray<DayView> map = getWeekView(position).getDayMap();
        // Identity lookup: previousDay must be a cell object from this page's day list.
        int id = map.indexOfValue(previousDay);
        if (id == 0) {
            int i = position - 1;
            SparseArray<DayView> ps = getWeekView(i).getDayMap();
            this.previousDay = ps.get(ps.size() - 1);
            return i;
        } else {
            id -= 1;
            this.previousDay = map.get(id);
            return position;
        }
    }

    /**
     * At the last index, e.g. 6 with seven cells, nextDay becomes cell 0 of page position + 1 and
     * that page is returned; otherwise nextDay is the next cell on the same page. The next page
     * must already be instantiated.
     */
    public int getNextPosition(int position, DayView v) {
        SparseArray<DayView> map = getWeekView(position).getDayMap();
        int id = map.indexOfValue(v);
        if (id == map.size() - 1) {
            int i = position + 1;
            this.nextDay = getWeekView(i).getDayMap().get(0);
            return i;
        } else {
            id += 1;
            nextDay = map.get(id);
            return position;
        }
    }
}

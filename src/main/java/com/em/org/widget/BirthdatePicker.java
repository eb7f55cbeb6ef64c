/*
 * Date picker made of three WheelViews for year, month and day, built by inflating
 * widget_birthdate and giving each wheel a formatted numeric adapter. The year range runs from the
 * current year back maxAge years, months run 1 to 12, and the day wheel starts with the 31-day
 * adapter. The picker attaches no listeners of its own: callers obtain the wheels through the
 * getters and keep the day range in step by calling updateDayAdapter with a month length, for
 * example the one from getMaxDayOfMonth.
 */
package com.em.org.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.em.org.R;
import com.em.org.widget.wheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

import unnamed.NumericWheelAdapter;
import unnamed.YearWheelAdapter;

/**
 * 生日选择控件
 * <p/>
 * Widget:year, month and day of month.
 * Default size is 80 years-old
 */
public class BirthdatePicker extends LinearLayout {

    /**
     * Fixed at 80 by the constructor; it sets how many years before the current one the year wheel
     * reaches.
     */
    private final int maxAge;//Default age is 80 year-old.

    private Context mContext;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    /**
     * One prebuilt adapter per possible month length, so switching months swaps an adapter instead
     * of building a new one.
     */
    private NumericWheelAdapter day28Adapter;
    private NumericWheelAdapter day29Adapter;
    private NumericWheelAdapter day31Adapter;
    private NumericWheelAdapter day30Adapter;

    public BirthdatePicker(Context context) {
        // Creation from code passes null attributes to the XML constructor.
        this(context, null);
    }

    public BirthdatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxAge = 80;
        mContext = context;
        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // Inflated without a parent and attached afterwards through addView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_birthdate, null);
        yearWheel = (WheelView)view.findViewById(R.id.birthdatepicker_year);
        monthWheel = (WheelView)view.findViewById(R.id.birthdatepicker_month);
        dayWheel = (WheelView)view.findViewById(R.id.birthdatepicker_day);
        // With a current year Y, minYear is Y - 80; the year is read from a Calendar using
        // Locale.CHINA.
        int maxYear = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR);
        int minYear = maxYear - maxAge;
        //Year adapter
        YearWheelAdapter yearAdapter = new YearWheelAdapter(mContext, maxYear, minYear, "%04d");
        yearAdapter.setItemResource(R.layout.wheel_number_textview_item);
        yearAdapter.setItemTextResource(R.id.wheel_number_textview_item_tv_num);
        //Month adapter: 1-12
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(mContext, 1, 12, "%02d");
        monthAdapter.setItemResource(R.layout.wheel_number_textview_item);
        monthAdapter.setItemTextResource(R.id.wheel_number_textview_item_tv_num);
        //Day adapter: 1-31
        day31Adapter = new NumericWheelAdapter(mContext, 1, 31, "%02d");
        day30Adapter = new NumericWheelAdapter(mContext, 1, 30, "%02d");
        day29Adapter = new NumericWheelAdapter(mContext, 1, 29, "%02d");
        day28Adapter = new NumericWheelAdapter(mContext, 1, 28, "%02d");
        day31Adapter.setItemResource(R.layout.wheel_number_textview_item);
        day31Adapter.setItemTextResource(R.id.wheel_number_textview_item_tv_num);
        day28Adapter.setItemResource(R.layout.wheel_number_textview_item);
        day28Adapter.setItemTextResource(R.id.wheel_number_textview_item_tv_num);
        day30Adapter.setItemResource(R.layout.wheel_number_textview_item);
        day30Adapter.setItemTextResource(R.id.wheel_number_textview_item_tv_num);
        day29Adapter.setItemResource(R.layout.wheel_number_textview_item);
        day29Adapter.setItemTextResource(R.id.wheel_number_textview_item_tv_num);

        // Shadow colours run from opaque white to fully transparent; the same styling is applied
        // to all three wheels.
        yearWheel.setShadowColor(Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"));
        yearWheel.setWheelBackground(R.drawable.wheel_bg);
        yearWheel.setWheelForeground(R.drawable.wheel_val);
        yearWheel.setViewAdapter(yearAdapter);

        monthWheel.setShadowColor(Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"));
        monthWheel.setWheelBackground(R.drawable.wheel_bg);
        monthWheel.setWheelForeground(R.drawable.wheel_val);
        monthWheel.setViewAdapter(monthAdapter);

        dayWheel.setShadowColor(Color.parseColor("#FFFFFF"), Color.parseColor("#00000000"));
        dayWheel.setWheelBackground(R.drawable.wheel_bg);
        dayWheel.setWheelForeground(R.drawable.wheel_val);
        // The day wheel offers 1 to 31 until updateDayAdapter selects a shorter range.
        dayWheel.setViewAdapter(day31Adapter);

        addView(view);

        // Centres the inflated wheel layout inside this LinearLayout.
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets the day to 1 and rolls DATE back by one; roll wraps within the month without changing
     * it, so the result is the last day of the current month, for example 30 in a 30-day month. It
     * reads today's date, not the wheels.
     */
    public static int getMaxDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    /**
     * Values other than 28 to 31 match no case and leave the current day adapter in place.
     */
    public void updateDayAdapter(int dayOfMonth) {
        switch (dayOfMonth) {
            case 28:
                dayWheel.setViewAdapter(day28Adapter);
                break;
            case 29:
                dayWheel.setViewAdapter(day29Adapter);
                break;
            case 30:
                dayWheel.setViewAdapter(day30Adapter);
                break;
            case 31:
                dayWheel.setViewAdapter(day31Adapter);
                break;
        }
    }

    /**
     * The wheels are exposed so callers can attach change listeners and read the selected
     * positions.
     */
    public WheelView getYearWheel() {
        return yearWheel;
    }

    public WheelView getMonthWheel() {
        return monthWheel;
    }

    public WheelView getDayWheel() {
        return dayWheel;
    }
}

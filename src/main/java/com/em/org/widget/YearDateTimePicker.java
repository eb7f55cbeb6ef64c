/*
 * Builds a picker with four wheels (year, day of year, hour and minute) from an inflated layout,
 * and converts between the wheel positions and a Calendar. The year wheel holds two labels, the
 * starting year and the next one. The day wheel shows one month-day label per day, taken from a
 * 366-entry list or a 365-entry list according to whether the year is a leap year. setTime moves
 * each wheel to a Calendar's fields and swaps the day list when leap status changes, and
 * getSelectedCalendar reads the wheels back. The static getYears and syncDayAdapter give outside
 * code, holding a picker, access to the year list and the day-list swap.
 */
package com.em.org.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.em.org.R;
import com.em.org.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.ArrayWheelAdapter;
import unnamed.NumericWheelAdapter;
import unnamed.WheelChangeListener;
import unnamed.WheelChangedListener;

/**
 * 年月日时分的滚动选择器
 */
public class YearDateTimePicker extends LinearLayout {

	/**
	 * Wheel positions are plain indexes: the day is day-of-year minus one, the hour runs 0 to 23
	 * and the minute 0 to 59.
	 */
	private WheelView yearWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	// 默认格式
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月 dd日");

	private List<String> years = new ArrayList<String>();
	/**
	 * Both day lists are filled once in initView; the day wheel switches between their two
	 * adapters rather than rebuilding them.
	 */
	private List<String> leapYearDays = new ArrayList<String>();
	private List<String> commonYearDays = new ArrayList<String>();
	private ArrayWheelAdapter leapYearDayAdapter;
	private ArrayWheelAdapter commonYearDayAdapter;

	private Context context;

	/**
	 * Created during field initialization, before the constructor body and initView have set up
	 * any wheel; it is attached to the year wheel in initView.
	 */
	private WheelChangedListener wheelListener = new WheelChangeListener(this);

	public YearDateTimePicker(Context context) {
		this(context, null);
	}

	public YearDateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 设置滚动的时间
	 * 
	 * @param cal
	 */
	public void setTime(Calendar cal) {
		Integer currentYear = cal.get(Calendar.YEAR);
		// 设置默认年
		Integer newIndex = yearWheel.getCurrentItem();
		// The year comes from the first four characters of the selected label, the digits that
		// precede 年.
		Integer oldYear = Integer.valueOf(years.get(newIndex).substring(0, 4).toString());
		// The index is shifted by the year difference: if the wheel is at 0 showing year Y and cal
		// is in Y+1, the index becomes 1.
		newIndex = newIndex + currentYear - oldYear;
		yearWheel.setCurrentItem(newIndex);
		// The day list is brought into line with the new year's leap status before the day
		// position is set, so the index falls in the right list.
		updateDayAdapter(oldYear, currentYear);// 同步天
		// 设置默认日(设置当前日的所在的位置)
		newIndex = cal.get(Calendar.DAY_OF_YEAR) - 1;
		dayWheel.setCurrentItem(newIndex);
		// 设置默认时 (0-23)一天24小时
		newIndex = cal.get(Calendar.HOUR_OF_DAY);
		hourWheel.setCurrentItem(newIndex);
		// 设置默认分
		newIndex = cal.get(Calendar.MINUTE);
		minuteWheel.setCurrentItem(newIndex);
	}

	/**
	 * 获取选择完成的时间
	 * 
	 * @return
	 */
	public Calendar getSelectedCalendar() {
		// Starts from the current time, so fields not set below, such as seconds and milliseconds,
		// keep their current values.
		Calendar cal = Calendar.getInstance();
		Integer i = yearWheel.getCurrentItem();
		Integer year = Integer.valueOf(years.get(i).subSequence(0, 4).toString());
		Integer day = dayWheel.getCurrentItem();
		Integer hour = hourWheel.getCurrentItem();
		Integer minute = minuteWheel.getCurrentItem();
		cal.set(Calendar.YEAR, year);
		// Index 59 becomes day 60, which DAY_OF_YEAR resolves against the year set above, giving
		// the 60th day of that year.
		cal.set(Calendar.DAY_OF_YEAR, day + 1);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		return cal;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	private void initView() {
		// 获取到模版（转换成View）
		View view = LayoutInflater.from(context).inflate(R.layout.yeardatetime_picker, null);
		yearWheel = (WheelView) view.findViewById(R.id.yearWheelView);
		dayWheel = (WheelView) view.findViewById(R.id.cdwheel_left);
		hourWheel = (WheelView) view.findViewById(R.id.cdwheel_center);
		minuteWheel = (WheelView) view.findViewById(R.id.cdwheel_right);
		// 设置背景
		yearWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		yearWheel.setWheelForeground(R.drawable.wheel_val_holo);
		dayWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		dayWheel.setWheelForeground(R.drawable.wheel_val_holo);
		hourWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		hourWheel.setWheelForeground(R.drawable.wheel_val_holo);
		minuteWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		minuteWheel.setWheelForeground(R.drawable.wheel_val_holo);
		// 添加”年月日时“
		this.addView(view);
		// 居中
		this.setGravity(Gravity.CENTER);
		// c stays at the current time; only its clone is advanced to build the years, so c still
		// supplies the starting day, hour and minute.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// 初始化年适配器
		years = buildYearNames((Calendar) c.clone());
		ArrayWheelAdapter yearAdapter = new ArrayWheelAdapter(this, context, years);
		yearAdapter.setItemResource(R.layout.wheelitemtext);
		yearAdapter.setItemTextResource(R.id.wheelitemtext);
		yearWheel.addChangedListener(wheelListener);
		yearWheel.setViewAdapter(yearAdapter);
		// 初始化日适配器
		initLeapYearDays();
		initCommonYearDays();
		// The leap test runs on the calendar year of the starting date.
		if (!isLeapYear(c.get(Calendar.YEAR))) {
			dayWheel.setViewAdapter(commonYearDayAdapter);
		} else {
			dayWheel.setViewAdapter(leapYearDayAdapter);
		}
		// 初始化时适配器 （0-23）
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(context, 0, 23, "%02d时");
		numericWheelAdapter.setItemResource(R.layout.wheelitemtext);
		numericWheelAdapter.setItemTextResource(R.id.wheelitemtext);
		hourWheel.setViewAdapter(numericWheelAdapter);
		// The hour and minute wheels are set to wrap from their last value back to the first.
		hourWheel.setCyclic(true);
		// 初始化分适配器(0-59)
		NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(context, 0, 59, "%02d分");
		minuteWheelAdapter.setItemResource(R.layout.wheelitemtext);
		minuteWheelAdapter.setItemTextResource(R.id.wheelitemtext);
		minuteWheel.setViewAdapter(minuteWheelAdapter);
		minuteWheel.setCyclic(true);

		// 设置初始值
		yearWheel.setCurrentItem(0);
		dayWheel.setCurrentItem(c.get(Calendar.DAY_OF_YEAR) - 1);
		hourWheel.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setCurrentItem(c.get(Calendar.MINUTE));
	}

	/**
	 * 初始化年滚轮数据
	 * 
	 * @param c
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private List<String> buildYearNames(Calendar c) {
		//年份格式
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年");
		// Two labels are produced, the given calendar's year and the next year; the calendar
		// passed in is advanced by two years.
		List<String> isLeapYearList = new ArrayList<String>();// 返回的名字列表
		for (int i = 0; i < 2; i++) {
			isLeapYearList.add(yearFormat.format(c.getTime()));
			c.add(Calendar.YEAR, 1);// 加上一年
		}
		return isLeapYearList;
	}

	/**
	 * 闰年
	 * 
	 * 日数表
	 */
	private void initLeapYearDays() {
		Calendar c = Calendar.getInstance();// 公历
		Integer dayNums = 366;// 一年的天数
		// 设置为闰年
		c.set(Calendar.YEAR, 2000);// 2000为闰年
		c.set(Calendar.DAY_OF_YEAR, 1);
		// 日历--月日
		for (int i = 0; i < dayNums; i++) {
			leapYearDays.add(dateFormat.format(c.getTime()));
			c.add(Calendar.DAY_OF_YEAR, 1);// 加上一天
		}
		// 设置适配器
		leapYearDayAdapter = new ArrayWheelAdapter(this, context, leapYearDays);
		leapYearDayAdapter.setItemResource(R.layout.wheelitemtext);
		leapYearDayAdapter.setItemTextResource(R.id.wheelitemtext);
	}

	/**
	 * 平年
	 * 
	 * 日数表
	 */
	private void initCommonYearDays() {
		Calendar c = Calendar.getInstance();
		Integer dayNums = 365;
		// A common year yields 365 labels: index 59 is 1 March here, but 29 February in the leap
		// list.
		c.set(Calendar.YEAR, 1999);// 1999为平年
		c.set(Calendar.DAY_OF_YEAR, 1);
		// 日历--月日
		for (int i = 0; i < dayNums; i++) {
			commonYearDays.add(dateFormat.format(c.getTime()));
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		commonYearDayAdapter = new ArrayWheelAdapter(this, context, commonYearDays);
		commonYearDayAdapter.setItemResource(R.layout.wheelitemtext);
		commonYearDayAdapter.setItemTextResource(R.id.wheelitemtext);
	}

	/**
	 * Returns the picker's own years field.
	 */
	public static List getYears(YearDateTimePicker yearDateTimePicker) {
		return yearDateTimePicker.years;
	}

	/**
	 * 是否是闰年
	 * 
	 * @param year
	 * @return
	 */
	public boolean isLeapYear(int year) {
		// A year is leap when divisible by 4 but not by 100, or when divisible by 400; a year
		// divisible by 100 but not 400 counts as common.
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}

	public static void syncDayAdapter(YearDateTimePicker yearDateTimePicker, int oldYear, int currentYear) {
		yearDateTimePicker.updateDayAdapter(oldYear, currentYear);// 更新天数
	}

	/**
	 * 更新天数适配器
	 * 
	 * @param oldYear
	 *            旧的年分
	 * @param currentYear
	 *            新的年分
	 */
	private void updateDayAdapter(int oldYear, int currentYear) {
		// Holds the leap status of currentYear, the year being moved to.
		boolean oldIsLeapYear = isLeapYear(currentYear);
		// 检测天数的变化，如果变化，则重新设置适配器
		if (isLeapYear(oldYear) != oldIsLeapYear) {
			if (oldIsLeapYear) {
				dayWheel.setViewAdapter(leapYearDayAdapter);
			} else {
				// 使用平年
				dayWheel.setViewAdapter(commonYearDayAdapter);
			}
		}
	}
}

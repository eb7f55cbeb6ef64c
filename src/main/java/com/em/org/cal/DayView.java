/*
 * Shows one calendar day as a checkable text cell and switches it between looks: today, selected,
 * other month, disabled and plain. Each look is a fixed mix of background, text colour index and
 * bottom icon. A look also sets this class's own selected flag, which showMark later reads to pick
 * the month-view icon, so showMark depends on which look ran last. setDate stores the date and
 * refreshes the text through formatDate; the look methods never touch the text. With isMonthView
 * false every look clears the bottom icon instead of setting one.
 */
package com.em.org.cal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.em.org.R;

import unnamed.CalendarDate;
import unnamed.DateFormatter;

public class DayView extends CheckedTextView {
    /**
     * Colour resource ids indexed by look: 0 for today, selected and plain cells, 1 for
     * other-month cells, 2 for disabled cells.
     */
    public static final int[] textColors = {R.color.text_color_day_show,
            R.color.text_color_day_hide, R.color.text_color_day_disable};
    /**
     * Own selection flag, apart from View's; the look methods set it and showMark reads it.
     */
    private boolean selected = false;
    private Context context;
    private CalendarDate month;
    private CalendarDate date;
    private DateFormatter formatter = DateFormatter.DEFAULT;

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DayView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The date argument is not used here, so the cell has no date or text until setDate is called.
     */
    public DayView(Context context, CalendarDate date) {
        super(context);
        this.context = context;
    }

    public void setDate(CalendarDate month, CalendarDate date) {
        this.month = month;
        this.date = date;
        setText(formatDate());
    }

    /**
     * Leaves month as it was, so getMonth may still return the month from an earlier
     * setDate(month, date).
     */
    public void setDate(CalendarDate date) {
        this.date = date;
        setText(formatDate());
    }

    public CalendarDate getDate() {
        return date;
    }

    public CalendarDate getMonth() {
        return month;
    }

    public void setMonth(CalendarDate month) {
        this.month = month;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void markToday(boolean isMonthView) {
        if (isMonthView) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_select);
            // setCompoundDrawables draws an icon only at the bounds it already has, so each icon
            // is sized to its minimum width and height before it is attached.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            setCompoundDrawables(null, null, null, drawable);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
        // Differs from markSelected only in this background; both set the selected flag.
        setBackgroundResource(R.drawable.border_select_day);
        setTextColor(context.getResources().getColor(textColors[0]));
        setSelected(true);
    }

    public void markSelected(boolean isMonthView) {
        if (isMonthView) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.ic_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            setCompoundDrawables(null, null, null, drawable);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
        setBackgroundResource(R.drawable.border_selected_day);
        setTextColor(context.getResources().getColor(textColors[0]));
        setSelected(true);
    }

    public void markOtherMonth(boolean isMonthView) {
        if (isMonthView) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.ic_day);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            setCompoundDrawables(null, null, null, drawable);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
        // Resource 0 removes any background left by a today or selected look.
        setBackgroundResource(0);
        // markDisabled is the same look with colour index 2 instead of 1.
        setTextColor(context.getResources().getColor(textColors[1]));
        setSelected(false);
    }

    public void markDisabled(boolean isMonthView) {
        if (isMonthView) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.ic_day);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            setCompoundDrawables(null, null, null, drawable);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
        setBackgroundResource(0);
        setTextColor(context.getResources().getColor(textColors[2]));
        setSelected(false);
    }

    /**
     * Redraws only the bottom icon from the current flag: ic_select when selected, otherwise
     * ic_day.
     */
    public void showMark(boolean isMonthView) {
        if (isMonthView) {
            Drawable drawable = context.getResources().getDrawable(
                    selected ? R.drawable.ic_select : R.drawable.ic_day);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setCompoundDrawables(null, null, null, drawable);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }

    /*
     * The names ScheduleFragment and its RefreshTask give these looks: the month the cell is shown
     * in, the today, selected and other-month looks above, a plain day, and the event mark (a dot
     * under the day while it has calendar items), which replaces the icon the looks set.
     */
    public CalendarDate getDisplayMonth() {
        return month;
    }

    public void setTodayStyle(boolean isMonthView) {
        markToday(isMonthView);
    }

    public void setSelectedStyle(boolean isMonthView) {
        markSelected(isMonthView);
    }

    public void setOtherMonthStyle(boolean isMonthView) {
        markOtherMonth(isMonthView);
    }

    /**
     * Clears the flag before calling showMark, so a plain month cell ends up with ic_day.
     */
    public void setNormalStyle(boolean isMonthView) {
        setBackgroundResource(0);
        setTextColor(context.getResources().getColor(textColors[0]));
        setSelected(false);
        showMark(isMonthView);
    }

    /**
     * Works whatever the view mode and uses the same ic_select icon as the selected look; false
     * removes the bottom drawable entirely.
     */
    public void setHasEvents(boolean hasEvents) {
        Drawable drawable = null;
        if (hasEvents) {
            drawable = context.getResources().getDrawable(R.drawable.ic_select);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        setCompoundDrawables(null, null, null, drawable);
    }

    @NonNull
    public String formatDate() {
        // Formats the stored date with the default formatter; before any setDate call the
        // formatter receives null.
        return formatter.format(date);
    }
}

package com.em.org.widget.datepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.YearDateTimePicker;

import java.util.Calendar;

import unnamed.TimeFormatter;

/**
 * A panel for picking a begin and an end time, shown inside the screen's container. It keeps both
 * times (epoch milliseconds) and writes them into the two time views. show() opens the panel and
 * setFlag says which time it edits (1 begin, 2 end) and puts that time on the wheels; "确定" takes
 * the wheels' time. A begin after the end moves the end to one hour after the begin; an end before
 * the begin is refused.
 */
@SuppressLint("ViewConstructor")
public class ChooseTimeDialog extends LinearLayout implements View.OnClickListener {

    public static final int FLAG_BEGIN = 1;
    public static final int FLAG_END = 2;
    /**
     * 3,600,000 ms. The L keeps the arithmetic in long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private final ViewGroup container;
    private final TextView beginView;
    private final TextView endView;
    private final TextView flagView;
    private final YearDateTimePicker picker;

    /**
     * Both are 0 until initTime or the setters run.
     */
    private long beginTime;
    private long endTime;
    /**
     * Until setFlag is called, confirm edits the begin time.
     */
    private int flag = FLAG_BEGIN;

    public ChooseTimeDialog(Context context, AttributeSet attrs, ViewGroup container,
            TextView beginView, TextView endView) {
        super(context, attrs);
        this.container = container;
        this.beginView = beginView;
        this.endView = endView;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.choose_time_panel, this);
        flagView = (TextView) findViewById(R.id.tv_time_flag);
        picker = new YearDateTimePicker(context);
        ((ViewGroup) findViewById(R.id.fl_time_picker)).addView(picker);
        ((Button) findViewById(R.id.btn_time_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_time_confirm)).setOnClickListener(this);
        // Hidden until show, and added to the container once, here.
        setVisibility(GONE);
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Begin at the next half or full hour, end one hour later. */
    public void initTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Minute 30 or less becomes 30, anything later becomes 60, which Calendar rolls into the
        // next hour. 14:10 gives 14:30 to 15:30; 14:45 gives 15:00 to 16:00; 23:45 gives midnight
        // of the next day.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) <= 30 ? 30 : 60);
        setBeginTime(calendar.getTimeInMillis());
        setEndTime(calendar.getTimeInMillis() + HOUR);
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        // The setters update the field and its view together, so each view always shows the stored
        // time.
        beginView.setText(TimeFormatter.getInstance().formatDateTime(beginTime));
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        endView.setText(TimeFormatter.getInstance().formatDateTime(endTime));
    }

    /**
     * Same value as getBeginTime.
     */
    public long getStartTime() {
        return beginTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Which time the panel edits: FLAG_BEGIN or FLAG_END; the wheels move to that time. */
    public void setFlag(int flag) {
        this.flag = flag;
        flagView.setText(flag == FLAG_END ? "结束时间" : "开始时间");
        Calendar calendar = Calendar.getInstance();
        // The wheels open on the time being edited.
        calendar.setTimeInMillis(flag == FLAG_END ? endTime : beginTime);
        picker.setTime(calendar);
    }

    public void show() {
        container.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showPanel() {
        show();
    }

    public void showDialog() {
        show();
    }

    /**
     * Hides only the panel; the container stays visible.
     */
    private void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Cancel, or any other click, hides the panel and keeps both times unchanged.
        if (v.getId() == R.id.btn_time_confirm) {
            Calendar calendar = picker.getSelectedCalendar();
            // Seconds and milliseconds are dropped, so stored times are whole minutes.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A refused end keeps the panel open for another try.
            if (!pick(calendar.getTimeInMillis())) {
                return;
            }
        }
        hide();
    }

    /** Takes a picked time for the current flag; false (and a toast) for an end before the begin. */
    private boolean pick(long millis) {
        if (flag == FLAG_END) {
            // An end equal to the begin is accepted.
            if (millis < beginTime) {
                AppContext.getInstance().showToast("结束时间不能早于开始时间");
                return false;
            }
            setEndTime(millis);
        } else {
            setBeginTime(millis);
            // An end earlier than the new begin moves to one hour after it. For example, begin
            // 18:00 with end 17:00 gives end 19:00; an equal end stays.
            if (endTime < millis) {
                setEndTime(millis + HOUR);
            }
        }
        return true;
    }
}

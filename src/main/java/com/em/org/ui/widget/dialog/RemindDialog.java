/*
 * Lets the user pick a reminder time and a repeat type in a title-less dialog, and hands the
 * result to OnRemindInsureListener as a RemindTime. The constructor binds the views, fills the
 * wheels and records the current time plus five minutes as wheel indexes. show opens the dialog,
 * then init checks the one-time button and moves the wheels to those indexes after a delay.
 * Checking a repeat-type button hides the rows that type does not use and sets type. Confirming
 * rejects one-time dates before today, otherwise it reads every wheel and passes the time on.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.ui.widget.WheelView;
import com.em.org.util.TimeUtil;
import com.em.org.vo.RemindTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemindDialog implements View.OnClickListener {
    @Bind(R.id.rb_onetime)
    RadioButton rbOnetime;//一次性
    @Bind(R.id.rb_everyday)
    RadioButton rbEveryday;//每天
    @Bind(R.id.rb_week)
    RadioButton rbWeek;//每周
    @Bind(R.id.rb_month)
    RadioButton rbMonth;//每月
    @Bind(R.id.rb_year)
    RadioButton rbYear;//每年

    @Bind(R.id.wv_year)
    WheelView wvYear;//年
    @Bind(R.id.wv_month)
    WheelView wvMonth;//月
    @Bind(R.id.wv_day)
    WheelView wvDay;//日
    @Bind(R.id.wv_weekday)
    WheelView wvWeekday;//星期
    @Bind(R.id.wv_hour)
    WheelView wvHour;//小时
    @Bind(R.id.wv_minute)
    WheelView wvMinute;//分钟

    @Bind(R.id.ll_year)
    LinearLayout llYear;//年
    @Bind(R.id.ll_month)
    LinearLayout llMonth;//月
    @Bind(R.id.ll_day)
    LinearLayout llDay;//日
    @Bind(R.id.ll_weekday)
    LinearLayout llWeekday;//周
    @Bind(R.id.ll_hour)
    LinearLayout llHour;//时
    @Bind(R.id.ll_minute)
    LinearLayout llMinute;//分

    Dialog dialog;

    private final String[] weekday = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * getTime sends this to RemindTime.format2Model, and beforeToday tests it. Only the five
     * values set in OnCheckedChanged are ever stored.
     */
    String type = "OneTime";//OneTime，EveryDay，EveryWeek，EveryMonth，EveryYear
    /**
     * Holds the id of the repeat-type button checked last. It starts at 0, which matches no case,
     * so the first check unchecks no button.
     */
    int curIndexId; //当前选择的类型id

    private OnRemindInsureListener listener;

    /**
     * These are stored as wheel indexes, not calendar values: year counts from 2016, month and day
     * start at 0, and week runs from 0 for Sunday to 6. They are set once in initWheelView, so
     * reopening the dialog returns the wheels to the constructor-time values, not to the current
     * time.
     */
    int year, month, day, week, hour, minute;//当前时间

    public RemindDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remind);
        // Binding needs the content view set first, because the views are looked up inside the
        // dialog.
        ButterKnife.bind(this, dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // This call must come after binding, because it uses the bound wheel fields.
        initWheelView();
    }

    public void initWheelView() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5);//友情曾加5分钟
        // Index into the year list, which starts at 2016 and runs to at least two years past now.
        year = calendar.get(Calendar.YEAR) - 2016;
        month = calendar.get(Calendar.MONTH);
        // Example: 23:58 on 31 December 2017 becomes 00:03 on 1 January 2018, giving year 2, month
        // 0, day 0 and hour 0.
        day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        // DAY_OF_WEEK is 1 for Sunday, so this gives 0 for Sunday, which matches the order of the
        // weekday array.
        week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        //年
        List<String> listYear = new ArrayList<>();
        // Years from 2016 to at least two years past now can be picked; the fixed 2016 base used
        // elsewhere depends on this first item.
        for (int i = 2016; i <= Math.max(2018, calendar.get(Calendar.YEAR) + 2); i++) {
            listYear.add(i + "");
        }
        //月
        List<String> listMonth = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            listMonth.add(i + "月");
        }
        //星期
        List<String> listWeekday = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            listWeekday.add(weekday[i]);
        }
        //时
        List<String> listHour = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            listHour.add(i + "时");
        }
        //分
        List<String> listMinute = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            listMinute.add(i + "分");
        }

        wvYear.setOffset(1);
        wvYear.setItems(listYear);
        // A change of year, and likewise of month below, rebuilds the day list for the chosen
        // month and puts the day wheel back on its first item.
        wvYear.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                int year = wvYear.getSeletedIndex() + 2016;
                int month = wvMonth.getSeletedIndex();
                initDayWheelView(year, month, 0);
            }
        });
        wvMonth.setOffset(2);
        wvMonth.setItems(listMonth);
        wvMonth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                int year = wvYear.getSeletedIndex() + 2016;
                int month = wvMonth.getSeletedIndex();
                initDayWheelView(year, month, 0);
            }
        });
        wvDay.setOffset(2);
        wvDay.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            }
        });
        // Fills the day wheel for the starting month and selects the starting day.
        initDayWheelView(year + 2016, month, day);
        wvWeekday.setOffset(2);
        wvWeekday.setItems(listWeekday);
        wvWeekday.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            }
        });
        wvHour.setOffset(2);
        wvHour.setItems(listHour);
        wvHour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            }
        });
        wvMinute.setOffset(2);
        wvMinute.setItems(listMinute);
        wvMinute.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            }
        });
    }

    public void init() {
        rbOnetime.setChecked(true);
        // Moves all the wheels to the stored indexes half a second later, on the handler from
        // AppContext. Because show calls init right after dialog.show, this happens once the
        // dialog is up.
        AppContext.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wvYear.setSeletion(year);
                wvMonth.setSeletion(month);
                wvDay.setSeletion(day);
                wvWeekday.setSeletion(week);
                wvHour.setSeletion(hour);
                wvMinute.setSeletion(minute);
            }
        }, 500);
    }

    /**
     * day is an index into the new list. Callers pass 0 after a year or month change and the
     * stored day index at start.
     */
    public void initDayWheelView(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Setting day 1 keeps the calendar in the requested month. With today's day kept instead,
        // asking for February on the 31st would roll over into March and count the wrong month.
        // Example: year 2016, month 1 gives 29 days, so the list runs from 1日 to 29日.
        calendar.set(year, month, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        List<String> listDay = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            listDay.add(i + "日");
        }
        wvDay.setItems(listDay);
        wvDay.setSeletion(day);
    }

    @OnCheckedChanged({R.id.rb_onetime, R.id.rb_everyday, R.id.rb_week, R.id.rb_month, R.id.rb_year})
    public void OnCheckedChanged(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            // Unchecked events and repeated checks of the current button are ignored. Unchecking
            // the previous button below fires this method again with isChecked false, and the
            // outer test drops that call.
            if (btn.getId() != curIndexId) {
                //取消原来选择的类型
                switch (curIndexId) {
                    case R.id.rb_onetime:
                        rbOnetime.setChecked(false);
                        break;
                    case R.id.rb_everyday:
                        rbEveryday.setChecked(false);
                        break;
                    case R.id.rb_week:
                        rbWeek.setChecked(false);
                        break;
                    case R.id.rb_month:
                        rbMonth.setChecked(false);
                        break;
                    case R.id.rb_year:
                        rbYear.setChecked(false);
                        break;
                }
                //显示和隐藏对应的日程时间
                switch (btn.getId()) {
                    // Each case shows only the date rows its type reads. The hour and minute rows
                    // are never touched here and stay as the layout sets them.
                    case R.id.rb_onetime:
                        llYear.setVisibility(View.VISIBLE);
                        llMonth.setVisibility(View.VISIBLE);
                        llDay.setVisibility(View.VISIBLE);
                        llWeekday.setVisibility(View.GONE);
                        type = "OneTime";
                        break;
                    case R.id.rb_everyday:
                        llYear.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        llDay.setVisibility(View.GONE);
                        llWeekday.setVisibility(View.GONE);
                        type = "EveryDay";
                        break;
                    case R.id.rb_week:
                        llYear.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        llDay.setVisibility(View.GONE);
                        llWeekday.setVisibility(View.VISIBLE);
                        wvWeekday.setSeletion(wvWeekday.getSeletedIndex());
                        type = "EveryWeek";
                        break;
                    case R.id.rb_month:
                        llYear.setVisibility(View.GONE);
                        llMonth.setVisibility(View.GONE);
                        llDay.setVisibility(View.VISIBLE);
                        llWeekday.setVisibility(View.GONE);
                        type = "EveryMonth";
                        break;
                    case R.id.rb_year:
                        llYear.setVisibility(View.GONE);
                        llMonth.setVisibility(View.VISIBLE);
                        llDay.setVisibility(View.VISIBLE);
                        llWeekday.setVisibility(View.GONE);
                        type = "EveryYear";
                        break;
                }
                // The id is recorded only after both switches, so the old id is still available
                // for unchecking the previous button.
                curIndexId = btn.getId();
            }
        }
    }

    //返回提醒时间
    public RemindTime getTime() {
        // Turns wheel indexes back into calendar numbers. Month and day become 1-based, week stays
        // 0 for Sunday to 6, and hour and minute equal their indexes. Every wheel is read whatever
        // the type, hidden ones included. Example: year, month and day indexes 2, 0, 0 give 2018,
        // 1, 1.
        int year = wvYear.getSeletedIndex() + 2016;
        int month = wvMonth.getSeletedIndex() + 1;
        int day = wvDay.getSeletedIndex() + 1;
        int week = wvWeekday.getSeletedIndex();//0：周日，6：周六
        int hour = wvHour.getSeletedIndex();
        int minute = wvMinute.getSeletedIndex();

        RemindTime time = new RemindTime().format2Model(type, year, month, day, week, hour, minute);
        return time;
    }

    //提醒时间是否在今天以前（只校验一次性提醒）
    public boolean beforeToday() {
        boolean b = false;
        if ("OneTime".equals(type)) {
            // Only whole days are compared, so a one-time reminder for an earlier hour today is
            // still accepted.
            int today = TimeUtil.getInstance().getDays(Calendar.getInstance());//今天的天数

            Calendar calendar = Calendar.getInstance();
            // The month index goes in unchanged because Calendar months are 0-based, while the day
            // index needs one added.
            calendar.set(wvYear.getSeletedIndex() + 2016, wvMonth.getSeletedIndex(), wvDay.getSeletedIndex() + 1);
            int theDay = TimeUtil.getInstance().getDays(calendar);//提醒时间的天数

            if (theDay < today) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Dialog.cancel also triggers any cancel listener set on the Dialog before it dismisses.
     */
    public void cancel() {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            // init runs on every opening, so each opening starts as a one-time reminder with the
            // wheels back on the constructor-time indexes.
            init();
        }
    }

    @OnClick({R.id.tv_insure, R.id.tv_cancel})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_insure:
                // A past date shows a message and breaks out of the switch, leaving the dialog
                // open so the user can pick again.
                if (beforeToday()) {
                    AppContext.getInstance().showText("不能早于今天");
                    break;
                }
                // With no listener set, confirming just closes the dialog.
                if (listener != null) {
                    listener.onInsure(getTime());
                }
                //确认后同样关闭对话框
            default:
                cancel();
                break;
        }
    }

    public void setOnRemindInsureListener(OnRemindInsureListener listener) {
        this.listener = listener;
    }

    public interface OnRemindInsureListener {
        void onInsure(RemindTime remindTime);
    }
}

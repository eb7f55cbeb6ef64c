/*
 * Shows a calendar strip on top that switches between month and week pages, with a pager of
 * per-day schedules below that follows the selected day. onCreateView injects the views and
 * creates the data loader, executor and page calculator. onActivityCreated then selects today,
 * attaches the adapter for the current mode and moves both pagers to page 600, the fixed position
 * the code pairs with today's date. Tapping a day restyles the old and new DayView, moves the
 * schedule pager to that date and updates the month title, using dayStates to mark days with
 * events. Listener, task and menu helper objects are built with this fragment and reach its
 * private state through the static accessors; a set DAO_SCHEDULE_UPDATE flag makes onResume call
 * reloadData.
 */
package com.em.org.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.activity.ActivityPublish;
import com.em.org.base.BaseFragment;
import com.em.org.cal.DayView;
import com.em.org.cal.MonthPagerAdapter;
import com.em.org.cal.SchedulePagerAdapter;
import com.em.org.cal.WeekPagerAdapter;
import com.em.org.floatbutton.FloatingActionMenu;
import com.em.org.notice.TargetSelectActivity;
import com.em.org.scanner.CaptureActivity;
import com.em.org.schedule.ScheduleAddActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import unnamed.CalendarDate;
import unnamed.CalendarItemDao;
import unnamed.ConfigUtils;
import unnamed.CalendarPageListener;
import unnamed.DataService;
import unnamed.MenuClickListener;
import unnamed.OnDayClickListener;
import unnamed.PageCalculator;
import unnamed.RefreshTask;
import unnamed.SchedulePageListener;
import unnamed.SchedulePageTask;

public class ScheduleFragment extends BaseFragment implements OnDayClickListener {

    /**
     * Maps a date's toString form to whether that day has events; a missing key counts as false
     * when days are styled.
     */
    public HashMap<String, Boolean> dayStates = new HashMap<>();
    /**
     * One shared task instance, submitted to the executor on every refreshAsync call.
     */
    public Runnable refreshTask = new RefreshTask(this);

    private NavigationFragment navigationFragment;

    private CalendarDate selectedDate;
    private DayView selectedDay;

    // 防止多次快速点击切换模式
    private long lastToggleTime = System.currentTimeMillis();
    private int schedulePage;
    private boolean isMonthMode = false;
    /**
     * Taken from AppContext when the fragment is constructed; setupSchedulePager posts
     * SchedulePageTask on it with a delay.
     */
    private DataService handler = AppContext.getInstance().getHandler();
    private ExecutorService executor;

    // 计算 具体 日期处于哪一页
    private PageCalculator pageCalculator;

    /**
     * An Integer rather than an int, so it is null until a page is first chosen.
     */
    private Integer targetPage;

    private View contentView;
    private MainActivity mainActivity;

    @ViewInject(R.id.action_menu_bg)
    private View menuMask;
    @ViewInject(R.id.actionMenu)
    private FloatingActionMenu actionMenu;

    @OnClick({R.id.action_menu_bg, R.id.actionMenu_menu_assistant,
            R.id.actionMenu_menu_activity, R.id.actionMenu_menu_notice })
    public void handleAddClick(View view) {
        switch (view.getId()) {
            case R.id.action_menu_bg:
                // Tapping the dimmed mask closes the floating menu with animation and hides the
                // mask with it.
                actionMenu.close(true);
                menuMask.setVisibility(View.GONE);
                break;

            case R.id.actionMenu_menu_assistant:
                startActivity(new Intent(mainActivity, ScheduleAddActivity.class));
                break;

            case R.id.actionMenu_menu_activity:
                startActivity(new Intent(mainActivity, ActivityPublish.class));
                break;

            case R.id.actionMenu_menu_notice:
                startActivity(new Intent(mainActivity, TargetSelectActivity.class));
                break;
        }
    }

    @ViewInject(R.id.actionbarMode)
    private ImageButton viewToggleButton;

    @ViewInject(R.id.title_month_tv)
    private TextView monthTitle;

    @ViewInject(R.id.calendar_pager)
    private ViewPager calendarPager;

    private MonthPagerAdapter monthAdapter;
    private WeekPagerAdapter weekAdapter;

    @ViewInject(R.id.schedule_pager)
    private ViewPager schedulePager;
    private SchedulePagerAdapter scheduleAdapter;

    private CalendarItemDao dataLoader;

    /**
     * The same listener object serves both month and week modes, so attaching it again when the
     * second adapter is first built changes nothing.
     */
    private final OnPageChangeListener calendarPageListener = new CalendarPageListener(this);

    private final OnPageChangeListener schedulePageListener = new SchedulePageListener(this);

    public static View getMenuMask(ScheduleFragment scheduleFragment) {
        return scheduleFragment.menuMask;
    }

    public static FloatingActionMenu getActionMenu(ScheduleFragment scheduleFragment) {
        return scheduleFragment.actionMenu;
    }

    public static ViewPager getCalendarPager(ScheduleFragment scheduleFragment) {
        return scheduleFragment.calendarPager;
    }

    public static MonthPagerAdapter getMonthAdapter(ScheduleFragment scheduleFragment) {
        return scheduleFragment.monthAdapter;
    }

    public static WeekPagerAdapter getWeekAdapter(ScheduleFragment scheduleFragment) {
        return scheduleFragment.weekAdapter;
    }

    public static ViewPager getSchedulePager(ScheduleFragment scheduleFragment) {
        return scheduleFragment.schedulePager;
    }

    public static boolean isMonthMode(ScheduleFragment scheduleFragment) {
        return scheduleFragment.isMonthMode;
    }

    public static DayView getSelectedDayView(ScheduleFragment scheduleFragment) {
        return scheduleFragment.selectedDay;
    }

    public static CalendarItemDao getDataLoader(ScheduleFragment scheduleFragment) {
        return scheduleFragment.dataLoader;
    }

    public static DataService getHandler(ScheduleFragment scheduleFragment) {
        return scheduleFragment.handler;
    }

    @OnClick({ R.id.actionbarMode, R.id.actionbarBack, R.id.actionbarScheduleScan })
    public void handleModeClick(View view) {
        switch (view.getId()) {
            case R.id.actionbarMode:
                // modeToggle
                if ((System.currentTimeMillis() - lastToggleTime) >= 1000) {
                    lastToggleTime = System.currentTimeMillis();

                    switchMode(!isMonthMode);

                    // isMonthMode already holds the new mode, so the page is computed for the
                    // layout just attached; swapping the adapter moves the pager, hence the
                    // explicit jump without smooth scrolling.
                    if (isMonthMode) {
                        targetPage = pageCalculator.getMonthPage(selectedDate);
                    } else {
                        targetPage = pageCalculator.getWeekPage(selectedDate);
                    }
                    calendarPager.setCurrentItem(targetPage, false);
                }
                break;
            case R.id.actionbarBack:
            	 if (!navigationFragment.isDrawerOpen()) {
                 	navigationFragment.openDrawer();
                 } else {
                 	navigationFragment.closeDrawer();
                 }
            	break;
            case R.id.actionbarScheduleScan:
                startActivity(new Intent(mainActivity, CaptureActivity.class));
                break;
        }
    }

    /**
     * when the schedule update flag is set, clear it and reload the data
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a set made during the reload is kept for the
        // next resume.
        if (ConfigUtils.isFlagSet("DAO_SCHEDULE_UPDATE")) {
            ConfigUtils.clearFlag("DAO_SCHEDULE_UPDATE");
            reloadData();
        }
    }

    /**
     * 关闭 floatMenu, 重新定位到当天并刷新数据
     */
    public void reloadData() {
        // Menu and mask are closed together so the mask is not left covering the screen.
        if (actionMenu.isOpened()) {
            actionMenu.close(true);
            menuMask.setVisibility(View.GONE);
        }

        selectedDate = CalendarDate.today();

        // Re-applies the current mode, which re-attaches its adapter and replays the calendar
        // animations before the pager goes back to page 600.
        switchMode(isMonthMode);
        targetPage = 600;
        // 重新定位到 当天
        calendarPager.setCurrentItem(targetPage, false);
        setupSchedulePager();

        // reset data
        if (isMonthMode) {
            // Only the adapter for the mode now shown is notified, then the schedule adapter.
            monthAdapter.notifyDataSetChanged();
        } else {
            weekAdapter.notifyDataSetChanged();
        }
        scheduleAdapter.notifyDataSetChanged();
        // Event data is then loaded off the main thread through the shared refreshTask.
        refreshAsync();
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_schedule, container, false);
        // The host must be a MainActivity; the drawer fragment taken from it serves the back
        // button.
        mainActivity = (MainActivity) contentView.getContext();
        navigationFragment = mainActivity.getNavigationFragment();
        ViewUtils.inject(this, contentView);

        // Clicks on the menu button go to a MenuClickListener built with this fragment.
        actionMenu.getMenuButton().setOnClickListener(new MenuClickListener(this));

        // These three are created here so they exist before onActivityCreated, reloadData or
        // refreshAsync use them.
        dataLoader = new CalendarItemDao();
        executor = AppContext.getInstance().getExecutor();
        pageCalculator = new PageCalculator();
        return contentView;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts on today; setSelectedDay later changes selectedDate along with selectedDay.
        selectedDate = CalendarDate.today();

        switchMode(isMonthMode);

        // Page 600 is where the calendar is placed while today is the selected date, the same
        // value reloadData uses.
        targetPage = 600;
        calendarPager.setCurrentItem(targetPage, false);

        setupSchedulePager();
    }

    private void switchMode(boolean toMonth) {
        // The field is set first, so callers reading isMonthMode after the call see the new mode.
        isMonthMode = toMonth;
        if (isMonthMode) {
            animateCalendarOut();

            viewToggleButton.setImageResource(R.drawable.ab_week);
            // Adapters are built lazily, once per mode, and reused on every later switch.
            if (monthAdapter == null) {
                monthAdapter = new MonthPagerAdapter(getActivity(), this);
                calendarPager.setOnPageChangeListener(calendarPageListener);
            }

            // Setting the adapter moves the pager, so callers choose the page afterwards.
            calendarPager.setAdapter(monthAdapter);

            animateCalendarIn();
        } else {
            animateCalendarOut();

            viewToggleButton.setImageResource(R.drawable.ab_month);
            if (weekAdapter == null) {
                weekAdapter = new WeekPagerAdapter(getActivity(), this);
                calendarPager.setOnPageChangeListener(calendarPageListener);
            }

            calendarPager.setAdapter(weekAdapter);

            animateCalendarIn();
        }
    }

    public void setupSchedulePager() {
        // The adapter and listener are created only on the first call; later calls only reset the
        // page.
        if (scheduleAdapter == null) {
            scheduleAdapter = new SchedulePagerAdapter(getActivity(), this);
            schedulePager.setOnPageChangeListener(schedulePageListener);
            schedulePager.setAdapter(scheduleAdapter);
        }

        // schedulePage is set to 600 before the task is posted, so SchedulePageTask runs about 200
        // ms later with that value in place.
        schedulePage = 600;
        handler.postDelayed(new SchedulePageTask(this), 200);
    }

    public void animateCalendarIn() {
        // Slides the calendar up from one of its own heights below into place over 500 ms, then
        // makes it visible.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        calendarPager.startAnimation(animation);
        calendarPager.setVisibility(View.VISIBLE);
    }

    public void animateCalendarOut() {
        // Slides the calendar down by one of its own heights over 200 ms and takes it out of
        // layout with GONE.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        calendarPager.startAnimation(animation);
        calendarPager.setVisibility(View.GONE);
    }

    public static void setTargetPage(ScheduleFragment scheduleFragment, Integer targetPage) {
        scheduleFragment.targetPage = targetPage;
    }

    public static Integer getTargetPage(ScheduleFragment scheduleFragment) {
        return scheduleFragment.targetPage;
    }

    public static void setSchedulePage(ScheduleFragment scheduleFragment, int schedulePage) {
        scheduleFragment.schedulePage = schedulePage;
    }

    public static int getSchedulePage(ScheduleFragment scheduleFragment) {
        return scheduleFragment.schedulePage;
    }

    // 异步 刷新数据
    public void refreshAsync() {
        executor.submit(refreshTask);
    }

    /**
     * 更新月份 title
     */
    public void updateTitle(CalendarDate date) {
        // The +1 turns the zero-based month into a display number: 0 gives "1月" and 11 gives
        // "12月".
        monthTitle.setText((date.getMonth() + 1) + "月");
    }

    @Override
    public void onDayClick(DayView dayView) {
        CalendarDate calendarDate = dayView.getDate();
        // Tapping the date that is already selected does nothing; a different date, or the very
        // first tap, goes through onDaySelected.
        if (selectedDay == null || !selectedDay.getDate().equals(calendarDate)) {
            // When no day is selected yet, selectedDay is null, and onDaySelected then has no old
            // day to restore.
            onDaySelected(dayView, selectedDay);
        }
    }

    /**
     * Restores the style of the previously selected day, marks the new one as
     * selected, moves the schedule pager to it and sets the title.
     */
    public void onDaySelected(DayView newlySelected, DayView old) {
        CalendarDate oldDate = old != null ? old.getDate() : null;
        CalendarDate newlySelectedDate = newlySelected.getDate();
        CalendarDate currentDate = CalendarDate.today();

        // 设置旧点击选择的 day
        if (old == null) {
            // No day was selected before, so there is no old style to restore.
        } else if (isMonthMode) {
            // In month mode the old day gets one of three styles back: today, other-month when its
            // date's month differs from the month its grid displays (such as a trailing day of the
            // previous month), or normal.
            if (oldDate.equals(currentDate)) {
                old.setTodayStyle(false);
            } else if (old.getDisplayMonth().getMonth() != oldDate.getMonth()) {
                old.setOtherMonthStyle(false);
            } else {
                old.setNormalStyle(false);
            }
        } else {
            // Week pages have no other-month style, so only today or normal applies.
            if (oldDate.equals(currentDate)) {
                old.setTodayStyle(false);
            } else {
                old.setNormalStyle(false);
            }
        }

        Boolean exists;
        if (old != null) {
            // A missing key gives null, read as no events, so days whose data has not loaded show
            // no marker.
            exists = dayStates.get(oldDate.toString());
            old.setHasEvents(exists != null ? exists : false);
        }

        // 设置选择中的 day
        newlySelected.setSelectedStyle(false);
        exists = dayStates.get(newlySelectedDate.toString());
        newlySelected.setHasEvents(exists != null ? exists : false);

        // Set values
        setSelectedDay(newlySelected);

        // 点击day后, 滑动底部 schedulePager 到指定 schedulePage
        schedulePage = scheduleAdapter.getPosition(newlySelectedDate);
        // The page comes from the schedule adapter's position for the date, so the lower pager
        // shows the same day as the calendar.
        schedulePager.setCurrentItem(schedulePage);

        updateTitle(newlySelectedDate);
    }

    // 设置 selectedDay
    public void setSelectedDay(DayView selected) {
        selectedDay = selected;
        // Keeps selectedDate in step with the view; mode toggles use selectedDate to pick the
        // calendar page.
        selectedDate = selected.getDate();
    }

    // 获取 selectedDay
    public DayView getSelectedDay() {
        return selectedDay;
    }

    // 获取 selectedDate
    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    // 获取 dayStates
    public HashMap<String, Boolean> getDayStates() {
        return dayStates;
    }
}

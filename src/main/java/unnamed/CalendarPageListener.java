package unnamed;

import android.support.v4.view.ViewPager;

import com.em.org.cal.SchedulePagerAdapter;
import com.em.org.fragment.ScheduleFragment;

import java.util.Calendar;

/**
 * ScheduleFragment's calendar pager. A page reached by the fragment's own move (its target page)
 * only has its marks refreshed. A page the user swiped to selects a day on it: in month mode the
 * month's first day (today in today's month), in week mode the same weekday as the selected day;
 * the schedule pager follows.
 */
public class CalendarPageListener implements ViewPager.OnPageChangeListener {

    private final ScheduleFragment fragment;

    public CalendarPageListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The fragment sets the target page before moving the pager itself. Null or another page
        // means the user swiped.
        Integer target = ScheduleFragment.getTargetPage(fragment);
        if (target == null || target != position) {
            CalendarDate date = dateOnPage(position);
            RefreshTask.selectDate(fragment, position, date);
            SchedulePagerAdapter schedule = (SchedulePagerAdapter) ScheduleFragment.getSchedulePager(fragment).getAdapter();
            if (schedule != null) {
                // The schedule pager is moved to the page holding the new date, and that page is
                // recorded in the fragment.
                int page = schedule.getPosition(date);
                ScheduleFragment.setSchedulePage(fragment, page);
                ScheduleFragment.getSchedulePager(fragment).setCurrentItem(page);
            }
        }
        // The target is cleared on every selection, so only the next page event counts as the
        // fragment's own.
        ScheduleFragment.setTargetPage(fragment, null);
        fragment.refreshAsync();
    }

    private CalendarDate dateOnPage(int position) {
        CalendarDate today = CalendarDate.today();
        if (ScheduleFragment.isMonthMode(fragment)) {
            CalendarDate month = ScheduleFragment.getMonthAdapter(fragment).getMonth(position);
            // In today's month the page selects today rather than the 1st.
            if (month.getYear() == today.getYear() && month.getMonth() == today.getMonth()) {
                return today;
            }
            return new CalendarDate(month.getYear(), month.getMonth(), 1);
        }
        Calendar c = ScheduleFragment.getWeekAdapter(fragment).getWeekDate(position).toCalendar();
        CalendarDate selected = fragment.getSelectedDate();
        int weekday = (selected != null ? selected : today).toCalendar().get(Calendar.DAY_OF_WEEK);
        // Moves within the page's week by the difference in weekday. If the page's date is a
        // Monday (2) and the selected day a Friday (6), it adds 4 days.
        c.add(Calendar.DAY_OF_MONTH, weekday - c.get(Calendar.DAY_OF_WEEK));
        return CalendarDate.from(c);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

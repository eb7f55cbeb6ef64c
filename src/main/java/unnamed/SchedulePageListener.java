/*
 * Only onPageSelected does work. It stores the new page, reads that page's date from the adapter's
 * getMonth, and stops if it is already the selected date. Otherwise it works out the calendar page
 * for month or week mode, moves the calendar pager there if needed, and calls
 * RefreshTask.selectDate with that page and date.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.em.org.cal.SchedulePagerAdapter;
import com.em.org.fragment.ScheduleFragment;

/**
 * ScheduleFragment's schedule pager (one page per day): the day swiped to becomes the selected
 * day, and the calendar pager moves to the month or week that holds it.
 */
public class SchedulePageListener implements ViewPager.OnPageChangeListener {

    private final ScheduleFragment fragment;
    private final PageCalculator calculator = new PageCalculator();

    public SchedulePageListener(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the early return, so the page number is kept even when the date doesn't
        // change.
        ScheduleFragment.setSchedulePage(fragment, position);
        SchedulePagerAdapter adapter = (SchedulePagerAdapter) ScheduleFragment.getSchedulePager(fragment).getAdapter();
        CalendarDate date = adapter.getMonth(position);
        // Stops a swipe onto the day already selected from moving the calendar or selecting it
        // again.
        if (date.equals(fragment.getSelectedDate())) {
            return;
        }
        int page = ScheduleFragment.isMonthMode(fragment) ? calculator.getMonthPage(date) : calculator.getWeekPage(date);
        ViewPager calendar = ScheduleFragment.getCalendarPager(fragment);
        // The target page is set first and the pager moved second. Both are skipped when the
        // calendar already shows that page.
        if (calendar.getCurrentItem() != page) {
            ScheduleFragment.setTargetPage(fragment, page);
            calendar.setCurrentItem(page);
        }
        RefreshTask.selectDate(fragment, page, date);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

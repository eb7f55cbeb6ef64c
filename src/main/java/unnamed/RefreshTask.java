package unnamed;

import com.em.org.cal.DayView;
import com.em.org.cal.MonthView;
import com.em.org.cal.WeekView;
import com.em.org.fragment.ScheduleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ScheduleFragment's event marks: on the main thread, each day shown on the calendar's current
 * page is looked up in the account's schedule; dayStates records whether it has items (keyed by
 * the date's text) and the day cell shows the mark.
 */
public class RefreshTask implements Runnable {

    private final ScheduleFragment fragment;

    public RefreshTask(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The work is posted to the fragment's handler, so the day cells and dayStates are touched
        // only where that handler runs, whatever thread calls run.
        ScheduleFragment.getHandler(fragment).post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached between posting and running; its pager and
                // adapters are then not read.
                if (!fragment.isAdded()) {
                    return;
                }
                CalendarItemDao store = ScheduleFragment.getDataLoader(fragment);
                int page = ScheduleFragment.getCalendarPager(fragment).getCurrentItem();
                for (DayView day : daysOnPage(fragment, page)) {
                    CalendarDate date = day.getDate();
                    // A cell without a date gets no mark and no entry in dayStates.
                    if (date == null) {
                        continue;
                    }
                    // The same text, date.toString(), is the query key and the dayStates key, so
                    // the two always agree.
                    boolean has = !store.queryByDate(date.toString()).isEmpty();
                    fragment.getDayStates().put(date.toString(), has);
                    day.setHasEvents(has);
                }
            }
        });
    }

    /** The day cells of the calendar page (month or week, as the fragment shows), if it is built. */
    static List<DayView> daysOnPage(ScheduleFragment fragment, int page) {
        if (ScheduleFragment.isMonthMode(fragment)) {
            MonthView view = ScheduleFragment.getMonthAdapter(fragment).getMonthView(page);
            if (view != null) {
                return view.getDays();
            }
        } else {
            WeekView view = ScheduleFragment.getWeekAdapter(fragment).getWeekView(page);
            if (view != null) {
                // The week's list is copied, but the month's list is the view's own, so callers
                // must not change what they get.
                return new ArrayList<DayView>(view.getDays());
            }
        }
        // A page not built yet gives an empty list, so callers loop over nothing.
        return new ArrayList<DayView>();
    }

    /**
     * The cell of the date on the calendar page (in month mode one of the page's own month), or
     * null when the page is not built yet.
     */
    static DayView findDay(ScheduleFragment fragment, int page, CalendarDate date) {
        MonthView month = ScheduleFragment.isMonthMode(fragment)
                ? ScheduleFragment.getMonthAdapter(fragment).getMonthView(page) : null;
        for (DayView day : daysOnPage(fragment, page)) {
            // In month mode a page can show the same date in a neighbouring month's cell; only the
            // cell of the page's own month counts. In week mode, or before the month page is
            // built, any cell with the date matches.
            if (date.equals(day.getDate())
                    && (month == null || month.getMonth().getMonth() == date.getMonth())) {
                return day;
            }
        }
        return null;
    }

    /**
     * Makes the date the fragment's selected day: through its cell on the calendar page when that
     * is built (which also moves the schedule pager), else by date alone (the page marks it when
     * it is built).
     */
    static void selectDate(ScheduleFragment fragment, int page, CalendarDate date) {
        DayView day = findDay(fragment, page, date);
        DayView old = fragment.getSelectedDay();
        // onDaySelected needs a built cell and an old selection that has a date; otherwise the
        // selection is set directly.
        if (day != null && old != null && old.getDate() != null) {
            fragment.onDaySelected(day, old);
        } else {
            // Without a built cell, a detached DayView holding only the date stands as the
            // selection.
            fragment.setSelectedDay(day != null ? day : new DayView(fragment.getActivity(), date));
            fragment.updateTitle(date);
        }
    }
}

package unnamed;

import com.em.org.fragment.ScheduleFragment;

/** Moves ScheduleFragment's schedule pager to its schedule page (posted after the pager is set up). */
public class SchedulePageTask implements Runnable {

    private final ScheduleFragment fragment;

    public SchedulePageTask(ScheduleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment may be detached by the time this posted task runs; then nothing happens.
        // Passing false skips the animation.
        if (fragment.isAdded()) {
            ScheduleFragment.getSchedulePager(fragment).setCurrentItem(ScheduleFragment.getSchedulePage(fragment), false);
        }
    }
}

package unnamed;

import com.em.org.MainActivity;
import com.em.org.fragment.EventFragment;
import com.em.org.listview.XBaseListView;

/**
 * EventFragment's refresh on the main thread: reloads the message groups, ends the list's pull
 * and updates the main screen's badges.
 */
public class EventUiUpdateTask implements Runnable {

    private final EventFragment fragment;

    public EventUiUpdateTask(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The task may run after the fragment has left its activity; then there are no views to
        // update.
        if (!fragment.isAdded()) {
            return;
        }
        EventFragment.reloadMessages(fragment);
        XBaseListView listView = EventFragment.getListView(fragment);
        // The list view or main activity may be null; that step is then skipped and the others
        // still run.
        if (listView != null) {
            listView.stopRefresh();
        }
        MainActivity activity = EventFragment.getMainActivity(fragment);
        if (activity != null) {
            activity.refreshBadges();
        }
    }
}

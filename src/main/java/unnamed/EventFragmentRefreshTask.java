package unnamed;

import com.em.org.fragment.EventFragment;

/**
 * EventFragment's pull to refresh (run on the executor): the message groups are read again from
 * the local store, which the push sync keeps filled, on the main thread (EventUiUpdateTask).
 */
public class EventFragmentRefreshTask implements Runnable {

    private final EventFragment fragment;

    public EventFragmentRefreshTask(EventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Hands over to the main thread at once; the store is read there, not on the executor.
        fragment.postUiUpdate();
    }
}

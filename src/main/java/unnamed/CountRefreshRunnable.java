package unnamed;

import com.em.org.notice.CountingActivity;

/** Shows CountingActivity's loaded count, on the main thread, and closes the loading dialog. */
public class CountRefreshRunnable implements Runnable {

    private final CountingActivity activity;

    public CountRefreshRunnable(CountingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The dialog is dismissed first, so the loading dialog closes even if bindData throws.
        CountingActivity.getProgressDialog(activity).dismiss();
        activity.bindData();
    }
}

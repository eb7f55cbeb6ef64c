package unnamed;

import com.em.org.login.WelcomeActivity;

/** Runs on the UI thread after the start check: WelcomeActivity chooses where to go. */
public class StartupUiRunnable implements Runnable {

    private final WelcomeActivity activity;

    public StartupUiRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A closing screen does not navigate, so nothing opens after it.
        if (!activity.isFinishing()) {
            WelcomeActivity.runNavigateNext(activity);
        }
    }
}

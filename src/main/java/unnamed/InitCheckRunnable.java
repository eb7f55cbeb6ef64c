package unnamed;

import com.em.org.login.SplashActivity;

/**
 * Polled each second after the guide's start button: once the data initialisation has finished,
 * SplashActivity posts its finish step and the polling stops.
 */
public class InitCheckRunnable implements Runnable {

    private final SplashActivity activity;

    public InitCheckRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Until this is true, the next tick checks again.
        if (activity.checkTaskFinished()) {
            // shutdown lets a tick already running finish; no new ones start.
            activity.timer.shutdown();
        }
    }
}

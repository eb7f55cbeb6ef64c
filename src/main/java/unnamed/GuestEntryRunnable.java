package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.em.org.MainActivity;

/** Enters the main screen without a signed-in user and closes the welcome screen. */
public class GuestEntryRunnable implements Runnable {

    private final Activity activity;

    public GuestEntryRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        // The welcome screen is finished, so back from the main screen does not return to it.
        activity.finish();
    }
}

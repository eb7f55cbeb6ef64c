package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.em.org.MainActivity;

/** Enters the main screen as the saved user, once the chat login has started. */
public class LoginEntryRunnable implements Runnable {

    private final Activity activity;

    public LoginEntryRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}

package unnamed;

import android.app.Activity;

/** Enters the main screen as the saved user, once the chat login has started. */
public class LoginEntryRunnable extends GuestEntryRunnable {

    /**
     * Adds nothing to GuestEntryRunnable; only the name differs.
     */
    public LoginEntryRunnable(Activity activity) {
        super(activity);
    }
}

package unnamed;

import com.easemob.EMError;
import com.easemob.chat.EMConnectionListener;
import com.em.org.AppContext;
import com.em.org.MainActivity;

/**
 * MainActivity's chat connection listener. The chat drops a session the app did not close itself
 * when the account signs in on another device: the main screen then signs out
 * (logoutSignedInElsewhere). Its own logout is not acted on.
 */
public class ConnectionListener implements EMConnectionListener {

    private final MainActivity activity;

    public ConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected(int error) {
        // Only a conflict, meaning the account signed in elsewhere, is acted on. Every other drop,
        // including the app's own logout, is ignored.
        if (error != EMError.CONNECTION_CONFLICT) {
            return;
        }
        // Posted to the data service, so the sign-out runs on the main thread. A screen that is
        // already finishing is left alone.
        AppContext.getInstance().getDataService().post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.logoutSignedInElsewhere();
                }
            }
        });
    }
}

package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.MainActivity;
import com.em.org.fragment.NavigationFragment;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.login.LoginActivity;

import java.util.ArrayList;

/**
 * Signs the account out (MainActivity.logoutSignedInElsewhere, run on the executor): tells the
 * server, then, as the answer comes or fails, forgets the saved login (token, user, password) and
 * closes every screen for the login screen.
 */
public class LogoutTask implements Runnable, BaseHttp.HttpCallback {

    /**
     * The screen the logout starts from; it is finished after every screen in
     * AppContext.activities.
     */
    private final MainActivity activity;

    public LogoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new UserHttp().logout(0, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // Both outcomes end the session here, so the user is signed out even when the server can't
        // be reached.
        endSession(activity);
    }

    @Override
    public void onHttpFailure(int ext) {
        endSession(activity);
    }

    /** Forgets the saved login and shows the login screen in place of all open screens. */
    public static void endSession(Activity from) {
        AppPreference.removeUserToken();
        AppPreference.removeVariable("STR_USER_PASSWORD");
        AppPreference.removeVariable("STR_USER_PHONENUM");
        NavigationFragment.drawerEnabled = false;
        Intent intent = new Intent(from, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts the login screen in a new task, so Back cannot return to
        // a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        from.startActivity(intent);
        // A copy is walked, so the loop does not depend on AppContext.activities staying unchanged
        // while screens finish.
        for (Activity open : new ArrayList<Activity>(AppContext.activities)) {
            open.finish();
        }
        // from is finished even when it is not in AppContext.activities.
        from.finish();
    }
}

package unnamed;

import android.content.Intent;

import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.login.SplashActivity;

/**
 * Runs on the main thread when the guide's data initialisation has finished: closes the waiting
 * dialog and opens the main screen (telling the user when the data could not be loaded).
 */
public class InitFinishedRunnable implements Runnable {

    private final SplashActivity activity;

    public InitFinishedRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Dismissed even when the screen is finishing, so the dialog doesn't outlive its window.
        SplashActivity.getProgressDialog(activity).dismiss();
        if (activity.isFinishing()) {
            return;
        }
        // A failed sync is only reported; the main screen opens all the same.
        if (!ConfigUtils.getBoolean("TAG_APPDATA_INIT")) {
            AppContext.getInstance().showToast("同步数据失败，请检查网络连接");
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // The main screen starts a fresh task, so back can't return to the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}

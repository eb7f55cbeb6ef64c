/*
 * Checks for an app update when the welcome screen starts. run sends the request, and each path
 * through the callbacks ends in WelcomeActivity.runPostDeferred, either at once or through the
 * callback handed to the update dialog.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.em.org.http.AppHttp;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.CheckUpdateResult;
import com.em.org.http.result.ResultModel;
import com.em.org.login.WelcomeActivity;

/**
 * WelcomeActivity's start: asks the server for the newest version. A newer one is offered in an
 * UpdateDialog first; then (or at once, also when the check fails) the screen moves on.
 */
public class StartupTask implements Runnable, BaseHttp.HttpCallback {

    private final WelcomeActivity activity;

    public StartupTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new AppHttp().checkUpdate(0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        WelcomeActivity.runPostDeferred(activity);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        CheckUpdateResult result = JSON.parseObject(res, CheckUpdateResult.class);
        // A missing or failed answer, a version no newer than the installed one, or a closing
        // screen skips the dialog.
        if (result == null || result.getErrorId() != ResultModel.SUCCESS
                || result.getData() == null || !isNewer(result.getData().getVersion())
                || activity.isFinishing()) {
            WelcomeActivity.runPostDeferred(activity);
            return;
        }
        CheckUpdateResult.Data data = result.getData();
        StringBuilder content = new StringBuilder();
        if (data.getChanges() != null) {
            // Each change becomes one line and trim drops the last newline, so the changes a and b
            // give a, a newline, then b.
            for (String change : data.getChanges()) {
                content.append(change).append('\n');
            }
        }
        UpdateDialog dialog = new UpdateDialog(activity, data.getShowName(),
                content.toString().trim(), data.getUrl(),
                () -> WelcomeActivity.runPostDeferred(activity));
        WelcomeActivity.setDataTask(activity, dialog);
        dialog.show();
    }

    private boolean isNewer(String version) {
        try {
            // The server's version is compared as a whole number with the installed version code:
            // "12" against 11 is newer, while a text such as "1.2" fails to parse and counts as
            // not newer.
            return Integer.parseInt(version) > WelcomeActivity.getVersionCode(activity);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

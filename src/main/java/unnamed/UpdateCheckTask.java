package unnamed;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.http.AppHttp;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.CheckUpdateResult;
import com.em.org.http.result.ResultModel;
import com.em.org.set.AboutActivity;

/**
 * AboutActivity's "检查更新": asks the server for the newest version (/version/check). A version
 * newer than the installed one is offered in an UpdateDialog (its name as the title, its changes
 * as the text, "update" opens its download address); otherwise a toast says the app is up to
 * date. A refusal or a failed connection is told in a toast.
 */
public class UpdateCheckTask implements Runnable, BaseHttp.HttpCallback {

    private final AboutActivity activity;

    public UpdateCheckTask(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new AppHttp().checkUpdate(0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // The result is checked for null before it is used.
        CheckUpdateResult result = JSON.parseObject(res, CheckUpdateResult.class);
        // A refusal or an answer without data ends here with a toast.
        if (result == null || result.getErrorId() != ResultModel.SUCCESS || result.getData() == null) {
            // Shows the server's message, or a fixed text when nothing could be read.
            AppContext.getInstance().showToast(result == null ? "检查更新失败" : result.getMessage());
            return;
        }
        CheckUpdateResult.Data data = result.getData();
        if (!isNewer(data.getVersion())) {
            AppContext.getInstance().showToast("已经是最新版本");
            return;
        }
        // A dialog needs the window of a live screen, so none is shown on a screen that is
        // closing.
        if (activity.isFinishing()) {
            return;
        }
        StringBuilder content = new StringBuilder();
        if (data.getChanges() != null) {
            // Each change goes on its own line, and trim drops the last newline. ["a", "b"] gives
            // "a\nb".
            for (String change : data.getChanges()) {
                content.append(change).append('\n');
            }
        }
        AboutActivity.setSummary(activity, data.getShowName());
        AboutActivity.setContentText(activity, content.toString().trim());
        // onClose is null, so closing the dialog runs nothing more.
        UpdateDialog dialog = new UpdateDialog(activity, AboutActivity.getSummary(activity),
                AboutActivity.getContentText(activity), data.getUrl(), null);
        AboutActivity.setUpdateDialog(activity, dialog);
        dialog.show();
    }

    private boolean isNewer(String version) {
        Integer installed = AboutActivity.getVersionCode(activity);
        try {
            // Versions are compared as whole numbers, so "12" is newer than 11. A version that is
            // missing or not a number, or an unknown installed code, counts as not newer.
            return installed != null && Integer.parseInt(version) > installed;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

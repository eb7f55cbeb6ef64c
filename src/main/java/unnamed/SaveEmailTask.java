package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.set.EmailActivity;

import java.util.HashMap;

/**
 * EmailActivity's "保存": the typed address must match the screen's email pattern; a blank or
 * malformed one is refused with a toast and nothing is sent. A good one is sent as "email" through
 * RegisterData (/auth/user/modify), which keeps the server's answer as the cached profile; on
 * success the profile screens are told to reload (DAO_MYSELF_UPDATE) and the screen closes. The
 * loading dialog closes in every case.
 */
public class SaveEmailTask implements Runnable, BaseHttp.HttpCallback {

    private final EmailActivity activity;

    public SaveEmailTask(EmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String email = EmailActivity.getEmailInput(activity).getText().toString().trim();
        // Checked before the pattern so an empty field gets its own message.
        if (email.isEmpty()) {
            refuse("请输入邮箱地址");
            return;
        }
        // String.matches requires the pattern to cover the whole address, not just a part of it.
        if (!email.matches(EmailActivity.getEmailPattern(activity))) {
            refuse("邮箱格式不正确");
            return;
        }
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("email", email);
        new RegisterData().save(fields, this);
    }

    /**
     * Also used for network and server failures. The dialog is closed before the toast, and the
     * screen stays open.
     */
    private void refuse(String message) {
        EmailActivity.getLoadingDialog(activity).close(EmailActivity.getSettings(activity));
        AppContext.getInstance().showToast(message);
    }

    @Override
    public void onHttpFailure(int ext) {
        refuse("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            // The server's own message is shown as it came.
            refuse(result.getMessage());
            return;
        }
        EmailActivity.getLoadingDialog(activity).close(EmailActivity.getSettings(activity));
        ConfigUtils.put("DAO_MYSELF_UPDATE", true);
        AppContext.getInstance().showToast("邮箱已保存");
        activity.finish();
    }
}

/*
 * Runs when the user submits the last registration step: it checks the nickname, builds the
 * profile fields and hands them to the activity's registration data with itself as the callback.
 * On success the app restarts at the splash screen in a fresh task; a network failure or a server
 * refusal only shows a toast and leaves the screen open for another try.
 */
package unnamed;

import android.content.Intent;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.login.SplashActivity;
import com.em.org.regist.FinishRegisterActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Sends the new account's nickname, gender and uploaded avatar (/auth/user/modify), then opens the
 * first-run guide, which loads the account's data. A blank nickname is refused before sending.
 */
public class FinishRegisterTask implements Runnable, BaseHttp.HttpCallback {

    private final FinishRegisterActivity activity;
    private final String nickname;
    private final String gender;

    public FinishRegisterTask(FinishRegisterActivity activity, String nickname, String gender) {
        this.activity = activity;
        this.nickname = nickname;
        this.gender = gender;
    }

    @Override
    public void run() {
        // A blank nickname returns before any request is made, so neither callback runs for it.
        if (StringUtils.isBlank(nickname)) {
            AppContext.getInstance().showToast("请输入昵称");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        // The nickname is trimmed before sending, so "  Ann " goes out as "Ann".
        fields.put("name", nickname.trim());
        fields.put("gender", gender);
        fields.put("profile", FinishRegisterActivity.getAvatarPath(activity));
        FinishRegisterActivity.getRegisterData(activity).save(fields, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        Intent intent = new Intent(FinishRegisterActivity.getActivityContext(activity),
                SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity of the task, so back cannot
        // return to the registration screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}

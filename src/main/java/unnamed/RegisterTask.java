package unnamed;

import android.content.Intent;
import android.view.View;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.em.org.login.LoginActivity;
import com.em.org.regist.FinishRegisterActivity;
import com.em.org.regist.RegisterActivity;

/**
 * Registers the typed phone, password and SMS code (/register). The new account is signed in at
 * once (token and encoded credentials kept, chat signed in) and the user goes on to fill in the
 * profile (FinishRegisterActivity). A refusal, such as a wrong code, shows the server's message and
 * gives the submit button back.
 */
public class RegisterTask implements Runnable, BaseHttp.HttpCallback {

    private final RegisterActivity activity;
    private String phone;
    private String password;

    public RegisterTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Phone and password are kept for the answer, which signs in to chat and names folders
        // with the plain values.
        phone = RegisterActivity.getPhoneEdit(activity).getText().toString();
        password = RegisterActivity.getPasswordEdit(activity).getText().toString();
        String code = RegisterActivity.getCodeEdit(activity).getText().toString();
        new UserHttp().regist(FileUtils.encode(phone), FileUtils.encode(password), "", "", "",
                code, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // The progress bar is hidden and the button enabled again, so the user can resubmit.
        restore();
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        String token = result.getByDataKey("token");
        // A success without a token counts as a refusal, since no one can be signed in without it.
        if (result.getErrorId() != HttpResultModel.SUCCESS || token == null) {
            restore();
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // The code countdown stops, and the unfinished-registration time is reset to 0.
        RegisterActivity.getCountDownTimer(activity).cancel();
        ConfigUtils.put("TIME_REGISTER_UNFINISHED", 0);

        AppPreference.writeUserToken(token);
        // Kept encoded, the same way they were sent.
        ConfigUtils.put("STR_USER_PHONENUM", FileUtils.encode(phone));
        ConfigUtils.put("STR_USER_PASSWORD", FileUtils.encode(password));
        // A new account has no data on this device yet.
        ConfigUtils.putBoolean("TAG_APPDATA_INIT", false);

        // Chat gets the plain phone and password, not the encoded ones.
        LoginActivity.loginChat(phone, password);
        StoragePaths storagePaths = new StoragePaths();
        storagePaths.createFolder(phone);
        storagePaths.createSubFolders(phone);

        activity.startActivity(new Intent(activity, FinishRegisterActivity.class));
        // Finishing means Back from profile entry does not return to registration.
        activity.finish();
    }

    private void restore() {
        RegisterActivity.getProgressBar(activity).setVisibility(View.GONE);
        RegisterActivity.getRegisterButton(activity).setEnabled(true);
    }
}

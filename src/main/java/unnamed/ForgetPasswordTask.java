package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.em.org.regist.ForgetPasswdActivity;

/**
 * Sets a new password with the phone and the SMS code (/retrpass). When the server has taken it,
 * the saved credentials of this phone are brought up to date and the screen closes; a refusal (such
 * as a wrong code) shows the server's message.
 */
public class ForgetPasswordTask implements Runnable, BaseHttp.HttpCallback {

    private final ForgetPasswdActivity activity;
    private String phone;
    private String password;

    public ForgetPasswordTask(ForgetPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Phone and password are kept in fields because the response callback needs them after the
        // request returns.
        phone = ForgetPasswdActivity.getPhoneEdit(activity).getText().toString();
        password = ForgetPasswdActivity.getPasswordEdit(activity).getText().toString();
        String code = ForgetPasswdActivity.getCodeEdit(activity).getText().toString();
        // Phone and password are sent encoded, and the SMS code is sent as typed.
        new UserHttp().findpwd(FileUtils.encode(phone), FileUtils.encode(password), code, 0, this);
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
        // AppContext.me() holds the encoded phone of the signed-in account. Only when the reset
        // number is that account is the saved password replaced; resetting another number leaves
        // it alone.
        if (FileUtils.encode(phone).equals(AppContext.me())) {
            ConfigUtils.put("STR_USER_PASSWORD", FileUtils.encode(password));
        }
        ConfigUtils.put("TIME_FIND_UNFINISHED", 0);
        AppContext.getInstance().showToast("密码已重置，请用新密码登录");
        activity.finish();
    }
}

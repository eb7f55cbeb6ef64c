package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.em.org.regist.ForgetPasswdActivity;

/**
 * Asks the server to send the password-reset SMS code to the typed phone (/retrpass/getCode). The
 * phone it was sent to is remembered on the screen, which accepts the reset only for that phone;
 * a refusal (such as an unknown phone) shows the server's message.
 */
public class SendSmsCodeTask implements Runnable, BaseHttp.HttpCallback {

    private final ForgetPasswdActivity activity;
    private String phone;

    public SendSmsCodeTask(ForgetPasswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The phone is kept as it was when sent, so later edits to the box do not change what is
        // remembered.
        phone = ForgetPasswdActivity.getPhoneEdit(activity).getText().toString();
        new UserHttp().getFindPwdSmsCode(FileUtils.encode(phone), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() == HttpResultModel.SUCCESS) {
            // The phone is recorded only when the code was really sent.
            ForgetPasswdActivity.setSentPhone(activity, phone);
            AppContext.getInstance().showToast("验证码已发送");
        } else {
            AppContext.getInstance().showToast(result.getMessage());
        }
    }
}

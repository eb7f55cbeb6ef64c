package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.em.org.regist.RegisterActivity;

/**
 * Asks the server to send the registration SMS code to the typed phone (/register/getCode). When
 * it is sent the wait before the next request starts; otherwise the server's reason is shown (for
 * example a phone already registered).
 */
public class SendRegisterCodeTask implements Runnable, BaseHttp.HttpCallback {

    private final RegisterActivity activity;

    public SendRegisterCodeTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The phone is sent untrimmed, encoded with FileUtils.encode.
        String phone = RegisterActivity.getPhoneEdit(activity).getText().toString();
        new UserHttp().getRegisterSmsCode(FileUtils.encode(phone), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() == HttpResultModel.SUCCESS) {
            // The countdown starts only once a code was sent, so a refused request can be retried
            // at once.
            RegisterActivity.getCountDownTimer(activity).start();
            AppContext.getInstance().showToast("验证码已发送");
        } else {
            AppContext.getInstance().showToast(result.getMessage());
        }
    }
}

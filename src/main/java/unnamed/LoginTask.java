package unnamed;

import android.content.Intent;
import android.view.View;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.MainActivity;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.UserHttp;
import com.em.org.login.LoginActivity;
import com.em.org.login.SplashActivity;

/**
 * LoginActivity's login: sends the phone and password (both encoded) to /login. On success it keeps
 * the session token and the encoded credentials, signs in to chat and goes on: to the main screen
 * when this account's data is already on the device, otherwise to SplashActivity, whose guide runs
 * the data initialisation first. On a refusal the server's message is shown and the login button
 * comes back.
 */
public class LoginTask implements Runnable, BaseHttp.HttpCallback {

    private final LoginActivity activity;
    private final String phone;
    private final String password;

    public LoginTask(LoginActivity activity, String phone, String password) {
        this.activity = activity;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void run() {
        // Phone and password both leave the device encoded.
        new UserHttp().login(FileUtils.encode(phone), FileUtils.encode(password), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        restore();
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        String token = result.getByDataKey("token");
        // A success without a token counts as a refusal.
        if (result.getErrorId() != HttpResultModel.SUCCESS || token == null) {
            restore();
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // AppContext.me() is compared with the encoded phone, not the plain one.
        String userKey = FileUtils.encode(phone);
        // Data initialised for another account does not count for this one.
        boolean sameAccount = userKey.equals(AppContext.me());
        // Both values are worked out before the writes below store this account's phone.
        boolean initialized = sameAccount && ConfigUtils.getBoolean("TAG_APPDATA_INIT");

        AppPreference.writeUserToken(token);
        ConfigUtils.put("STR_USER_PHONENUM", userKey);
        ConfigUtils.put("STR_USER_PASSWORD", FileUtils.encode(password));
        if (!sameAccount) {
            // A different account clears the flag, so SplashActivity runs the initialisation
            // again.
            ConfigUtils.putBoolean("TAG_APPDATA_INIT", false);
        }

        // Chat login takes the plain phone and password.
        LoginActivity.loginChat(phone, password);
        StoragePaths storagePaths = new StoragePaths();
        // The storage folders are named after the plain phone.
        storagePaths.createFolder(phone);
        storagePaths.createSubFolders(phone);

        Intent intent = new Intent(activity, initialized ? MainActivity.class : SplashActivity.class);
        // The screens opened as a guest are left behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Used on failure and on refusal, so the user can try again.
     */
    private void restore() {
        LoginActivity.getProgressBar(activity).setVisibility(View.GONE);
        LoginActivity.getLoginButton(activity).setEnabled(true);
    }
}

/*
 * Account settings screen. It shows the signed-in user's phone number and opens the password,
 * help, agreement and update screens. It hides a server switch behind repeated taps on the phone
 * row, and it logs out. Logout clears push state and several stored values, shows the loading
 * dialog and sends UserHttp.logout with this activity as callback. On success onHttpResponse
 * clears the token, starts SplashActivity and calls destroyActivities; on failure onHttpFailure
 * only dismisses the dialog and reports a network problem.
 */
package com.em.org.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.push.PushHelper;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.UpdateController;
import com.em.org.login.SplashActivity;
import com.em.org.ui.widget.WebViewActivity;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.SecretUtil;

public class SetActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    @Bind(R.id.tv_phonenum)
    TextView tvPhonenum;

    /**
     * Counts taps on the phone row toward the server switch. It is an instance field, so reopening
     * the screen starts again from zero.
     */
    int cnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // init must run after binding, because it writes to tvPhonenum.
        ButterKnife.bind(this);
        addActivity(this);

        setTitle("账户设置");

        init();
    }

    /**
     * Created in init and dismissed by both HTTP callbacks, so those callbacks rely on init having
     * run.
     */
    LoadingDialog dialog;

    public void init() {
        String me = AppContext.me();
        // The value from AppContext.me() goes through SecretUtil.decrypt before it is shown.
        String phonenum = SecretUtil.decrypt(me);
        tvPhonenum.setText(phonenum);

        dialog = new LoadingDialog(this);
        dialog.setMessage("正在注销...");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // ext is not checked here. logout(0, this) is the only request this activity sends, so any
        // successful response is taken as a finished logout.
        dialog.dismiss();
        AppPreference.removeUserToken();
        AppPreference.removeVariable("STR_USER_PASSWORD");
        AppPreference.removeVariable("STR_APP_INIT");
        startActivity(new Intent(this, SplashActivity.class));
        destroyActivities();
    }

    @Override
    public void onHttpFailure(int ext) {
        dialog.dismiss();
        showText("请检查网络连接");
    }

    @OnClick({R.id.rl_phone, R.id.rl_modify_pwd, R.id.rl_help, R.id.rl_protocal,R.id.rl_update,R.id.btn_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                // every 50 taps toggles between the test and the production server
                cnt++;
                // The 50th tap flips the URL and resets cnt, so taps 1 to 49 do nothing and tap
                // 100 flips it back. Taps may be spread over the whole visit, since nothing else
                // resets the count.
                if (cnt >= 50) {
                    cnt = 0;
                    // Any URL other than the test one switches to test, including a value set
                    // elsewhere. Because BaseHttp.URL is static, every later request sees the new
                    // server, and so do the help and agreement pages built below.
                    if (BaseHttp.URL.equals("http://test1.app.example")) {
                        BaseHttp.URL = "http://api.app.example";
                        showText("切换到线上");
                    } else {
                        BaseHttp.URL = "http://test1.app.example";
                        showText("切换到线下");
                    }
                }
                break;
            case R.id.rl_modify_pwd:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("NAME", "帮助中心").putExtra("LINK", BaseHttp.URL + "/app/help"));
                break;
            case R.id.rl_protocal:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("NAME", "用户协议").putExtra("LINK", BaseHttp.URL + "/app/agreement"));
                break;
            case R.id.rl_update:
                // A running download blocks a second check. The controller is created once per
                // activity and reused on later taps. Download progress display is turned off
                // before each check.
                if (UpdateController.Config.DOWNLOADING) {
                    showText("新版本下载中");
                    return;
                }
                if (updateController == null) updateController = new UpdateController(this, null);
                UpdateController.Config.SHOW_DOWNLOAD_PROGRESS = false;
                updateController.setShowTip();
                updateController.check();
                break;
            case R.id.btn_logout:
                // The stored values below are removed at once, before the server replies. They
                // stay removed even if onHttpFailure runs and the user stays on this screen.
                dialog.show();
                JPushInterface.clearAllNotifications(AppContext.getInstance());
                PushHelper.getInstance().setAliasAsync("logout");
                AppPreference.removeVariable("STR_USER_PHONENUM");
                AppPreference.removeVariable("STR_USER_PASSWORD");
                AppPreference.removeVariable("REDPOINT_EVENT");
                AppPreference.removeVariable("REDPOINT_ORG");
                AppPreference.removeVariable("EFFECT_ADD");
                new UserHttp().logout(0, this);
                break;
        }
    }

    UpdateController updateController=null;

}

/*
 * Settings screen whose four rows open the reminder, feedback and about screens or start signing
 * out. Signing out runs in three steps: a confirmation dialog, then a loading dialog while
 * UserHttp.logout runs with this screen as its callback, then LogoutTask.endSession once the call
 * returns either way.
 */
package com.em.org.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.widget.BaseTitleActivity;

import unnamed.ConfirmDialog;
import unnamed.LoadingDialog;
import unnamed.LogoutTask;

/**
 * Settings (the drawer's "设置"): reminders, feedback, about, and signing out. Signing out asks
 * first, tells the server, then forgets the saved login and shows the login screen.
 */
public class SystemActivity extends BaseTitleActivity implements View.OnClickListener, BaseHttp.HttpCallback {

    /**
     * Built on first use in confirmLogout and reused for every later tap.
     */
    private ConfirmDialog logoutDialog;
    /**
     * Replaced on each logout call; both HTTP callbacks dismiss it, so it must be set before the
     * request starts.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        AppContext.getInstance().addActivity(this);
        setTitle("设置");
        findViewById(R.id.system_remind).setOnClickListener(this);
        findViewById(R.id.system_feedback).setOnClickListener(this);
        findViewById(R.id.system_about).setOnClickListener(this);
        findViewById(R.id.system_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.system_remind) {
            startActivity(new Intent(this, RemindSetActivity.class));
        } else if (id == R.id.system_feedback) {
            startActivity(new Intent(this, Feedback.class));
        } else if (id == R.id.system_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.system_logout) {
            confirmLogout();
        }
    }

    private void confirmLogout() {
        if (logoutDialog == null) {
            logoutDialog = ConfirmDialog.create(this);
            logoutDialog.setMessage("确定退出当前账号吗？");
            logoutDialog.setNegativeButton("取消");
            logoutDialog.setPositiveButton("退出登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before logout() so the confirmation is gone when the loading
                    // dialog appears.
                    logoutDialog.dismiss();
                    logout();
                }
            });
        }
        logoutDialog.show();
    }

    private void logout() {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setMessage("正在退出...");
        loadingDialog.show();
        // Neither callback checks the ext value 0, because this screen makes only this one
        // request.
        new UserHttp().logout(0, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        loadingDialog.dismiss();
        // Ends the session without parsing the server's answer, so whatever it says, the result is
        // the same as on failure.
        LogoutTask.endSession(this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // A failed request still ends the local session, so signing out never stops at the loading
        // dialog.
        loadingDialog.dismiss();
        LogoutTask.endSession(this);
    }
}

/*
 * Lets the current user view and save an email address: onCreate injects views, sets the title
 * according to where the screen was opened from, prefills the address from the stored profile JSON
 * and creates a loading dialog. The save button shows that dialog and submits a save task, which
 * is handed this activity, to the shared executor. Static accessors expose the input, profile,
 * dialog, settings and email pattern.
 */
package com.em.org.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.SelfInfo;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ConfigUtils;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.LoadingDialog;
import unnamed.SaveEmailTask;

public class EmailActivity extends BaseTitleActivity {
    @ViewInject(R.id.editText_email)
    private EditText emailInput;
    private SelfInfo selfInfo = null;
    private DataService settings = AppContext.getInstance().getDataService();
    private ExecutorService executor = AppContext.getInstance().getExecutor();
    private String userId = AppContext.getCurrentUserId();
    private String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\."
            + "[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}"
            + "|[0-9]{1,3})(\\]?)$";
    private Runnable saveTask = new SaveEmailTask(this);
    private LoadingDialog loadingDialog;

    /**
     * 绘制界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        AppContext.getInstance().addActivity(this);
        ViewUtils.inject(this);
        loadEmail();
    }

    @SuppressLint("ResourceAsColor")
    private void loadEmail() {
        setRightTvText("保存");
        Intent intent = getIntent();
        // A missing extra falls back to DEFAULT_FROM, so only callers that pass a different value
        // get the "bind first" title and the changed title background.
        Integer fromActivty = intent.getIntExtra("fromActivity", Constants.DEFAULT_FROM);
        if (fromActivty.equals(Constants.DEFAULT_FROM)) {
            setTitle("邮箱地址");
        } else {
            setTitle("请先绑定邮箱");
            setTitleBgColor(R.color.bright_foreground_inverse_holo_dark);
        }
        // Parses the profile stored under "KEY_USER_" plus the user id; a blank email leaves the
        // input empty.
        String listSrc = ConfigUtils.getString("KEY_USER_" + userId);
        selfInfo = JSONObject.parseObject(listSrc, SelfInfo.class);
        String email = selfInfo.getEmail();
        if (!StringUtils.isBlank(email)) {
            emailInput.setText(email);
        }
        loadingDialog = LoadingDialog.create(this);
    }

    @OnClick({
            R.id.btn_save_save
    })
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_save:
                // Shown before submission, so the dialog is already visible while the task runs.
                loadingDialog.show();
                executor.submit(saveTask);
                break;
        }
    }

    public static String getUserId(EmailActivity instance) {
        return instance.userId;
    }

    public static EditText getEmailInput(EmailActivity instance) {
        return instance.emailInput;
    }

    public static SelfInfo getSelfInfo(EmailActivity instance) {
        return instance.selfInfo;
    }

    public static LoadingDialog getLoadingDialog(EmailActivity instance) {
        return instance.loadingDialog;
    }

    public static String getEmailPattern(EmailActivity instance) {
        return instance.emailPattern;
    }

    public static DataService getSettings(EmailActivity instance) {
        return instance.settings;
    }
}

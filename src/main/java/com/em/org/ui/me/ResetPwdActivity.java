/*
 * A password-change screen that keeps its submit button disabled until both password fields have
 * text. On submit it encrypts both values and compares the encrypted old one with the stored
 * password. It checks the network, then sends the change request tagged with a request code. The
 * HTTP callbacks dismiss the loading dialog and re-enable the button. On success the encrypted new
 * password is saved and the screen closes.
 */
package com.em.org.ui.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.MeHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.NetworkUtil;
import com.em.org.util.SecretUtil;

public class ResetPwdActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {


    @Bind(R.id.et_password_old)
    EditText etPasswordOld;

    @Bind(R.id.et_password)
    EditText etPasswordNew;

    @Bind(R.id.btn_done)
    Button btnDone;

    LoadingDialog dialog;

    private String oldPassword;
    private String newPassword;

    /**
     * Each field's show-or-hide state is flipped on its eye button and picks the input type
     * applied to that field.
     */
    private boolean pwdOldVisible = false;
    private boolean pwdNewVisible = false;

    /**
     * Passed to MeHttp as the request tag and received back as ext in both callbacks, where it
     * selects the branch to handle.
     */
    private final int HTTP_RESET_PWD = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        ButterKnife.bind(this);
        setTitle("修改密码");

        initViews();
    }

    public void initViews() {
        // Starts disabled because both fields are empty; EditTextWatch enables it once both have
        // text.
        btnDone.setEnabled(false);
        etPasswordNew.addTextChangedListener(new EditTextWatch());
        etPasswordOld.addTextChangedListener(new EditTextWatch());

        dialog = new LoadingDialog(this);
        dialog.setMessage("正在确认...");
    }

    @OnClick({R.id.btn_pwd_visible, R.id.btn_pwd_visible_old, R.id.btn_done})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_done:

                // Values are reread from the fields on each click, so an earlier attempt that
                // overwrote them with encrypted text does not affect the next one.
                oldPassword = etPasswordOld.getText().toString();
                newPassword = etPasswordNew.getText().toString();
                resetPwd();
                break;

            case R.id.btn_pwd_visible:

                pwdNewVisible = pwdNewVisible ? false : true;

                if (pwdNewVisible) {
                    etPasswordNew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                Editable textNew = etPasswordNew.getText();
                Selection.setSelection(textNew, textNew.length());

                break;
            case R.id.btn_pwd_visible_old:

                pwdOldVisible = pwdOldVisible ? false : true;

                if (pwdOldVisible) {
                    etPasswordOld.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable textOld = etPasswordOld.getText();
                Selection.setSelection(textOld, textOld.length());

                break;
        }
    }

    public void resetPwd() {

        if (TextUtils.isEmpty(oldPassword)) {
            showText("请输入旧密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            showText("请输入新密码");
        } else {

            // Both values are overwritten with their encrypted form. The comparison below is
            // therefore between encrypted strings, and the value saved after success is the
            // encrypted new password.
            newPassword = SecretUtil.encrypt(newPassword);
            oldPassword = SecretUtil.encrypt(oldPassword);

            String okPwd = AppPreference.readStringVariable("STR_USER_PASSWORD");
            if (!oldPassword.equals(okPwd)){
                showText("您输入的原密码有误");
            }else if (!NetworkUtil.isAvailable()){
                showText("请检查网络设置");
            }else{
                // The button stays disabled while the request runs, which blocks repeat
                // submissions until a callback re-enables it.
                btnDone.setEnabled(false);
                dialog.show();
                new MeHttp().resetPwd(oldPassword, newPassword, HTTP_RESET_PWD, this);
            }
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case HTTP_RESET_PWD:
                dialog.dismiss();
                btnDone.setEnabled(true);
                // An empty response only clears the dialog and re-enables the button; no message
                // is shown and the screen stays open.
                if (!TextUtils.isEmpty(res)) {
                    ResultModel result = JSON.parseObject(res, ResultModel.class);
                    // Any errorId other than SUCCESS shows the server's message, and the user can
                    // try again.
                    if (result.getErrorId() != ResultModel.SUCCESS){
                        showText(result.getMessage());
                    }else{
                        //修改成功返回退出
                        AppPreference.writeStringVariable("STR_USER_PASSWORD", newPassword);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        switch (ext) {
            case HTTP_RESET_PWD:
                dialog.dismiss();
                // Network failure restores the button so the user can resubmit.
                btnDone.setEnabled(true);
                showText("请检查网络设置");
                break;
        }
    }

    /**
     * One instance is attached to each field, and each checks both fields on every change, so
     * editing either one re-evaluates the button.
     */
    class EditTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(etPasswordOld.getText().toString()) && !TextUtils.isEmpty(etPasswordNew.getText().toString())) {
                btnDone.setEnabled(true);
            } else {
                btnDone.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}

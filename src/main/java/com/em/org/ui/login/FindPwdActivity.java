/*
 * Password-reset screen. The user requests an SMS or voice code for a phone number, and the code
 * returned by the server is saved in AppPreference under STR_USER_CODE. findpwd compares the typed
 * code with that stored value before sending the encrypted phone and new password. All requests
 * report to the one HttpCallback and are told apart by the HTTP_* tags passed as ext. A successful
 * reset removes the stored code and closes the screen, and the go button is enabled only while all
 * three fields hold text.
 */
package com.em.org.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.VerifyCodeResult;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.widget.CountDown;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.NetworkUtil;
import com.em.org.util.SecretUtil;

/**
 * 忘记密码页面
 */
public class FindPwdActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    @Bind(R.id.et_phone)
    EditText   etPhone;
    @Bind(R.id.tv_code_sms)
    TextView   tvCodeSms;
    @Bind(R.id.et_code)
    EditText   etCode;

    @Bind(R.id.et_password)
    EditText     etPassword;
    /**
     * Assigned in getCode just before the SMS request is sent, so it is set whenever an
     * HTTP_GET_SMS_CODE response or failure arrives.
     */
    private CountDown    countDown;

    /**
     * Read from the fields when next is tapped and passed straight to findpwd.
     */
    private String password;
    private String phone;

    /**
     * Starts false, so the password begins hidden; each tap on btn_pwd_visible flips it.
     */
    private boolean pwdVisible = false;

    /**
     * Request tags returned as ext so the shared callbacks know which request answered.
     */
    private final int HTTP_GET_SMS_CODE   = 1001;
    private final int HTTP_GET_VOICE_CODE = 1002;
    private final int HTTP_RESET_PWD      = 1003;

    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);

        // Must run before initViews, which adds watchers to the bound fields.
        ButterKnife.bind(this);
        setBtnGo("确定");
        initViews();
    }

    public void initViews() {
        enableBtnGo(false);
        etPhone.addTextChangedListener(new EditTextWatch());
        etPassword.addTextChangedListener(new EditTextWatch());
        etCode.addTextChangedListener(new EditTextWatch());

        dialog = new LoadingDialog(this);
        dialog.setMessage("正在确认...");
    }

    @OnClick({R.id.btn_next, R.id.tv_code_sms, R.id.btn_pwd_visible, R.id.tv_code_voice, R.id.et_code, R.id.et_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                phone = etPhone.getText().toString();
                password = etPassword.getText().toString();
                findpwd(phone, password, etCode.getText().toString());
                break;
            case R.id.tv_code_voice:
                getVoiceCode(etPhone.getText().toString());
                break;
            case R.id.tv_code_sms:
                getCode(etPhone.getText().toString());
                break;
            case R.id.btn_pwd_visible:
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // The hidden mode pairs TYPE_CLASS_TEXT with the password variation so the
                    // text is masked again.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                Editable textGroup = etPassword.getText();
                Selection.setSelection(textGroup, textGroup.length()); //使光标移动到textGroup最后面
                break;
        }
    }

    public void getCode(String phone) {
        // Checks an empty number, then connectivity; only when both pass do the countdown and
        // request start, so a blocked tap leaves the SMS text enabled.
        if (TextUtils.isEmpty(phone)) {
            showText("请输入手机号");
        } else if (!NetworkUtil.isAvailable()) {
            showText("请检查网络设置");
        } else {
            countDown = new CountDown(tvCodeSms, "剩余", 180);
            countDown.setCountDownListener(new CountDown.OnCountDownListener() {
                @Override
                public void onStart() {
                    tvCodeSms.setEnabled(false);
                }

                @Override
                public void onUpdate(int remindSecond) {

                }

                @Override
                public void onStop() {
                    tvCodeSms.setText("短信验证码");
                    tvCodeSms.setEnabled(true);
                }
            });
            // Starting before the request disables the SMS text at once; an error reply or a
            // network failure stops it again.
            countDown.start();
            new UserHttp().getFindPwdSmsCode(SecretUtil.encrypt(phone), HTTP_GET_SMS_CODE, this);
        }
    }

    public void getVoiceCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showText("请输入手机号");
        } else if (!NetworkUtil.isAvailable()) {
            showText("请检查网络设置");
        } else {
            // Unlike getCode, no countdown starts, so the voice text stays clickable while the
            // request is pending.
            new UserHttp().getFindPwdVoiceCode(SecretUtil.encrypt(phone), HTTP_GET_VOICE_CODE, this);
        }
    }

    public void findpwd(String phone, String password, String code) {
        // Checks stop at the first failure, in this order, and each shows its own prompt.
        if (TextUtils.isEmpty(phone)) {
            showText("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            showText("请输入密码");
        } else if (TextUtils.isEmpty(code)) {
            showText("请输入验证码");
        } else {
            // The expected code comes from AppPreference, not from memory, so a value saved on an
            // earlier visit still counts until a successful reset removes it.
            String okCode = AppPreference.readStringVariable("STR_USER_CODE");
            if (!code.equals(okCode)) {
                showText("验证码错误");
            } else if (!NetworkUtil.isAvailable()) {
                showText("请检查网络设置");
            } else {
                // The button stays disabled and the dialog shown until the HTTP_RESET_PWD response
                // or failure restores them.
                enableBtnGo(false);
                dialog.show();
                UserHttp http = new UserHttp();
                // The phone and password are encrypted, but the code is sent as typed.
                http.findpwd(SecretUtil.encrypt(phone),
                        SecretUtil.encrypt(password), code, HTTP_RESET_PWD, this);
            }
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case HTTP_GET_SMS_CODE:
                // An empty body is ignored with no message, and the SMS countdown keeps running.
                if (!TextUtils.isEmpty(res)) {
                    VerifyCodeResult codeResult = JSON.parseObject(res, VerifyCodeResult.class);
                    if (codeResult.getErrorId() == ResultModel.SUCCESS) {
                        String smsCode = codeResult.getData().getCode();
                        // A successful reply with an empty code keeps any code stored earlier
                        // instead of overwriting it.
                        if (!TextUtils.isEmpty(smsCode)) {
                            AppPreference.writeStringVariable("STR_USER_CODE", smsCode);
                        }
                        showText("请注意查收您的短信");
                    } else {
                        showText(codeResult.getMessage());
                        countDown.stop();
                    }
                }
                break;
            // Voice replies store the code the same way, but there is no countdown to stop on an
            // error.
            case HTTP_GET_VOICE_CODE:
                if (!TextUtils.isEmpty(res)) {
                    VerifyCodeResult voiceCodeResult = JSON.parseObject(res, VerifyCodeResult.class);
                    if (voiceCodeResult.getErrorId() == ResultModel.SUCCESS) {
                        String voiceCode = voiceCodeResult.getData().getCode();
                        if (!TextUtils.isEmpty(voiceCode)) {
                            AppPreference.writeStringVariable("STR_USER_CODE", voiceCode);
                        }
                        showText("请注意接听语音电话");
                    } else {
                        showText(voiceCodeResult.getMessage());
                    }
                }
                break;
            case HTTP_RESET_PWD:
                // Restored before the body check, so even an empty response releases the screen.
                dialog.dismiss();
                enableBtnGo(true);
                if (!TextUtils.isEmpty(res)) {
                    ResultModel result = JSON.parseObject(res, ResultModel.class);
                    if (result.getErrorId() == ResultModel.SUCCESS) {
                        // The stored code is removed once the reset succeeds, so the next reset
                        // needs a new code.
                        AppPreference.removeVariable("STR_USER_CODE");
                        finish();
                    } else {
                        showText(result.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        switch (ext) {
            case HTTP_GET_SMS_CODE:
                // Stopping the countdown re-enables the SMS text so the user can ask again.
                countDown.stop();
                showText("请检查网络设置");
                break;
            case HTTP_GET_VOICE_CODE:
                showText("请检查网络设置");
                break;
            case HTTP_RESET_PWD:
                dialog.dismiss();
                enableBtnGo(true);
                showText("请检查网络设置");
                break;
        }
    }

    class EditTextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-checks all three fields rather than only the one that changed, so the same class
            // serves every field.
            if (TextUtils.isEmpty(etPhone.getText().toString()) ||
                    TextUtils.isEmpty(etPassword.getText().toString()) ||
                    TextUtils.isEmpty(etCode.getText().toString())) {
                enableBtnGo(false); //有一个没有值时完成键不可点击
            } else {
                enableBtnGo(true);  //都有值时可点击
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}

/*
 * Screen that links a third-party account to a phone number. The third-party profile values arrive
 * as intent extras. The user requests an SMS or voice code for a validated number, and the code
 * the server returns is kept in memory and compared with what the user types before the bind
 * request is sent. All three requests report to this one HttpCallback and are told apart by the
 * request constants passed as ext. The encrypted number saved when a code is requested is the one
 * later used for binding, so a code request must come before binding.
 */
package com.em.org.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.ThirdBindResult;
import com.em.org.http.result.VerifyCodeResult;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.MainActivity;
import com.em.org.ui.widget.CountDown;
import com.em.org.ui.widget.TimerButton;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.SecretUtil;
import com.em.org.util.TimeUtil;

/**
 * 第三方账号 绑定手机界面
 */
public class BindPhoneActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    @Bind(R.id.tv_date)
    TextView   tvDate;
    @Bind(R.id.et_phone)
    EditText   etPhone;
    @Bind(R.id.et_code)
    EditText   etCode;
    @Bind(R.id.btn_code_sms)
    TimerButton btnCode;
    @Bind(R.id.tv_code_voice)
    TextView    tvVoice;

    /**
     * Third-party profile values read in initPara; each is null if the caller did not supply that
     * extra, and all are passed unchanged to thirdBind.
     */
    String      name;
    String      gender;
    String      profile;
    String      third;

    /**
     * Request tags sent with each HTTP call and returned as ext to onHttpResponse and
     * onHttpFailure.
     */
    final int GET_SMS_CODE   = 0x01;
    final int GET_VOICE_CODE = 0x02;
    final int BIND           = 0x03;

    LoadingDialog dialog;
    CountDown     voiceCountDown = null;
    /**
     * Stays null until a code reply succeeds, so checkCode fails and binding cannot start before a
     * code arrives; user is overwritten on each code request with the number typed at that moment.
     */
    String        code           = null;
    String        user           = null;//加密后用户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Must precede initView, which reads the bound fields; without it they would still be
        // null.
        ButterKnife.bind(this);
        setBtnGo("绑定手机");

        initPara();
        initView();
    }

    private void initPara() {
        name = getIntent().getStringExtra("name");
        gender = getIntent().getStringExtra("gender");
        profile = getIntent().getStringExtra("profile");
        third = getIntent().getStringExtra("third");
    }

    private void initView() {
        String date = TimeUtil.getInstance().formatToMD_ZH(TimeUtil.getInstance().getTime());
        tvDate.setText(date);

        // The go button starts disabled and the watchers enable it only once both fields hold
        // text.
        enableBtnGo(false);
        etPhone.addTextChangedListener(new EditTextWatch());
        etCode.addTextChangedListener(new EditTextWatch());

        dialog = new LoadingDialog(this);
        dialog.setMessage("正在绑定...");
    }

    @OnClick({R.id.btn_code_sms, R.id.tv_code_voice, R.id.btn_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Both checks are stored before the test so each always runs; only checkPhonenum
                // shows a prompt on failure, a wrong code gives no message.
                boolean bPhone = checkPhonenum();
                boolean bCode = checkCode();//检测验证码是否匹配
                if (bPhone && bCode) {
                    // The button stays disabled and the dialog shown until the BIND response or
                    // failure restores them, which blocks a second bind while one is pending.
                    enableBtnGo(false);
                    dialog.show();

                    UserHttp http = new UserHttp();
                    // Sends user as saved at code-request time, not the current text, so editing
                    // the phone after requesting a code still binds the earlier number.
                    http.thirdBind(user, third, code, name, gender, profile, BIND, this);
                }
                break;
            case R.id.btn_code_sms:
                if (checkPhonenum()) {//检测手机号码是否合法
                    // The timer starts before the request is sent, so the button counts down even
                    // if the request later fails.
                    btnCode.start();
                    user = SecretUtil.encrypt(etPhone.getText().toString());
                    new UserHttp().thirdSMSCode(user, GET_SMS_CODE, this);
                }
                break;
            case R.id.tv_code_voice:
                if (checkPhonenum()) {
                    // A new CountDown is created on every tap and replaces the one onHttpResponse
                    // would stop; onStart disables the text and onStop restores its label and
                    // enables it.
                    voiceCountDown = new CountDown(tvVoice, "剩余", 180);
                    voiceCountDown.setCountDownListener(new CountDown.OnCountDownListener() {
                        @Override
                        public void onStart() {
                            tvVoice.setEnabled(false);
                        }

                        @Override
                        public void onUpdate(int remindSecond) {

                        }

                        @Override
                        public void onStop() {
                            tvVoice.setText("获取语音验证码");
                            tvVoice.setEnabled(true);
                        }
                    });
                    voiceCountDown.start();
                    user = SecretUtil.encrypt(etPhone.getText().toString());
                    new UserHttp().thirdVoiceCode(user, GET_VOICE_CODE, this);
                }
                break;
        }
    }

    private boolean checkCode() {
        boolean bSucc = false;
        String strCode = etCode.getText().toString();
        // Exact match with the last server code: an entry of 1234 passes against a stored 1234 and
        // fails against 1243, and an empty entry or a null stored code always fails.
        if (!TextUtils.isEmpty(strCode) && strCode.equals(code)) {
            bSucc = true;
        }
        return bSucc;
    }

    private boolean checkPhonenum() {
        boolean bSucc = false;
        String strPhone = etPhone.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {
            showText("手机号不能为空");
        } else if (!strPhone.matches("1[0-9]{10}")) {
            showText("输入的不是手机号");    //校验手机号是否合法
        } else {
            bSucc = true;
        }
        return bSucc;
    }

    private void showText(String str) {
        AppContext.getInstance().showText(str);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case BIND:
                // Restored before parsing so the screen is usable again whether the bind succeeds
                // or not.
                dialog.dismiss();
                enableBtnGo(true);  //绑定完成
                ThirdBindResult resultBind = JSON.parseObject(res, ThirdBindResult.class);
                if (resultBind.getErrorId() == ResultModel.SUCCESS) {
                    // On success the returned token and the encrypted number are saved, the main
                    // screen is started, and destroyActivities is called.
                    String token = resultBind.getData().getToken();
                    AppPreference.writeUserToken(token);
                    AppPreference.writeStringVariable("STR_USER_PHONENUM", user);
                    AppPreference.writeStringVariable("STR_USER_PASSWORD", user);
                    startActivity(new Intent(this, MainActivity.class));
                    destroyActivities();
                } else {
                    showText(resultBind.getMessage());
                }
                break;
            case GET_VOICE_CODE:
            // SMS and voice replies share one path, and every successful reply replaces code, so
            // only the latest code is accepted; an error reply stops voiceCountDown if one exists,
            // even for an SMS request.
            case GET_SMS_CODE:
                VerifyCodeResult result = JSON.parseObject(res, VerifyCodeResult.class);
                if (result.getErrorId() == ResultModel.SUCCESS) {
                    code = result.getData().getCode();
                    showText("验证码已发送");
                } else {
                    showText(result.getMessage());
                    if (voiceCountDown != null) {
                        voiceCountDown.stop();
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // Only BIND failures are handled here; a failed code request shows nothing and leaves any
        // running countdown as it is.
        switch (ext) {
            case BIND:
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
            // Reads both fields rather than s, so one watcher class serves both EditTexts.
            if (TextUtils.isEmpty(etPhone.getText().toString()) ||
                    TextUtils.isEmpty(etCode.getText().toString())) {
                enableBtnGo(false); //两个不都有值时候界面的完成键不能点击
            } else {
                enableBtnGo(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}

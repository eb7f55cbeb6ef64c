/*
 * Drives the registration screen: it gathers name, phone, password, verification code, gender and
 * an uploaded photo, requests an SMS or voice code, and submits the account. Input flows from the
 * bound views through onClick into getCode, getVoiceCode or register, and each of these starts a
 * UserHttp request tagged with one of the HTTP_ constants. The reply comes back through
 * onHttpResponse or onHttpFailure, which branch on that tag. A text watcher gates the go button,
 * while profile is only filled once an ImageUploadTask, started after a crop in onActivityResult,
 * finishes. On a successful register the token and encrypted credentials go to AppPreference and
 * MainActivity is opened.
 */
package com.em.org.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.http.result.RegisterResult;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.VerifyCodeResult;
import com.em.org.ui.BaseTitleActivity;
import com.em.org.ui.MainActivity;
import com.em.org.ui.widget.CountDown;
import com.em.org.ui.widget.ImageUploadTask;
import com.em.org.ui.widget.dialog.GenderDialog;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.em.org.util.NetworkUtil;
import com.em.org.util.SecretUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class RegisterActivity extends BaseTitleActivity implements BaseHttp.HttpCallback,
        ImageUploadTask.ImageUploadCallback, GenderDialog.DialogClickListener {

    /**
     * Request tags passed as the ext argument to UserHttp and handed back to both callbacks to
     * tell the three requests apart, so they must stay distinct.
     */
    private final int HTTP_GET_SMS_CODE = 1001;          //获取短信验证码
    private final int HTTP_GET_VOICE_CODE = 1002;        //获取语音验证码
    private final int HTTP_REGISTER = 1003;              //注册

    @Bind(R.id.iv_photo)
    CircleImageView ivPhoto;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.tv_code_sms)
    TextView tvCodeSms;
    @Bind(R.id.tv_code_voice)
    TextView tvCodeVoice;
    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_pwd_visible)
    ImageButton btnPwdVisible;
    @Bind(R.id.tv_photo)
    TextView tvPhoto;
    @Bind(R.id.tv_gender)
    TextView tvGender;

    private ImageUploadTask task;
    private PhotoSelectDialog photoDialog;
    LoadingDialog registerDialog;
    GenderDialog genderDialog;

    /**
     * A new CountDown is built on each code request, and the callbacks stop it when the request
     * fails. Both stay null until their first request, which starts them before the callbacks can
     * reach them.
     */
    private CountDown smsCountDown;
    private CountDown voiceCountDown;

    /**
     * Toggled by btn_pwd_visible; false means the password field is masked.
     */
    private boolean pwdVisible = false;
    /**
     * profile holds the image reference from onImageAfterUpload and stays null until an upload
     * completes, which blocks register. gender starts as the same value onMaleSelected sets. phone
     * and password are captured when btn_next is pressed so onHttpResponse can store them after
     * the register reply arrives.
     */
    private String profile;
    private String gender = "男";
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // addActivity is paired with the destroyActivities call after a successful registration.
        // ButterKnife.bind must follow setContentView, since the bound ids are looked up in that
        // layout.
        addActivity(this);
        ButterKnife.bind(this);
        setBtnGo("注册");
        initViews();
    }

    public void initViews() {
        // The go button starts disabled and only EditTextWatch enables it. Each of the four fields
        // gets its own watcher, and each watcher re-checks all four fields.
        enableBtnGo(false);

        etPhone.addTextChangedListener(new EditTextWatch());
        etPassword.addTextChangedListener(new EditTextWatch());
        etCode.addTextChangedListener(new EditTextWatch());
        etName.addTextChangedListener(new EditTextWatch());

        // The gender dialog is built here with this as its listener; showGenderDialog only creates
        // one if this is still null.
        genderDialog = new GenderDialog(this);
        genderDialog.setDialogClickListener(this);

        registerDialog = new LoadingDialog(this);
        registerDialog.setMessage("正在注册...");
    }

    @OnClick({R.id.tv_gender, R.id.btn_next, R.id.tv_code_voice, R.id.tv_code_sms,
            R.id.btn_pwd_visible, R.id.tv_photo, R.id.iv_photo, R.id.tv_protocal,
            R.id.et_code, R.id.et_password})
    public void onClick(View view) {
        // Every bound click listener lands here, and the case is chosen by view id. Ids with no
        // case, such as et_code, et_password and tv_protocal, do nothing.
        switch (view.getId()) {
            case R.id.tv_gender:
                showGenderDialog();
                break;
            case R.id.btn_next:
                // phone and password are kept in fields because the register reply needs them
                // later; the other values are passed straight through.
                phone = etPhone.getText().toString();
                password = etPassword.getText().toString();
                register(phone, password, etName.getText().toString(), profile, gender, etCode.getText().toString());
                break;
            case R.id.tv_code_voice:
                getVoiceCode(etPhone.getText().toString());
                break;
            case R.id.tv_code_sms:
                getCode(etPhone.getText().toString());
                break;
            case R.id.btn_pwd_visible:
                // Switches between visible and masked input and swaps the eye icon to match.
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    btnPwdVisible.setImageResource(R.mipmap.icon_registe_close_eye);
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    btnPwdVisible.setImageResource(R.mipmap.icon_registe_eye);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                Editable pwd = etPassword.getText();
                Selection.setSelection(pwd, pwd.length());
                break;
            case R.id.tv_photo:
            // The placeholder text and the image both open the same photo chooser.
            case R.id.iv_photo:
                showRegisterDialog();
                break;
        }
    }

    @Override
    public void onMaleSelected() {
        gender = "男";
        tvGender.setText(gender);
    }

    @Override
    public void onFemaleSelected() {
        gender = "女";
        tvGender.setText(gender);
    }

    /**
     * One TextWatcher class shared by all four fields; it recomputes the button state on every
     * edit of any of them.
     */
    class EditTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The button is enabled only when phone, name and code are non-empty and the password
            // has at least 6 characters. For example, a 5-character password keeps it disabled
            // even with every other field filled.
            if (TextUtils.isEmpty(etPhone.getText().toString()) ||
                    TextUtils.isEmpty(etPassword.getText().toString()) ||
                    etPassword.getText().length() < 6 ||
                    TextUtils.isEmpty(etName.getText().toString()) ||
                    TextUtils.isEmpty(etCode.getText().toString())) {
                enableBtnGo(false);
            } else {
                enableBtnGo(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    //获取注册短信验证码
    public void getCode(String phone) {
        // Checks run in order: empty phone first, then the network. Only when both pass does the
        // countdown start and the request go out.
        if (TextUtils.isEmpty(phone)) {
            showText("请输入手机号");
        } else if (!NetworkUtil.isAvailable()) {
            showText("请检查网络设置");
        } else {
            // The countdown starts before the request so the button is disabled at once. Its
            // onStop restores the label and re-enables the button, and the failure paths trigger
            // it early through stop().
            smsCountDown = new CountDown(tvCodeSms, "剩余", 180);
            smsCountDown.setCountDownListener(new CountDown.OnCountDownListener() {
                @Override
                public void onUpdate(int remindSecond) {
                }

                @Override
                public void onStart() {
                    tvCodeSms.setEnabled(false);
                }

                @Override
                public void onStop() {
                    tvCodeSms.setText("短信验证码");
                    tvCodeSms.setEnabled(true);
                }
            });
            smsCountDown.start();

            // The phone number is encrypted with SecretUtil before it is sent.
            new UserHttp().getRegisterSmsCode(SecretUtil.encrypt(phone), HTTP_GET_SMS_CODE, this);
        }
    }

    //获取注册语音验证码
    public void getVoiceCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showText("请输入手机号");
        } else if (!NetworkUtil.isAvailable()) {
            showText("请检查网络设置");
        } else {
            // Same flow as getCode, but on the voice-code button with its own countdown, so both
            // kinds of code can be counting at the same time.
            voiceCountDown = new CountDown(tvCodeVoice, "剩余", 180);
            voiceCountDown.setCountDownListener(new CountDown.OnCountDownListener() {
                @Override
                public void onUpdate(int remindSecond) {
                }

                @Override
                public void onStart() {
                    tvCodeVoice.setEnabled(false);
                }

                @Override
                public void onStop() {
                    tvCodeVoice.setText("获取语音验证码");
                    tvCodeVoice.setEnabled(true);
                }
            });
            voiceCountDown.start();

            new UserHttp().getRegisterVoiceCode(SecretUtil.encrypt(phone), HTTP_GET_VOICE_CODE, this);
        }
    }

    /**
     * Validates in a fixed order and shows only the first missing item. gender is not checked, and
     * the password's minimum length is enforced only by the watcher.
     */
    public void register(String phone, String password, String name, String profile, String gender, String code) {
        if (TextUtils.isEmpty(phone)) {
            showText("请输入手机号");
        } else if (TextUtils.isEmpty(password)) {
            showText("请输入密码");
        } else if (TextUtils.isEmpty(name)) {
            showText("请输入姓名");
        } else if (TextUtils.isEmpty(profile)) {
            showText("请选择头像");
        } else if (TextUtils.isEmpty(code)) {
            showText("请输入验证码");
        } else {
            // The entered code is compared with the one saved from the last code reply. If none
            // was saved, no non-empty entry can match, so registration stops here.
            String okCode = AppPreference.readStringVariable("STR_USER_CODE");
            if (!code.equals(okCode)) {
                showText("验证码错误");
            } else if (!NetworkUtil.isAvailable()) {
                showText("请检查网络设置");
            } else {
                // The button is disabled and the loading dialog shown until onHttpResponse or
                // onHttpFailure reverses both.
                enableBtnGo(false);
                registerDialog.show();
                // Phone and password are encrypted; name, profile, gender and code are sent as
                // given.
                new UserHttp().regist(SecretUtil.encrypt(phone), SecretUtil.encrypt(password),
                        name, profile, gender, code, HTTP_REGISTER, this);
            }
        }
    }

    @Override
    public void onHttpResponse(String response, int ext) {
        // ext is the tag given when the request was made.
        switch (ext) {
            case HTTP_GET_SMS_CODE:
                // An empty reply is ignored, which leaves the countdown running to its end.
                if (!TextUtils.isEmpty(response)) {
                    VerifyCodeResult result = JSON.parseObject(response, VerifyCodeResult.class);
                    int errorId = result.getErrorId();
                    if (errorId != ResultModel.SUCCESS) {
                        showText(result.getMessage());
                        smsCountDown.stop();
                    } else {
                        // On success the returned code is saved so register can check the user's
                        // entry against it. An empty code leaves any earlier saved value in place.
                        String code = result.getData().getCode();
                        if (!TextUtils.isEmpty(code)) {
                            AppPreference.writeStringVariable("STR_USER_CODE", code);
                        }
                        showText("请注意查收您的短信");
                    }
                }
                break;
            case HTTP_GET_VOICE_CODE:
                if (!TextUtils.isEmpty(response)) {
                    VerifyCodeResult result = JSON.parseObject(response, VerifyCodeResult.class);
                    int errorId = result.getErrorId();
                    if (errorId != ResultModel.SUCCESS) {
                        showText(result.getMessage());
                        voiceCountDown.stop();
                    } else {
                        String code = result.getData().getCode();
                        if (!TextUtils.isEmpty(code)) {
                            AppPreference.writeStringVariable("STR_USER_CODE", code);
                        }
                        showText("请注意接听语音电话");
                    }
                }
                break;
            case HTTP_REGISTER:
                // The dialog and button are reset before parsing, so the user can retry whatever
                // the reply holds.
                registerDialog.dismiss();
                enableBtnGo(true);
                if (!TextUtils.isEmpty(response)) {
                    RegisterResult result = JSON.parseObject(response, RegisterResult.class);
                    int code = result.getErrorId();
                    // Success here is error id 1000; any other id shows the server's message
                    // instead.
                    if (code == 1000) {
                        String token = result.getData().getToken();
                        // Credentials are stored encrypted and the saved code removed only when a
                        // token came back. MainActivity is opened on error id 1000 either way.
                        if (!TextUtils.isEmpty(token)) {
                            AppPreference.writeUserToken(token);
                            AppPreference.writeStringVariable("STR_USER_PHONENUM", SecretUtil.encrypt(phone));
                            AppPreference.writeStringVariable("STR_USER_PASSWORD", SecretUtil.encrypt(password));
                            AppPreference.removeVariable("STR_USER_CODE");
                        }

                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                        destroyActivities();
                    } else {
                        showText(result.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // A failure stops the matching countdown so its button is usable again; for register it
        // undoes the dialog and button state instead.
        switch (ext) {
            case HTTP_GET_SMS_CODE:
                smsCountDown.stop();
                showText("请检查网络设置");
                break;
            case HTTP_GET_VOICE_CODE:
                voiceCountDown.stop();
                showText("请检查网络设置");
                break;
            case HTTP_REGISTER:
                registerDialog.dismiss();
                enableBtnGo(true);
                showText("请检查网络设置");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the photo chooser whenever the screen resumes, such as on returning from another
        // activity started from it.
        if (photoDialog != null) {
            photoDialog.cancel();
        }
    }

    /**
     * The chooser is created once and then reused.
     */
    public void showRegisterDialog() {
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this, true);
        }

        photoDialog.show();
    }

    public void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new GenderDialog(this);
        }
        genderDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoDialog.callback handles every result and is given ivPhoto. Only a crop result with
        // a non-empty path swaps the placeholder for the image and starts the upload.
        if (photoDialog != null) {
            String imagePath = photoDialog.callback(requestCode, resultCode, data, ivPhoto);
            // cropped photo result
            if (requestCode == PhotoSelectDialog.REQUEST_CROP) {
                if (!TextUtils.isEmpty(imagePath)) {
                    tvPhoto.setVisibility(View.GONE);
                    ivPhoto.setVisibility(View.VISIBLE);

                    // A new task replaces any earlier one in this field. onImageAfterUpload reads
                    // from whatever task the field holds at that moment.
                    task = new ImageUploadTask(this, imagePath);
                    task.setUploadCallback(this);
                    task.execute();
                }
            }
        }
    }

    @Override
    public void onImagePreUpload() {

    }

    /**
     * profile is set only when the upload finishes; until then register keeps asking for a photo.
     */
    @Override
    public void onImageAfterUpload() {
        profile = task.getImageAccess();
    }
}

/*
 * Phone-and-password login screen. The login button is enabled only while both fields have text,
 * and the fields are prefilled from encrypted preferences. A login tap checks the input and sends
 * encrypted credentials through UserHttp, with this activity as the callback. On success,
 * onHttpResponse stores the token and the encrypted credentials and then opens MainActivity; on
 * failure it only restores the button.
 */
package com.em.org.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.em.org.http.result.LoginResult;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.MainActivity;
import com.em.org.ui.widget.InputMethodUtil;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.SecretUtil;
import com.em.org.util.TimeUtil;

public class LoginByPhoneActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

	@Bind(R.id.ll_header)
	LinearLayout llHeader;

	@Bind(R.id.tv_date)
	TextView tvDate;

	@Bind(R.id.et_phone)
	EditText etPhone;

	@Bind(R.id.et_password)
	EditText etPassword;

	/**
	 * phone and password hold the values submitted in onClick, so onHttpResponse saves exactly
	 * what was sent.
	 */
	private String phone;

	private String password;

	LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind, which looks up the views. initViews runs
		// after binding because it uses those fields.
		setContentView(R.layout.activity_login_by_phone);
		InputMethodUtil.initInputMethod(this, findViewById(R.id.layout_root));
		ButterKnife.bind(this);
		addActivity(this);
		setBtnGo("登录");
		initViews();
	}

	public void initViews() {
		// 布局头部的高度
		int height = AppContext.getInstance().getDeviceHeight();
		// The header takes 20% of the device height; for example, 1920 px gives 384.
		llHeader.getLayoutParams().height = (int) (height * 0.2);

		// 获取系统时间
		String date = TimeUtil.getInstance().formatToMD_ZH(TimeUtil.getInstance().getTime());
		tvDate.setText(date);
		// 登录按钮可点击变色
		enableBtnGo(false);
		etPhone.addTextChangedListener(new EditTextWatch());
		etPassword.addTextChangedListener(new EditTextWatch());
		dialog = new LoadingDialog(this);
		dialog.setMessage("正在登录...");
		// This runs after the watchers are attached, so setText on the stored values triggers them
		// and enables the button when both values were saved.
		initData();
	}

	public void initData() {
		phone = AppPreference.readStringVariable("STR_USER_PHONENUM");
		password = AppPreference.readStringVariable("STR_USER_PASSWORD");
		// Stored values are encrypted with SecretUtil; an empty or missing entry leaves its field
		// blank.
		if (!TextUtils.isEmpty(phone)) {
			phone = SecretUtil.decrypt(phone);
			etPhone.setText(phone);
		}
		if (!TextUtils.isEmpty(password)) {
			password = SecretUtil.decrypt(password);
			etPassword.setText(password);
		}
	}

	@OnClick({ R.id.btn_next, R.id.tv_forget })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_forget:
				// 忘记密码
				Intent intent = new Intent(this, FindPwdActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_next:
				// 登录
				phone = etPhone.getText().toString();
				password = etPassword.getText().toString();
				login(phone, password);
				break;
			default:
				break;
		}
	}

	/**
	 * The parameters shadow the fields. An empty phone is reported before an empty password. Only
	 * when both are present is the button disabled and the dialog shown, which blocks a second
	 * submit until a response or failure re-enables it.
	 */
	public void login(String phone, String password){
		if(TextUtils.isEmpty(phone)){
			showText("请输入手机号");
		}else if(TextUtils.isEmpty(password)){
			showText("请输入密码");
		}else {
			enableBtnGo(false);
			dialog.show();
			new UserHttp().login(SecretUtil.encrypt(phone),SecretUtil.encrypt(password),0,this);
		}
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		dialog.dismiss();
		enableBtnGo(true);
		// An empty response only closes the dialog and re-enables the button. When the token is
		// empty nothing is saved, but MainActivity still opens.
		if(!TextUtils.isEmpty(res)) {
			LoginResult result = JSON.parseObject(res, LoginResult.class);
			if (result.getErrorId() != ResultModel.SUCCESS) {
				showText(result.getMessage());
			} else {
				// 保存token，手机号和密码
				String token = result.getData().getToken();
				if (!TextUtils.isEmpty(token)) {
					AppPreference.writeUserToken(token);
					AppPreference.writeStringVariable("STR_USER_PHONENUM", SecretUtil.encrypt(phone));
					AppPreference.writeStringVariable("STR_USER_PASSWORD", SecretUtil.encrypt(password));
				}
				startActivity(new Intent(this, MainActivity.class));
				destroyActivities();
			}
		}
	}

	@Override
	public void onHttpFailure(int ext) {
		dialog.dismiss();
		enableBtnGo(true);
	}

	class EditTextWatch implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both fields are read directly, so an edit in either one re-checks both.
			if (!TextUtils.isEmpty(etPhone.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString())) {
				enableBtnGo(true);
			} else {
				enableBtnGo(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}


}

/*
 * Runs account registration: phone, password and SMS code fields with a get-code button, a submit
 * button and a link to the user protocol. Text watchers given this activity are attached to the
 * three fields. refreshRegisterButton recomputes the submit button's state from the three-flag
 * inputValid array, which is reachable through getInputValid. Code requests and registration go to
 * the shared executor as SendRegisterCodeTask and RegisterTask. An SMS receiver is created in
 * onStart and unregistered in onStop, and static accessors expose the fields and services to other
 * classes.
 */
package com.em.org.regist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.em.org.AppContext;
import com.em.org.set.UserProtocol;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.CodeTextWatcher;
import unnamed.ConfigUtils;
import unnamed.DataService;
import unnamed.PasswordTextWatcher;
import unnamed.PhoneTextWatcher;
import unnamed.RegisterTask;
import unnamed.SendRegisterCodeTask;
import unnamed.SmsCountDownTimer;
import unnamed.SmsReceiverFactory;

public class RegisterActivity extends BaseTitleActivity {
	@ViewInject(2131361985)
	private EditText phoneEdit;
	@ViewInject(2131362176)
	private EditText passwordEdit;
	@ViewInject(2131361986)
	private EditText codeEdit;
	@ViewInject(2131361987)
	private Button getCodeButton;
	@ViewInject(2131361988)
	private Button registerButton;
	
	@ViewInject(2131362269)
	private ProgressBar progressBar;
	
	private SmsCountDownTimer countDownTimer;
	private SmsReceiver smsReceiver;
	
	// validity of phone, password and code input
	private boolean[] inputValid = new boolean[3];
	
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	private DataService userService = AppContext.getInstance().getDataService();
	
	private static final int COUNTDOWN_SECONDS = 60;
	private static final int CODE_LENGTH = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(2130903135);
		AppContext.getInstance().addActivity(this);
		ViewUtils.inject(this);
		
		initTimer();
		addTextWatchers();
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTimer() {
		setTitle("用户注册");
		Arrays.fill(inputValid, false);
		// A positive config value starts the timer at once for that many seconds; for example, 30
		// gives 30000 ms with 1000 ms ticks. Otherwise a 60 second timer is only built here, not
		// started.
		int limit = ConfigUtils.getInt("TIME_REGISTER_UNFINISHED");
		if(limit > 0) {
			countDownTimer = new SmsCountDownTimer(limit * 1000, 1000, getCodeButton);
			countDownTimer.start();
		} else {
			countDownTimer = new SmsCountDownTimer(COUNTDOWN_SECONDS * 1000, 1000, getCodeButton);
		}
	}
	
	private boolean validatePhone() {
		boolean valid = false;
		// Accepts 11 digits: a listed 3-digit prefix followed by 8 more, so 15912345678 passes and
		// 15412345678 fails.
		if(!phoneEdit.getText().toString().matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$")) {
			Toast.makeText(this, "手机号码格式不规范", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	private boolean validatePasswordInput() {
		boolean valid = false;
		String password = passwordEdit.getText().toString();
		// The phone is checked first, so a bad number shows only the phone toast and the password
		// length check is skipped.
		if(!validatePhone()) {
			// validatePhone() has already shown the message
		} else if(!(password.length() >= 6 && 
				password.length() <= 20)) {
			Toast.makeText(this, 
					"密码长度需要在6-20位之间", 
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	@OnClick({2131361987, 2131361988,
		2131362268, 2131361931})
	public void onClick(View v) {
		switch(v.getId()) {
		case 2131361931:  // 后退
			countDownTimer.stopTimer();
			finish();
			break;
		case 2131361987:  // 获取验证码
			if(validatePhone()) {
				requestSmsCode();
			}
			break;
		case 2131361988:  // 提交
			// The && chain stops at the first failing check, so the user sees one toast at a time.
			// The order is phone format, password length, code length, then non-empty phone.
			if(validatePasswordInput() && checkCodeLength() && checkPhoneNotEmpty()) {
				submitRegister();
			}
			break;
		case 2131362268:  // 显示协议
			Intent intent = new Intent(this, UserProtocol.class);
			startActivity(intent);
			break;
		}
	}
	
	public boolean checkPhoneNotEmpty() {
		boolean isValid = true;
		String phone = phoneEdit.getText().toString();
		if(StringUtils.isBlank(phone)) {
			isValid = false;
			AppContext.getInstance().showToast("未输入手机号");
		}
		return isValid;
	}
	
	public boolean checkCodeLength() {
		boolean isValid = false;
		String code = codeEdit.getText().toString();
		// Only exactly 6 characters pass: "12345" and "1234567" both fail, and the characters are
		// not checked to be digits.
		if(code == null || code.length() != CODE_LENGTH) {
			Toast.makeText(this, "验证码未输入", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		return isValid;		
	}
	
	public void requestSmsCode() {
		executor.submit(new SendRegisterCodeTask(this));
	}
	
	public void submitRegister() {
		// The button is disabled and the progress bar shown before the task is queued, so further
		// taps cannot queue a second registration while this one is pending.
		registerButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		executor.submit(new RegisterTask(this));
	}
	
	
	
	void addTextWatchers() {
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		codeEdit.addTextChangedListener(new CodeTextWatcher(this));
	}

	public static void refreshRegisterButton(RegisterActivity activity) {
		activity.updateButtonState();
	}
	
	private void updateButtonState() {
		int enableColor = 2131165282;
		int disableColor = 2131165384;
		
		// All three flags must be true for the button to become clickable and take the enable
		// color. Any false flag makes it unclickable with the disable color.
		if(inputValid[0] && inputValid[1] && inputValid[2]) {
			registerButton.setClickable(true);
			registerButton.setTextColor(getResources().getColor(enableColor));
		} else {
			registerButton.setClickable(false);
			registerButton.setTextColor(getResources().getColor(disableColor));
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		SmsReceiverFactory factory = new SmsReceiverFactory(this, codeEdit);
		// Only one receiver exists at a time. onStop unregisters it and nulls the field, so the
		// next onStart builds a new one.
		if(smsReceiver == null) {
			smsReceiver = factory.create();
		}
	}
	
	@Override
	protected void onStop() {
		if(smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		super.onStop();
	}
	
	public static EditText getPhoneEdit(RegisterActivity activity) {
		return activity.phoneEdit;
	}

	public static EditText getPasswordEdit(RegisterActivity activity) {
		return activity.passwordEdit;
	}

	public static EditText getCodeEdit(RegisterActivity activity) {
		return activity.codeEdit;
	}

	public static Button getRegisterButton(RegisterActivity activity) {
		return activity.registerButton;
	}

	public static ProgressBar getProgressBar(RegisterActivity activity) {
		return activity.progressBar;
	}

	/**
	 * Returns the field's own array rather than a new one, so a caller's writes change the flags
	 * that updateButtonState reads.
	 */
	public static boolean[] getInputValid(RegisterActivity activity) {
		return activity.inputValid;
	}

	public static ExecutorService getExecutor(RegisterActivity activity) {
		return activity.executor;
	}

	public static DataService getUserService(RegisterActivity activity) {
		return activity.userService;
	}

	public static SmsCountDownTimer getCountDownTimer(RegisterActivity activity) {
		return activity.countDownTimer;
	}
	
	
}

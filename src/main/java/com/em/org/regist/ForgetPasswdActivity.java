/*
 * Drives the password reset screen: the user enters a phone number, requests an SMS code, then
 * submits a new password with that code. Requests and submissions go to the shared executor as
 * SendSmsCodeTask and ForgetPasswordTask, each given this activity. A SmsCountDownTimer bound to
 * the get-code button counts down between requests. An SMS receiver from SmsReceiverFactory, given
 * the code field, is created in onResume and unregistered in onPause. sentPhone is read and
 * written through static accessors, and submission is refused unless the typed phone equals it.
 */
package com.em.org.regist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.em.org.AppContext;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.ConfigUtils;
import unnamed.ForgetPasswordTask;
import unnamed.SendSmsCodeTask;
import unnamed.SmsCountDownTimer;
import unnamed.SmsReceiverFactory;
import unnamed.TitleBarHelper;

public class ForgetPasswdActivity extends Activity {
	@ViewInject(2131361985)
	private EditText phoneEdit;
	@ViewInject(2131362176)
	private EditText passwordEdit;
	@ViewInject(2131361986)
	private EditText codeEdit;
	@ViewInject(2131361987)
	private Button getCodeButton;
	@ViewInject(2131361988)
	private Button submitButton;
	
	private SmsCountDownTimer countDownTimer;
	private SmsReceiver smsReceiver;
	
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	private static final int COUNTDOWN_SECONDS = 60;
	// phone number the verification code was requested for
	private String sentPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityHelper.setupActivity(this);
		setContentView(2130903134);
		ViewUtils.inject(this);
		
		TitleBarHelper.bind(this, findViewById(2131361884));
		
		initCountDown();
	}

	private void initCountDown() {
		// A positive config value starts a countdown at once; for example, 42 gives a 42000 ms
		// timer ticking every 1000 ms. Otherwise a 60 second timer is built but waits for the
		// get-code click.
		int limit = ConfigUtils.getInt("TIME_FIND_UNFINISHED");
		if(limit > 0) {
			countDownTimer = new SmsCountDownTimer(limit * 1000, 1000, getCodeButton);
			countDownTimer.start();
		} else {
			countDownTimer = new SmsCountDownTimer(COUNTDOWN_SECONDS * 1000, 1000, getCodeButton);
		}
	}

	@OnClick({2131361988, 2131361931, 2131361987})
	public void onViewClick(View v) {
		switch(v.getId()) {
		case 2131361931:  // 后退
			// The timer is stopped before finishing, so it stops ticking against the button once
			// the screen closes.
			countDownTimer.stopTimer();
			finish();
			break;
		case 2131361987:  // 获取验证码
			if(isPhoneValid()) {
				// The countdown starts before the request is sent, and only after the phone number
				// passes the format check.
				countDownTimer.start();
				requestSmsCode();
			}
			break;
		case 2131361988:  // 提交
			if(validateInput())
				submitReset();
			break;
		}
	}
	
	public boolean isPhoneValid() {
		String phone = phoneEdit.getText().toString();
		// Accepts exactly 11 digits: a listed 3-digit prefix followed by 8 more. For example,
		// 13812345678 passes, while 14612345678 and 1381234567 fail.
		boolean isValid = phone.matches("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		if(!isValid) {
			AppContext.getInstance().showToast("手机号不规范");
		}
		return isValid;
	}
	
	public boolean validateInput() {
		boolean isValid = false;
		
		String phone = phoneEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();
		String code = codeEdit.getText().toString();
		
		// The typed phone must equal sentPhone, so changing the number after requesting a code
		// blocks submission. The checks run in order and stop at the first failure, each showing
		// one toast.
		if(StringUtils.isBlank(phone) || !phone.equals(sentPhone)) {
			AppContext.getInstance().showToast("当前手机号" + phone + "与验证码不匹配");
		} else if(!isPhoneValid()) {
			// isPhoneValid() has already shown the message
		} else if(!(pwd.length() >= 6 && 
				pwd.length() <= 20)) {
			AppContext.getInstance().showToast("密码长度在6~20之间");
		} else if(!StringUtils.isBlank(code)) {
			isValid = true;
		} else {
			AppContext.getInstance().showToast("请输入验证码");
		}
		return isValid;
	}
	
	public void requestSmsCode() {
		executor.submit(new SendSmsCodeTask(this));
	}
	
	public void submitReset() {
		executor.submit(new ForgetPasswordTask(this));
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		SmsReceiverFactory factory = new SmsReceiverFactory(this, codeEdit);
		// A receiver is created only when none exists. onPause unregisters it and clears the
		// field, so each resume builds a fresh one.
		if(smsReceiver == null) {
			smsReceiver = factory.create();
		}
	}
	
	@Override
	protected void onPause() {
		if(smsReceiver != null) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		super.onPause();
	}
	
	public static EditText getPhoneEdit(ForgetPasswdActivity activity) {
		return activity.phoneEdit;
	}

	public static EditText getPasswordEdit(ForgetPasswdActivity activity) {
		return activity.passwordEdit;
	}

	public static EditText getCodeEdit(ForgetPasswdActivity activity) {
		return activity.codeEdit;
	}

	public static void setSentPhone(ForgetPasswdActivity activity, String sentPhone) {
		activity.sentPhone = sentPhone;
	}

	public static String getSentPhone(ForgetPasswdActivity activity) {
		return activity.sentPhone;
	}
	

}

/*
 * QQ sign-in flow that ends in this app's own login. onCreate creates the Tencent client, and
 * setupViews either starts a QQ login or, when the session is still valid, fetches the profile
 * right away. loginListener stores the returned openid and token, then fetches the profile.
 * userInfoListener builds a BindPhoneActivity intent from the nickname, gender and avatar, then
 * calls UserHttp.thirdLogin with the openid. onHttpResponse then opens the bind screen, saves the
 * token and opens MainActivity, or shows the server message.
 */
package com.em.org.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.ThirdBindResult;
import com.em.org.MainActivity;
import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginActivity extends Activity implements BaseHttp.HttpCallback {

	private String scope;
	private Tencent mTencent;
	private UserInfo userInfo;
	/**
	 * Built in userInfoListener.onComplete before thirdLogin is sent, and launched by
	 * onHttpResponse only when the account is reported unbound.
	 */
	private Intent intent = null;
	/**
	 * Error id that onHttpResponse treats as an unbound QQ account.
	 */
	final int NOT_BIND = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
		scope = "all";
		setupViews();
	}

	@Override
	protected void onDestroy() {
		if (null != mTencent) {
			// The QQ session is logged out whenever this activity is destroyed.
			mTencent.logout(this);
		}
		super.onDestroy();
	}

	private void setupViews() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, scope, loginListener);
		} else {
			userInfo = new UserInfo(this, mTencent.getQQToken());
			userInfo.getUserInfo(userInfoListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		if (requestCode == Constants.REQUEST_LOGIN) {
			// -1 is Activity.RESULT_OK; results with any other code are not passed to
			// loginListener.
			if (resultCode == -1) {
				Tencent.handleResultData(data, loginListener);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private final IUiListener userInfoListener = new IUiListener() {

		@Override
		public void onError(UiError arg0) {
			AppContext.getInstance().showText(
					arg0.errorMessage + " " + arg0.errorCode);
			finish();
		}

		@Override
		public void onComplete(Object arg0) {
			try {
				// A missing key or a payload that is not a JSONObject lands in the catch, which
				// shows a failure message and closes the screen.
				JSONObject jo = (JSONObject) arg0;
				// 取到用户昵称，和头像
				String name = jo.getString("nickname");
				String gender = jo.getString("gender");
				String profile = jo.getString("figureurl_2");
				intent = new Intent(QQLoginActivity.this,BindPhoneActivity.class).putExtra("name",name).putExtra("gender",gender)
						.putExtra("profile",profile).putExtra("third", mTencent.getOpenId());
				new UserHttp().thirdLogin(mTencent.getOpenId(),0,QQLoginActivity.this);
			} catch (Exception e) {
				AppContext.getInstance().showText("授权登录失败");
				finish();
			}
		}

		@Override
		public void onCancel() {
			finish();
		}
	};
	private final IUiListener loginListener = new IUiListener() {

		@Override
		public void onError(UiError e) {
			AppContext.getInstance().showText(e.errorCode + e.errorMessage);
			finish();
		}

		@Override
		public void onComplete(Object response) {
			try {
				JSONObject jo = (JSONObject) response;
				// 获得调用登录请求成功后返回的相应数据
				int ret = jo.getInt("ret");
				// A non-zero ret is ignored: no further request is made and the activity stays
				// open.
				if (ret == 0) {
					String openID = jo.getString("openid");
					String accessToken = jo.getString("access_token");
					String expires = jo.getString("expires_in");
					// 设置openid和access_token,这样才能调用API接口
					mTencent.setOpenId(openID);
					mTencent.setAccessToken(accessToken, expires);
					userInfo = new UserInfo(QQLoginActivity.this,
							mTencent.getQQToken());
					userInfo.getUserInfo(userInfoListener);
				}
			} catch (Exception ex) {
				// A parse error only shows a toast; the activity is not finished here.
				Toast.makeText(QQLoginActivity.this,
						"json=" + ex.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		public void onCancel() {
			finish();
		}

	};
	@Override
	public void onHttpResponse(String res, int ext) {
		// There are three outcomes by error id. NOT_BIND opens the prepared bind screen. Success
		// stores the returned token, user and password, then opens MainActivity. Any other id
		// shows the server message and keeps this activity open.
		ThirdBindResult bindResult = JSON.parseObject(res,ThirdBindResult.class);
		if(bindResult.getErrorId() == NOT_BIND){
			startActivity(intent);
			finish();
		}else if(bindResult.getErrorId() == ResultModel.SUCCESS){
			String token = bindResult.getData().getToken();
			AppPreference.writeUserToken(token);
			// These values are written as received from the server, under the same keys the phone
			// login uses.
			AppPreference.writeStringVariable("STR_USER_PHONENUM", bindResult.getData().getUser());
			AppPreference.writeStringVariable("STR_USER_PASSWORD", bindResult.getData().getPassword());

			// 第三方登录成功,直接进入主页
			startActivity(new Intent(QQLoginActivity.this, MainActivity.class));
			finish();
		}else{
			Toast.makeText(QQLoginActivity.this,bindResult.getMessage(),Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onHttpFailure(int ext) {

	}
}

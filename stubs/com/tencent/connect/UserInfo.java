/*
 * Stand-in for Tencent's QQ SDK com.tencent.connect.UserInfo, written from this project's callers
 * (ui/login/QQLoginActivity: new UserInfo(context, tencent.getQQToken()).getUserInfo(listener)).
 * No network: getUserInfo answers the listener's onComplete on the main thread with a stand-in
 * profile {ret, nickname, gender, figureurl, figureurl_2} for the token's openid (onError when the
 * token holds no session). The picture addresses are empty, so nothing is fetched.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		String openId = token.getOpenId();
		if (openId == null || token.getAccessToken() == null) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(-1, "not signed in", null));
				}
			});
			return;
		}
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			// Real profiles come from the server; here the nickname is QQ用户 plus the openid's last
			// four characters.
			response.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
			response.put("gender", "男");
			response.put("figureurl", "");
			response.put("figureurl_2", "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}

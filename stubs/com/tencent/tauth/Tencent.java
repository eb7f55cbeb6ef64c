/*
 * Stand-in for Tencent's QQ SDK com.tencent.tauth.Tencent, written from this project's callers
 * (ui/login/QQLoginActivity: createInstance, isSessionValid, login, logout, getQQToken, getOpenId,
 * setOpenId, setAccessToken, handleResultData; ui/ShareActivity: shareToQQ, shareToQzone). There is
 * no QQ client or network here: login answers the listener's onComplete (on the main thread, as the
 * real SDK does after its sign-in screen) with a stand-in identity {ret, openid, access_token,
 * expires_in}, the same openid for the same app id every time, so the app's own path after sign-in
 * runs; the session is kept in memory per app id until logout. Shares answer onComplete {ret: 0}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

	/** Lifetime, in seconds, of a stand-in access token. */
	private static final long EXPIRES_IN = 7776000L;

	private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final QQToken token;
	private long expiresAt;

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = INSTANCES.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			INSTANCES.put(appId, tencent);
		}
		return tencent;
	}

	/** The stand-in login screen answers at once, so a result never comes back through here. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null && token.getOpenId() != null
				&& System.currentTimeMillis() < expiresAt;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", standInOpenId());
			response.put("access_token", "standin-" + Long.toHexString(System.currentTimeMillis()));
			response.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(listener, response);
		return 0;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null);
		expiresAt = 0;
	}

	public QQToken getQQToken() {
		return token;
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken);
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	/**
	 * params are ignored here; the real SDK hands them to the QQ client to share.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerShare(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answerShare(listener);
	}

	/** A 32-digit hex id like a QQ openid, fixed for this app id. */
	private String standInOpenId() {
		// Unlike a real openid, only the last 8 of the 32 digits vary: hash 0x1F gives 30 zeros
		// then 1F.
		return String.format("%032X", token.getAppId().hashCode() & 0xffffffffL);
	}

	private static void answerShare(IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		answer(listener, response);
	}

	/** Answers on the main thread, after the caller's current step, as the real SDK does. */
	private static void answer(final IUiListener listener, final Object response) {
		if (listener == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}

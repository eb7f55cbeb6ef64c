/*
 * Stand-in for Tencent's QQ SDK com.tencent.connect.auth.QQToken, written from this project's
 * callers (QQLoginActivity passes Tencent.getQQToken() to new UserInfo). Here it carries the app id
 * and the stand-in session (openid, access token) from the stand-in Tencent to UserInfo.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}

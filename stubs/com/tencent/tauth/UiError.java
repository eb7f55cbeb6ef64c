/*
 * Stand-in for Tencent's QQ SDK com.tencent.tauth.UiError, written from this project's callers
 * (QQLoginActivity reads errorCode and errorMessage). Only the stand-in UserInfo.getUserInfo makes
 * one, when it is asked without a signed-in session.
 */
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}

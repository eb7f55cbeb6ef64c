/*
 * Stand-in for Tencent's QQ SDK com.tencent.tauth.IUiListener, written from this project's callers
 * (QQLoginActivity's login and user-info listeners, ShareActivity's share listener). The stand-in
 * Tencent and UserInfo answer it with onComplete on the main thread.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

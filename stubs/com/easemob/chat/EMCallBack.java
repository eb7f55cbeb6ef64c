/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMCallBack, written from this project's
 * callers (EMChatManager.login in LoginActivity, HXSDKHelper.asyncFetchGroupsFromServer in
 * MainActivity). The stand-in SDK answers a call with onSuccess or onError on a background thread.
 */
package com.easemob.chat;

public interface EMCallBack {

	void onSuccess();

	/**
	 * There is no onProgress here, unlike the SDK's interface.
	 */
	void onError(int code, String message);
}

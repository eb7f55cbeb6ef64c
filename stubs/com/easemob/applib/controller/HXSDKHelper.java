/*
 * Stand-in for the EaseMob chat demo's com.easemob.applib.controller.HXSDKHelper, written from this
 * project's callers (MainActivity.fetchGroups: getInstance().asyncFetchGroupsFromServer). No
 * network: the groups already live in the stand-in EMGroupManager's memory, so fetching them answers
 * onSuccess on a background thread when a user is logged in, and onError when nobody is.
 */
package com.easemob.applib.controller;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;

public class HXSDKHelper {

	/** Error code given to onError when no user is logged in. */
	public static final int ERROR_NOT_LOGGED_IN = -2;

	private static final HXSDKHelper INSTANCE = new HXSDKHelper();

	private HXSDKHelper() {
	}

	public static HXSDKHelper getInstance() {
		return INSTANCE;
	}

	public void asyncFetchGroupsFromServer(final EMCallBack callback) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (EMChatManager.getInstance().getCurrentUser() == null) {
					callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
				} else {
					// No fetch is done here; success only means a user is logged in.
					callback.onSuccess();
				}
			}
		}, "HXSDKHelper-fetchGroups");
		thread.setDaemon(true);
		thread.start();
	}
}

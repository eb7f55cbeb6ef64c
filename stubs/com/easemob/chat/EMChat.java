/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChat, written from this project's callers
 * (WelcomeActivity: init, setDebugMode; MainActivity: setAppInited). There is no chat server here:
 * it only keeps the application context and the flags it is given.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private Context appContext;
	private boolean debugMode;
	private boolean appInited;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// This only stores the context; nothing starts.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public void setAppInited() {
		appInited = true;
	}
}

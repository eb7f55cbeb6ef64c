/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatManager, written from this project's
 * callers (LoginActivity: login; MainActivity: addConnectionListener, removeConnectionListener,
 * getChatOptions, logout; GroupSetActivity: clearConversation). No network: login succeeds for
 * any non-empty user name and password and fails otherwise, answering the EMCallBack on a
 * background thread as the real SDK does; the logged-in user is kept in memory (getCurrentUser).
 * No messages are kept, so there is no conversation to clear.
 */
package com.easemob.chat;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

	/** Error code given to onError when the user name or password is empty. */
	public static final int ERROR_EMPTY_USER_OR_PASSWORD = -1;
	/** Error code given to onDisconnected after logout. */
	public static final int DISCONNECTED_LOGOUT = 0;

	private static final EMChatManager INSTANCE = new EMChatManager();

	/** One background thread answers every callback of the stand-in SDK, in call order. */
	static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EMChat-standin");
			t.setDaemon(true);
			return t;
		}
	});

	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private volatile String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		CALLBACKS.execute(new Runnable() {
			@Override
			public void run() {
				// Any non-empty name and password log in here, while the SDK checks them with the
				// server.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					if (callback != null) {
						callback.onError(ERROR_EMPTY_USER_OR_PASSWORD, "user name or password is empty");
					}
					return;
				}
				currentUser = username;
				if (callback != null) {
					callback.onSuccess();
				}
				for (EMConnectionListener listener : connectionListeners) {
					listener.onConnected();
				}
			}
		});
	}

	public void logout() {
		if (currentUser == null) {
			return;
		}
		currentUser = null;
		CALLBACKS.execute(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener listener : connectionListeners) {
					listener.onDisconnected(DISCONNECTED_LOGOUT);
				}
			}
		});
	}

	/** The stand-in keeps no messages, so every conversation is already empty. */
	public boolean clearConversation(String username) {
		// Always true here, while the SDK deletes stored messages.
		return true;
	}

	/** The logged-in user, or null; read by the stand-in EMGroupManager and HXSDKHelper. */
	public String getCurrentUser() {
		return currentUser;
	}
}

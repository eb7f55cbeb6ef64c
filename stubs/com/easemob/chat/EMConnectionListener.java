/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMConnectionListener, written from this
 * project's callers (MainActivity registers one through EMChatManager.addConnectionListener).
 * The stand-in EMChatManager calls onConnected after a successful login and onDisconnected
 * (with EMChatManager.DISCONNECTED_LOGOUT) on logout, on a background thread.
 */
package com.easemob.chat;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}

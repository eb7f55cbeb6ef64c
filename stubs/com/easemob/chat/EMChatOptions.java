/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMChatOptions, written from this project's
 * callers (MainActivity: EMChatManager.getInstance().getChatOptions().setRequireAck(false)).
 * Here it only holds the option; no messages are sent, so nothing reads it.
 */
package com.easemob.chat;

public class EMChatOptions {

	private boolean requireAck = true;

	public void setRequireAck(boolean requireAck) {
		this.requireAck = requireAck;
	}
}

/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.GroupChangeListener, written from this
 * project's callers (MainActivity registers one through EMGroupManager.addGroupChangeListener).
 * The stand-in EMGroupManager calls these on a background thread when the logged-in user is added
 * to or removed from a group kept in memory.
 */
package com.easemob.chat;

public interface GroupChangeListener {

	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	void onUserRemoved(String groupId, String groupName);
}

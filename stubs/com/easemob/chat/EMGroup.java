/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMGroup, written from this project's callers
 * (GroupSetActivity: getGroupId, isMsgBlocked). Here it is a group kept in memory by the stand-in
 * EMGroupManager: id, name, owner, members and whether its messages are blocked.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {

	private final String groupId;
	private final String groupName;
	private final String owner;
	private final List<String> members = new ArrayList<String>();
	private boolean msgBlocked;

	EMGroup(String groupId, String groupName, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public synchronized boolean isMsgBlocked() {
		return msgBlocked;
	}

	synchronized boolean addMember(String member) {
		if (members.contains(member)) {
			return false;
		}
		members.add(member);
		return true;
	}

	synchronized boolean removeMember(String member) {
		return members.remove(member);
	}

	synchronized void setMsgBlocked(boolean msgBlocked) {
		this.msgBlocked = msgBlocked;
	}
}

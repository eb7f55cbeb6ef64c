/*
 * Stand-in for the EaseMob chat SDK's com.easemob.chat.EMGroupManager, written from this project's
 * callers (MainActivity: addGroupChangeListener, removeGroupChangeListener; GroupSetActivity: getGroup, blockGroupMessage,
 * unblockGroupMessage) and the group keeping the stand-in is asked for. No network: groups are kept
 * in memory. A created group gets an id and the logged-in user as owner and first member; members
 * can be added and removed; getGroup and getAllGroups return what was stored. A group id it has
 * not stored is one the app's server created (an organisation's or activity's "gid"): getGroup
 * stores it from then on, with no name or owner known here. When the logged-in
 * user is added to or removed from a group, the GroupChangeListeners hear of it on a background
 * thread. The owner can't block the group's messages (EaseMobException).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.LinkedHashMap;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<GroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<GroupChangeListener>();
	private final AtomicLong nextGroupId = new AtomicLong(System.currentTimeMillis());

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		if (listener != null && !groupChangeListeners.contains(listener)) {
			groupChangeListeners.add(listener);
		}
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		groupChangeListeners.remove(listener);
	}

	/**
	 * In this stub any id that is not null is stored and returned, so getGroup never gives null
	 * for one and requireGroup fails only on a null id; the SDK's getGroup gives null for a group
	 * it does not hold.
	 */
	public EMGroup getGroup(String groupId) {
		synchronized (groups) {
			if (groupId != null && !groups.containsKey(groupId)) {
				groups.put(groupId, new EMGroup(groupId, null, null));
			}
			return groups.get(groupId);
		}
	}

	public List<EMGroup> getAllGroups() {
		synchronized (groups) {
			return new ArrayList<EMGroup>(groups.values());
		}
	}

	/**
	 * Stores a new group owned by the logged-in user, with the given members added after the
	 * owner. Fails when nobody is logged in.
	 */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
			throws EaseMobException {
		String owner = requireLogin();
		EMGroup group = new EMGroup(String.valueOf(nextGroupId.getAndIncrement()), groupName, owner);
		group.addMember(owner);
		if (members != null) {
			for (String member : members) {
				group.addMember(member);
			}
		}
		synchronized (groups) {
			groups.put(group.getGroupId(), group);
		}
		return group;
	}

	public void addUsersToGroup(String groupId, String[] newMembers) throws EaseMobException {
		String me = requireLogin();
		EMGroup group = requireGroup(groupId);
		if (newMembers == null) {
			return;
		}
		for (String member : newMembers) {
			if (group.addMember(member) && member.equals(me)) {
				fireInvitation(group, group.getOwner());
			}
		}
	}

	public void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		String me = requireLogin();
		EMGroup group = requireGroup(groupId);
		if (username != null && username.equals(group.getOwner())) {
			throw new EaseMobException("the owner can't be removed from group " + groupId);
		}
		if (group.removeMember(username) && username.equals(me)) {
			fireUserRemoved(group);
		}
	}

	public void blockGroupMessage(String groupId) throws EaseMobException {
		String me = requireLogin();
		EMGroup group = requireGroup(groupId);
		if (me.equals(group.getOwner())) {
			throw new EaseMobException("the owner can't block the messages of group " + groupId);
		}
		group.setMsgBlocked(true);
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		requireLogin();
		requireGroup(groupId).setMsgBlocked(false);
	}

	private String requireLogin() throws EaseMobException {
		String me = EMChatManager.getInstance().getCurrentUser();
		if (me == null) {
			throw new EaseMobException("not logged in");
		}
		return me;
	}

	private EMGroup requireGroup(String groupId) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new EaseMobException("no such group: " + groupId);
		}
		return group;
	}

	private void fireInvitation(final EMGroup group, final String inviter) {
		EMChatManager.CALLBACKS.execute(new Runnable() {
			@Override
			public void run() {
				for (GroupChangeListener listener : groupChangeListeners) {
					listener.onInvitationReceived(group.getGroupId(), group.getGroupName(), inviter, null);
				}
			}
		});
	}

	private void fireUserRemoved(final EMGroup group) {
		EMChatManager.CALLBACKS.execute(new Runnable() {
			@Override
			public void run() {
				for (GroupChangeListener listener : groupChangeListeners) {
					listener.onUserRemoved(group.getGroupId(), group.getGroupName());
				}
			}
		});
	}
}

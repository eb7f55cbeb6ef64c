/*
 * Stand-in for the EaseMob chat demo's com.easemob.chatuidemo.db.UserDao, written from this
 * project's callers (LoginActivity.initContactList / buildDefaultContacts: saveContactList). The
 * demo wrote the chat contacts to its own SQLite table; here they are kept in memory, keyed by user
 * name, for as long as the process lives, and getContactList reads them back.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {

	private static final Map<String, User> CONTACTS = new HashMap<String, User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> contactList) {
		synchronized (CONTACTS) {
			CONTACTS.clear();
			for (User user : contactList) {
				CONTACTS.put(user.getUsername(), user);
			}
		}
	}

	public Map<String, User> getContactList() {
		synchronized (CONTACTS) {
			return new HashMap<String, User>(CONTACTS);
		}
	}
}

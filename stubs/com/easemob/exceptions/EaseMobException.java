/*
 * Stand-in for the EaseMob chat SDK's com.easemob.exceptions.EaseMobException, written from this
 * project's callers (GroupSetActivity catches it around blockGroupMessage/unblockGroupMessage).
 * Here it is the checked exception the in-memory EMGroupManager throws when a group call is refused.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}

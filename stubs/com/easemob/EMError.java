/*
 * Stand-in for the EaseMob chat SDK's com.easemob.EMError, written from this project's caller
 * (ConnectionListener: CONNECTION_CONFLICT, the disconnect code for a sign-in on another device).
 * The stand-in chat never signs in elsewhere, so nothing here sends this code.
 */
package com.easemob;

public class EMError {

	/** Code given to onDisconnected when the same account signs in on another device. */
	public static final int CONNECTION_CONFLICT = 1;
}

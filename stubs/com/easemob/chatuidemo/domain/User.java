/*
 * Stand-in for the EaseMob chat demo's com.easemob.chatuidemo.domain.User, written from this
 * project's callers (LoginActivity builds the two fixed contact entries with setUsername, setNick,
 * setHeader and hands them to the stand-in UserDao). Here it is a plain chat-contact record.
 */
package com.easemob.chatuidemo.domain;

public class User {

	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}

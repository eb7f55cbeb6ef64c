package com.em.org.model;

import java.io.Serializable;

/** A user @-mentioned in a comment: key, name and avatar (ActivityComment's mention row). */
public class CommentAboutUserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	private String name;
	private String profile;

	/**
	 * No setters: the values are fixed here, so build a new object to change a mention.
	 */
	public CommentAboutUserVO(String user, String name, String profile) {
		this.user = user;
		this.name = name;
		this.profile = profile;
	}

	public String getUser() {
		return user;
	}

	public String getName() {
		return name;
	}

	public String getProfile() {
		return profile;
	}
}

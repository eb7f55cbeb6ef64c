package com.em.org.model;

import com.em.org.entity.User;

import java.io.Serializable;

/**
 * One reply under a discussion (ActivitySubComment's list): its author, text and time; canDel is 1
 * when the signed-in user may delete it (its author or the activity's creator).
 */
public class CommentSubVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentId;
	/**
	 * The app's com.em.org.entity.User, not the database User of the push classes.
	 */
	private User user;
	private String content;
	private String time;
	private String targetName;
	/**
	 * Defaults to 0, so a reply is not deletable unless the answer sets 1.
	 */
	private Integer canDel = 0;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** The name of the author this reply answers, or null for a reply to the discussion itself. */
	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * Integer, so compare it with equals or after a null check; setCanDel(null) makes unboxing
	 * throw.
	 */
	public Integer getCanDel() {
		return canDel;
	}

	public void setCanDel(Integer canDel) {
		this.canDel = canDel;
	}
}

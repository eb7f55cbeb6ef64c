package com.em.org.model;

import com.em.org.entity.User;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One discussion (comment) of an activity as the activity screens list and pass it on: its
 * author, text, photos and time, plus the comment it answers when it is a reply.
 */
public class DiscussVO implements Serializable {

	/**
	 * Fixed at 1: a field change that makes older serialized copies unreadable needs this number
	 * changed too.
	 */
	private static final long serialVersionUID = 1L;

	private String discussId;
	private Integer activityId;
	/**
	 * User must itself be Serializable, or serializing this object throws NotSerializableException
	 * when a user is set.
	 */
	private User user;
	private String content;
	/**
	 * Declared as ArrayList, not List, so the field's type is Serializable when the object is
	 * passed between screens.
	 */
	private ArrayList<String> photos;
	private String time;
	/**
	 * These target fields describe the discussion this one answers.
	 */
	private String targetId;
	private String targetUser;
	private String targetName;
	private String targetContent;

	public String getDiscussId() {
		return discussId;
	}

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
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

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<String> photos) {
		this.photos = photos;
	}

	/** The time as shown, e.g. "2016-03-01 09:30". */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	/** The author of the discussion this one answers (null when it answers none). */
	public String getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(String targetUser) {
		this.targetUser = targetUser;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetContent() {
		return targetContent;
	}

	public void setTargetContent(String targetContent) {
		this.targetContent = targetContent;
	}
}

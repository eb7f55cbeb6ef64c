/*
 * Maps one invitation to a row of the xUtils "ActivityInvite" table. Rows for several accounts can
 * share the table, and the me column tells them apart. activityId links the row to the activity it
 * invites to.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 活动邀请
 */
@Table(name = "ActivityInvite")
public class ActivityInvite implements Serializable {

	/**
	 * An invitation to an activity, received by the account in "me".
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private Integer id;
	/**
	 * The user key of the receiving account; queries for one user's invitations filter on it.
	 */
	@Column(column = "me")
	private String me;
	@Column(column = "activityId")
	private Integer activityId;
	@Column(column = "title")
	private String title;
	@Column(column = "poster")
	private String poster;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
}

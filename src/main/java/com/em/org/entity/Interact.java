/*
 * Maps one comment or praise notice to a row of the xUtils "Interact" table, filtered per account
 * by me. The acting user is kept as JSON text in user. type tells comments from praises, but its
 * codes are not defined in this class.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 互动消息
 */
@Table(name = "Interact")
public class Interact implements Serializable {

	/**
	 * A comment or praise on an activity, received by the account in "me". user holds the acting
	 * user as JSON; recvtime is epoch milliseconds as text.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private Integer id;
	@Column(column = "me")
	private String me;
	/**
	 * JSON text describing the acting user; it must be parsed before any field of it is read.
	 */
	@Column(column = "user")
	private String user;
	/**
	 * No constants are given here for its codes, so reading and writing code must agree on the
	 * same values.
	 */
	@Column(column = "type")
	private Integer type;
	/**
	 * The column is spelled "recvtime" in lower case, unlike GroupApply's "recvTime", so queries
	 * on it must use this exact spelling.
	 */
	@Column(column = "recvtime")
	private String recvtime;
	@Column(column = "poster")
	private String poster;
	@Column(column = "activityId")
	private Integer activityId;
	@Column(column = "discussId")
	private Integer discussId;
	@Column(column = "content")
	private String content;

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

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getRecvtime() {
		return recvtime;
	}

	public void setRecvtime(String recvtime) {
		this.recvtime = recvtime;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public Integer getDiscussId() {
		return discussId;
	}

	public void setDiscussId(Integer discussId) {
		this.discussId = discussId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

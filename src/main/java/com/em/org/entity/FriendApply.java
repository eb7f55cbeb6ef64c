/*
 * Persistent record of a friend request, mapped by xUtils to the FriendApply table. The
 * five-argument constructor builds a new request stamped with the current time and marked
 * NOT_ACCEPT, and setAccept later records the answer.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 申请对象
 */
@Table(name = "FriendApply")
public class FriendApply implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Codes for the accept column; new requests built by the five-argument constructor start at
     * NOT_ACCEPT.
     */
    public static Integer NOT_ACCEPT = 1; 
    public static Integer ACCEPT = 2; 
	@Id(column = "id")
	private Integer id;
	@Column(column = "me")
	private String me;
	@Column(column = "user")
	private String user;
	@Column(column = "applier")
	private String applier;
	@Column(column = "profile")
	private String profile;
	@Column(column = "accept")
	private Integer accept; // 是否同意，1、未回复，2、同意
	/**
	 * Epoch milliseconds as a decimal string, set by the five-argument constructor.
	 */
	@Column(column = "addtime")
	private String addtime;
	@Column(column = "reason")
	private String reason;
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getMe() {
		return me;
	}
	
	public Integer getAccept() {
		return accept;
	}

	public void setAccept(Integer accept) {
		this.accept = accept;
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

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public Integer getId() {
		return id;
	}
	
	/**
	 * Leaves every field null, including accept and addtime.
	 */
	public FriendApply(){}
	
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	 
	public FriendApply(String me, String user, String applier, String profile, String reason) {
		this.me = me;
		this.user = user;
		this.applier = applier;
		this.profile = profile;
		this.reason = reason; 
		// The request time comes from the device clock at construction, not from the caller.
		this.addtime = String.valueOf(System.currentTimeMillis());
		this.accept = NOT_ACCEPT;
	}

	public String getApplier() {
		return applier;
	}

	public void setApplier(String applier) {
		this.applier = applier;
	}
	
	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}
	
}

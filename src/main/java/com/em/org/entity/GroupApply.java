/*
 * Maps one join application to a row of the xUtils "GroupApply" table for the receiving account.
 * accept starts as TYPE_NOT_ACCEPTED, so a newly built application stays pending until
 * setAccept(Type.TYPE_ACCEPTED). The applicant is kept as JSON text in user, not as a key, so
 * readers must parse it.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 组织申请
 */
@Table(name = "GroupApply")
public class GroupApply implements Serializable {

	/**
	 * An application to join an organisation, received by the account in "me". user holds the
	 * applicant as JSON; recvTime is epoch milliseconds as text; accept is a Type value.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private Integer id;
	@Column(column = "me")
	private String me;
	/**
	 * JSON text describing the applicant, not a bare user key as in Friend or Contact.
	 */
	@Column(column = "user")
	private String user;
	@Column(column = "orgId")
	private Integer orgId;
	@Column(column = "orgName")
	private String orgName;
	@Column(column = "reason")
	private String reason;
	@Column(column = "gremark")
	private String gremark;
	/**
	 * Epoch milliseconds as text; parse it before comparing, since string order differs from
	 * numeric order when the lengths differ.
	 */
	@Column(column = "recvTime")
	private String recvTime;
	/**
	 * The field is an Integer and the constants are int; comparing with == unboxes the field and
	 * throws if a loaded row left it null.
	 */
	@Column(column = "accept")
	private Integer accept = Type.TYPE_NOT_ACCEPTED;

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

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGremark() {
		return gremark;
	}

	public void setGremark(String gremark) {
		this.gremark = gremark;
	}

	public String getRecvTime() {
		return recvTime;
	}

	public void setRecvTime(String recvTime) {
		this.recvTime = recvTime;
	}

	public Integer getAccept() {
		return accept;
	}

	public void setAccept(Integer accept) {
		this.accept = accept;
	}

	/**
	 * Values stored in the "accept" column.
	 */
	public static final class Type {
		/**
		 * The codes are 1 and 2, and neither is 0, so an Integer left at 0 matches neither state.
		 */
		public static final int TYPE_NOT_ACCEPTED = 1;
		public static final int TYPE_ACCEPTED = 2;
	}
}

package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 活动成员
 */
@Table(name = "ActivityMember")
public class ActivityMember implements Serializable {

	/**
	 * A member of an activity with the member's role (a RoleType value) and group remark.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private Integer id;
	@Column(column = "activityId")
	private Integer activityId;
	/**
	 * The member's user key. The name and profile are not stored here.
	 */
	@Column(column = "user")
	private String user;
	@Column(column = "role")
	private Integer role = RoleType.ROLE_TYPE_COMM;
	@Column(column = "gremark")
	private String gremark;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public String getGremark() {
		return gremark;
	}

	public void setGremark(String gremark) {
		this.gremark = gremark;
	}

	/**
	 * Role codes stored in the "role" column, the same codes as OrgMember's.
	 */
	public static final class RoleType {
		/**
		 * These codes are Integer objects, as is role, so compare them with equals rather than ==.
		 */
		public static final Integer ROLE_TYPE_COMM = 1; // 普通成员
		public static final Integer ROLE_TYPE_ADMIN = 2; // 管理员
		public static final Integer ROLE_TYPE_CREATOR = 3; // 创建人
	}
}

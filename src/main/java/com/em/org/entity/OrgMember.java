/*
 * Persistent link between one organization and one user, holding the user's remark and role,
 * mapped by xUtils to the OrgMember table. The role codes 1 to 3 are the class constants, and a
 * User object can be attached through setInfo.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 组织的用户
 */
@Table(name = "OrgMember")
public class OrgMember implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final Integer ROLE_TYPE_COMM = 1; // 普通员工
	public static final Integer ROLE_TYPE_ADMIN = 2; // 管理员
	public static final Integer ROLE_TYPE_CREATOR = 3; // 创建人
    @Id(column = "id")
	private Integer id;
	@Column(column = "orgId")
	private Integer orgId;
	@Column(column = "user")
	private String user;
	@Column(column = "gremark")
	private String gremark; 
	/**
	 * Defaults to ROLE_TYPE_COMM for the no-argument constructor; the four-argument constructor
	 * overwrites it with whatever role it receives, null included.
	 */
	@Column(column = "role")
	// 1-普通员工
	// 2-管理员
	// 3-创建人
	private Integer role = ROLE_TYPE_COMM;
	
	//不入库保存用户对象,确保即使离线消息接受时用户缓存的信息是旧的,但仍然能拿到最新的数据
	private User info;
	
	 
	 
	public OrgMember(){}
	/**
	 * The remark argument is stored in gremark, and no field defaults apply except those the
	 * arguments replace.
	 */
	public OrgMember(Integer orgId, String user, Integer role, String remark) {
		this.orgId = orgId;
		this.gremark = remark;
		this.user =  user;
		this.role = role;
	}
	
	public String getGremark() {
		return gremark;
	}
	
	public void setGremark(String gremark) {
		this.gremark = gremark;
	}
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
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
	public User getInfo() {
		return info;
	}
	public void setInfo(User info) {
		this.info = info;
	}
	 
	
}

package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 通讯录联系人
 */
@Table(name = "Contact")
public class Contact implements Serializable {

	/**
	 * A phone contact of the account in "me", by user key; the name and profile live in the User
	 * row of the same key.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private Integer id;
	@Column(column = "me")
	private String me;
	/**
	 * User key only. Look up the User row of this key for display.
	 */
	@Column(column = "user")
	private String user;

	/**
	 * The table mapper builds rows through this constructor, so keep it.
	 */
	public Contact() {
	}

	public Contact(String me, String user) {
		// id stays null until the row is saved.
		this.me = me;
		this.user = user;
	}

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
}

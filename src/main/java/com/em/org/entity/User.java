/*
 * Persistent user or friend entry, mapped by xUtils to the User table and tied to an owning
 * account through me. getShowName picks the text to display. The two static methods convert
 * between the key kept in user and a numeric string: one decodes the key and adds
 * Constants.USER_ID_OFFSET, the other subtracts that offset and encodes the result again.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

import unnamed.Constants;
import unnamed.FileUtils;

/**
 * 注册用户或好友
 */
@Table(name = "User")
public class User implements Serializable {
	
    private static final long serialVersionUID = 1L;
    public static final int VISIBLE_TYPE_NO = 0;// 不可见
	public static final int VISIBLE_TYPE_YES = 1;// 可见
	
	public static final int ISFRIEND_TYPE_NO = 0;// 不是好友
	public static final int ISFRIEND_TYPE_YES = 1;// 是好友
	
	public static final int ISREGIST_TYPE_NO = 0;// 未注册
	public static final int ISREGIST_TYPE_YES = 1;// 已注册
	
	public static final int STATUS_FOBIDDEN_YES = 1;// 已被禁用
	public static final int STATUS_FOBIDDEN_NO = 0;// 未被禁用
	
	
    @Id(column = "id")
	private Integer id;
	@Column(column = "user")
	private String user;
	@Column(column = "me")
	private String me;
	@Column(column = "name")
	private String name;
	@Column(column = "profile")
	private String profile;
	/**
	 * Default to not registered and not forbidden; the six-argument constructor overwrites both,
	 * null included, while the two-argument constructor keeps the defaults.
	 */
	@Column(column = "isregist")
	private Integer isregist = ISREGIST_TYPE_NO;
	@Column(column = "status")
	private Integer status = STATUS_FOBIDDEN_NO;
	
	public User() {
	}
	
	public User(String me, String user) {
	    this.me = me;
	    this.user = user;
	}
	
	public User(String me, String user, String name, String profile, Integer isregist, Integer status) {
		this.user = user;
		this.me = me;
		this.name = name;
		this.profile = profile;
		this.isregist  = isregist;
		this.status = status;
	}

	/**
	 * Returns name unless it is null, empty or whitespace; in that case it falls back to the user
	 * key passed through FileUtils.decode.
	 */
	public String getShowName() {
		String showName = this.name;
		if (StringUtils.isBlank(name))
			showName = FileUtils.decode(this.user);
		return showName;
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
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getProfile() {
		return profile;
	}
	
	public void setProfile(String profile) {
		this.profile = profile;
	}
	
	public Integer getIsregist() {
		return isregist;
	}
	
	public void setIsregist(Integer isregist) {
		this.isregist = isregist;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	/**
	 * A blank input, null included, comes back unchanged. Otherwise the decoded key must parse as
	 * a long, or Long.valueOf throws NumberFormatException; for example, a key that decodes to
	 * "42" yields the string of 42 plus USER_ID_OFFSET.
	 */
	public static String convertToHXUser(String user) {
	    if (!StringUtils.isBlank(user))
	        user = String.valueOf(Long.valueOf(FileUtils.decode(user)) + unnamed.Constants.USER_ID_OFFSET);
	    return user;
	}
	
	/**
	 * Reverses that arithmetic: parses hxUser as a long, subtracts USER_ID_OFFSET and encodes the
	 * difference. A non-numeric value throws NumberFormatException, and a blank one is returned as
	 * is.
	 */
	public static String convertToUserKey(String hxUser) {
        if (!StringUtils.isBlank(hxUser))
        	hxUser = FileUtils.encode(String.valueOf(Long.valueOf(hxUser) - unnamed.Constants.USER_ID_OFFSET));
        return hxUser;
    }
}

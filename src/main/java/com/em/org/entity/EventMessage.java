/*
 * Persistent record of one message entry, mapped by xUtils annotations to the EventMessage table.
 * The constructors that take arguments stamp the owner from AppContext.me(). All of them except
 * the last also stamp the current time, and count is a counter that incrCount raises by one. The
 * static helpers map a type code from the nested Type class to a drawable id for its icon or to a
 * display name, so an entry can be rendered from its type alone.
 */
package com.em.org.entity;

import com.em.org.AppContext;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 消息
 */
@Table(name = "EventMessage")
public class EventMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private Integer id; // id唯一值，自增
	@Column(column = "profile")
	private String profile; // 头像路径
	@Column(column = "hxUser")
	private String hxUser; // 环信用户名称 
	@Column(column = "title")
	private String title; // 如果是organization的话，那么就是organization的名字，否则是用户名称
	@Column(column = "content")
	private String content; // 消息的内容
	@Column(column = "addTime")
	private String addTime; // 时间
	@Column(column = "type")
	private Integer type; // 消息类型：1、通知【系统发出的】、2、动态【组织内的动态信息】、3、组织申请【申请加入组织】、4、活动邀请、5系统消息、6聊天
	/**
	 * Filled from AppContext.me() by every constructor that takes arguments; the no-argument
	 * constructor leaves it null.
	 */
	@Column(column = "me")
	private String me;
	/**
	 * Starts at 0 so incrCount works on a new object; after setCount(null), incrCount throws a
	 * NullPointerException when it unboxes the value.
	 */
	@Column(column = "count")
	private Integer count = 0;
	
	public EventMessage() {

	}
	
	public EventMessage(Integer type) {
	    this.me = AppContext.me();
	    // addTime holds System.currentTimeMillis() written as a decimal string, not a formatted
	    // time.
	    this.addTime = String.valueOf(System.currentTimeMillis());
	    this.type = type;
	}
	public EventMessage(String profile, String title, String hxUser, Integer type, String content) {
		this.me = AppContext.me();
		this.profile = profile;
		this.title = title;
		this.type = type;
		this.hxUser = hxUser; 
		this.content = content;
		this.addTime =  String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * Unlike the previous constructor, this one takes the time from the caller and puts hxUser
	 * first, so the argument order differs between the two.
	 */
	public EventMessage(String hxUser, String profile, String title, String content, String addTime, Integer type) {
        this.hxUser = hxUser;
        this.me = AppContext.me();
        this.profile = profile;
        this.title = title;
        this.content = content;
        this.addTime = addTime;
        this.type = type;
    }

	public void incrCount() {
		this.count++;
	}
	
	public void setCount(Integer count) {
		this.count = count;
	}
	
	public Integer getCount() {
		return count;
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	public String getHxUser() {
		return hxUser;
	}
	
	public void setHxUser(String hxUser) {
		this.hxUser = hxUser;
	}

	public String getMe() {
		return me;
	}
	
	public void setMe(String me) {
		this.me = me;
	}
	
	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Returns 0 for TYPE_CHAT and for any code without a case, so those types get no icon id; a
	 * null type throws a NullPointerException when the switch unboxes it.
	 */
	public static int getTypeResource(Integer type) {
	    int resourceId = 0;
	    switch (type) {
        case Type.TYPE_NOTIFY:
            resourceId = com.em.org.R.drawable.home_icon_message_tongzhi;
            break;
        case Type.TYPE_INTERACT:
            resourceId = com.em.org.R.drawable.home_icon_message_dynamic;
            break;
        case Type.TYPE_ACT_INVITE:
            resourceId = com.em.org.R.drawable.home_icon_message_invite;
            break;
        case Type.TYPE_ORG_APPLY:
            resourceId = com.em.org.R.drawable.home_icon_message_orgcreate;
            break;
        case Type.TYPE_SYS_MSG:
            resourceId = com.em.org.R.drawable.home_icon_message_system;
            break;
        }
	    
	    return resourceId;
	}
	
	/**
	 * Covers all six Type codes; an unknown code gives the empty string, and a null code fails on
	 * unboxing just as in getTypeResource.
	 */
	public static String getTypeName(Integer type) {
		String name = "";
	    switch (type) {
        case Type.TYPE_NOTIFY:
        	name = "通知";
            break;
        case Type.TYPE_INTERACT:
        	name = "动态";
            break;
        case Type.TYPE_ACT_INVITE:
        	name = "活动邀请";
            break;
        case Type.TYPE_ORG_APPLY:
    		name = "组织申请";
            break;
        case Type.TYPE_SYS_MSG:
    		name = "系统消息";
           break;
        case Type.TYPE_CHAT :
        	name = "聊天";
        	break;
        }
	    
	    return name;
	}
	/**
	 * Codes stored in the type column; note that ORG_APPLY is 3 and ACT_INVITE is 4, in that
	 * order.
	 */
	public static final class Type {
		public static final int  TYPE_NOTIFY = 1; 
		public static final int  TYPE_INTERACT = 2; 
		public static final int  TYPE_ORG_APPLY =3;
		public static final int  TYPE_ACT_INVITE = 4; 
		public static final int  TYPE_SYS_MSG = 5;
		public static final int  TYPE_CHAT = 6;
		 
	}
}

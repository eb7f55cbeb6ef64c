/*
 * Persistent system message for one owner, mapped by xUtils to the SystemMsg table, with optional
 * title, content and extension text. Each constructor fills only the fields it takes.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 系统消息
 */
@Table(name = "SystemMsg")
public class SystemMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id(column = "id")
    private Integer id;
	@Column(column = "title")
	private String title;
	@Column(column = "content")
	private String content;
	@Column(column = "me")
	private String me;
	/**
	 * The initializer runs for every constructor, so each new object, even one built with no
	 * arguments, holds its creation time in epoch milliseconds as a decimal string until
	 * setRecvtime replaces it.
	 */
	@Column(column = "recvtime")
	private String recvtime = String.valueOf(System.currentTimeMillis());
	@Column(column = "ext")
	private String ext; // 如果有扩展信息
	
	public SystemMsg () {
	}
	
	public SystemMsg(String me) {
		this.me = me;
	}
	
	public SystemMsg(String me, String ext) {
		this.me = me;
		this.ext = ext;
	}
	
	public SystemMsg(String me, String title, String content) {
		this.me = me;
		this.title = title;
		this.content = content;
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
	
	public String getRecvtime() {
		return recvtime;
	}
	
	public void setRecvtime(String recvtime) {
		this.recvtime = recvtime;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
	 
}

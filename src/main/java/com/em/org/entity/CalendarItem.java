/*
 * Maps one calendar entry to a row of the xUtils "CalendarItem" table, filtered per account by me.
 * Start and end are kept as text, so callers must parse them as long before comparing or sorting;
 * compared as strings, "999" sorts after "1000". remind and isClear start at 0 when an item is
 * built in code, while status starts as null.
 */
package com.em.org.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 
 * 日历项
 */
@Table(name = "CalendarItem")
public class CalendarItem implements Serializable {

	/**
	 * One entry of the account's calendar. fromType says what it comes from (2 a notice, 3 an
	 * activity) and fromId that source's id; begintime and endtime are epoch milliseconds as text;
	 * groupId is the source's chat group; isClear 1 hides a notice from the notice list.
	 */
	private static final long serialVersionUID = 1L;
	@Id(column = "id")
	private Integer id;
	@Column(column = "me")
	private String me;
	@Column(column = "title")
	private String title;
	@Column(column = "content")
	private String content;
	/**
	 * Parse with Long.parseLong before doing any time arithmetic; the text may be null on an
	 * unfilled item.
	 */
	@Column(column = "begintime")
	private String begintime;
	@Column(column = "endtime")
	private String endtime;
	@Column(column = "fromType")
	private Integer fromType;
	@Column(column = "fromId")
	private Integer fromId;
	@Column(column = "groupId")
	private String groupId;
	@Column(column = "poster")
	private String poster;
	/**
	 * Starts at 0 only for objects built in code, before any setter runs.
	 */
	@Column(column = "remind")
	private Integer remind = 0;
	/**
	 * Has no default, so it reads as null until it is set.
	 */
	@Column(column = "status")
	private Integer status;
	/**
	 * Starts at 0, so a new notice stays in the notice list until this is set to 1.
	 */
	@Column(column = "isClear")
	private Integer isClear = 0;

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

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public Integer getFromType() {
		return fromType;
	}

	public void setFromType(Integer fromType) {
		this.fromType = fromType;
	}

	public Integer getFromId() {
		return fromId;
	}

	public void setFromId(Integer fromId) {
		this.fromId = fromId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public Integer getRemind() {
		return remind;
	}

	public void setRemind(Integer remind) {
		this.remind = remind;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIsClear() {
		return isClear;
	}

	public void setIsClear(Integer isClear) {
		this.isClear = isClear;
	}
}

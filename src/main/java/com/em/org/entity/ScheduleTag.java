package com.em.org.entity;

import java.io.Serializable;

/**
 * 
 * 日程标签
 */
public class ScheduleTag implements Serializable {

	/**
	 * A tag a schedule can carry: its id, title and icon path.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * May be null on a tag built without an id, so unbox it with care.
	 */
	private Integer tagId;
	private String title;
	private String icon;

	public Integer getTagId() {
		return tagId;
	}

	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}

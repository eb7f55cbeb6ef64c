/*
 * A plain bean with no table annotations, made serializable so it can be passed between screens.
 * Its getter and setter names follow bean naming, so a bean-based JSON mapper fills it by these
 * property names. Renaming a property changes the key it is read from.
 */
package com.em.org.entity;

import java.io.Serializable;

/**
 * 组织信息
 */
public class OrgInfo implements Serializable {

	/**
	 * An organisation as the server sends it and the organisation screens pass it on; groupId is
	 * the organisation's chat group.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it reads as null when the source data has no id.
	 */
	private Integer orgId;
	private String title;
	private String content;
	private String poster;
	private String background;
	private String barcode;
	private String groupId;

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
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

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}

/*
 * A plain holder with no table annotations, unlike the annotated entities. isdefault is a boxed
 * Boolean, so on an object that never had it set it reads as null, and code that unboxes it
 * directly would throw a NullPointerException.
 */
package com.em.org.entity;

import java.io.Serializable;

/**
 * 
 * 维度
 */
public class Dimension implements Serializable {

	/**
	 * A dimension (platform) the account can pick; isdefault marks the one in use for the account
	 * in "me".
	 */
	private static final long serialVersionUID = 1L;
	private Integer dimensionId;
	private String me;
	private String name;
	private String content;
	private String poster;
	/**
	 * Test it with Boolean.TRUE.equals(getIsdefault()), which reads null as false.
	 */
	private Boolean isdefault;

	public Integer getDimensionId() {
		return dimensionId;
	}

	public void setDimensionId(Integer dimensionId) {
		this.dimensionId = dimensionId;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Boolean getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(Boolean isdefault) {
		this.isdefault = isdefault;
	}
}

/*
 * The profile that AppContext.getSelfInfo parses with fastjson from cached JSON, so the bean
 * property names are the JSON keys, and renaming one leaves that value unread. Every field is a
 * String, gender and birthday included, so callers must format and check them themselves.
 * getNickname gives the same text as getName, and AppContext.getNickname relies on it.
 */
package com.em.org.entity;

import java.io.Serializable;

/**
 * 
 * 当前用户资料
 */
public class SelfInfo implements Serializable {

	/**
	 * The signed-in user's own profile as the server sends it and the app caches it as JSON.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The user's own key, as sent by the server.
	 */
	private String user;
	private String name;
	private String profile;
	private String gender;
	private String birthday;
	private String school;
	private String career;
	private String motto;
	private String email;
	private String barcode;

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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/**
	 * The name the user shows to others; the same text as getName.
	 */
	public String getNickname() {
		// Because this is a bean getter with no matching setter, fastjson also writes a "nickname"
		// key when it serialises the object, and ignores that key when it parses one.
		return name;
	}
}

/*
 * Data holder for one ACCOUNT row. It has eleven nullable fields in the same order as AccountDao's
 * columns, each with a plain getter and setter, and it can be cloned.
 */
package com.jalranor.me.database;

/**
 * The signed-in user's own account row, as stored by AccountDao.
 */
public class Account implements Cloneable {

    /**
     * Null until the row is inserted, when AccountDao.updateKeyAfterInsert writes the new row id
     * here.
     */
    private Long id;
    private String user;
    private String name;
    private String profile;
    private String motto;
    private String birthday;
    private String school;
    private String star;
    private String gender;
    /**
     * The counters are Integer rather than int so that a NULL column reads back as null instead of
     * 0.
     */
    private Integer eventCount;
    private Integer effectCount;

    public Account() {
    }

    /**
     * Builds an entity that has only its key set and all other fields null.
     */
    public Account(Long id) {
        this.id = id;
    }

    /**
     * The arguments are in column order; AccountDao.readEntity passes them in exactly this
     * sequence.
     */
    public Account(Long id, String user, String name, String profile, String motto, String birthday, String school, String star, String gender, Integer eventCount, Integer effectCount) {
        this.id = id;
        this.user = user;
        this.name = name;
        this.profile = profile;
        this.motto = motto;
        this.birthday = birthday;
        this.school = school;
        this.star = star;
        this.gender = gender;
        this.eventCount = eventCount;
        this.effectCount = effectCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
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

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getEventCount() {
        return eventCount;
    }

    public void setEventCount(Integer eventCount) {
        this.eventCount = eventCount;
    }

    public Integer getEffectCount() {
        return effectCount;
    }

    public void setEffectCount(Integer effectCount) {
        this.effectCount = effectCount;
    }

    /**
     * Object.clone copies every field reference. All fields are immutable Long, String or Integer
     * values, so calling a setter on the copy leaves the original unchanged.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}

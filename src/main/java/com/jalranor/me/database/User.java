/*
 * Plain holder for one contact row of the USER_BEAN table: one field per column, with getters and
 * setters that UserDao uses to bind, build and refill it.
 */
package com.jalranor.me.database;

/**
 * A contact of the user in "me", as stored by UserDao; registerType is "HasReg"/"NotReg",
 * relationType "Focus"/"NoRelation".
 */
public class User {

    /**
     * Row key. It stays null until UserDao inserts the object and writes the generated row id
     * back.
     */
    private Long id;
    private String me;
    private String user;
    private String name;
    private String profile;
    private String imaccount;
    private String registerType;
    private String relationType;

    /**
     * Leaves every field null.
     */
    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    /**
     * Parameters must stay in this order because UserDao.readEntity passes the cursor columns to
     * it by position.
     */
    public User(Long id, String me, String user, String name, String profile, String imaccount, String registerType, String relationType) {
        this.id = id;
        this.me = me;
        this.user = user;
        this.name = name;
        this.profile = profile;
        this.imaccount = imaccount;
        this.registerType = registerType;
        this.relationType = relationType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getImaccount() {
        return imaccount;
    }

    public void setImaccount(String imaccount) {
        this.imaccount = imaccount;
    }

    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

}

package com.jalranor.me.database;

/**
 * An organisation message for the user in "me", as stored by OrgMsgDao: the organisation's id, title
 * and poster and the acting user's key, name and profile are copied in; extra is the type's payload
 * (JSON for OrgApply/OrgAdd, plain text for OrgRoleModify).
 */
public class OrgMsg {

    private Long id;
    private String me;
    private String type;
    private String orgId;
    private String title;
    private String poster;
    private String user;
    private String name;
    private String profile;
    private String extra;

    public OrgMsg() {
    }

    public OrgMsg(Long id) {
        this.id = id;
    }

    public OrgMsg(Long id, String me, String type, String orgId, String title, String poster, String user, String name, String profile, String extra) {
        this.id = id;
        this.me = me;
        this.type = type;
        this.orgId = orgId;
        this.title = title;
        this.poster = poster;
        this.user = user;
        this.name = name;
        this.profile = profile;
        this.extra = extra;
    }

    /**
     * Copies the organisation's id, title and poster and the acting user's key, name and profile.
     */
    public OrgMsg(String me, String type, Org org, User user, String extra) {
        this.me = me;
        this.type = type;
        if (org != null) {
            this.orgId = org.getOrgId();
            this.title = org.getTitle();
            this.poster = org.getPoster();
        }
        if (user != null) {
            this.user = user.getUser();
            this.name = user.getName();
            this.profile = user.getProfile();
        }
        this.extra = extra;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}

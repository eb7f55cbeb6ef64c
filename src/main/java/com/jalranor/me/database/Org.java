package com.jalranor.me.database;

import java.io.Serializable;

/**
 * An organisation as stored by OrgDao and passed between screens; role is "Builder", "Admin" or
 * "Normal".
 */
public class Org implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String me;
    private String orgId;
    private String title;
    private String content;
    private String poster;
    private String role;
    private String showId;

    public Org() {
    }

    public Org(Long id) {
        this.id = id;
    }

    public Org(Long id, String me, String orgId, String title, String content, String poster, String role, String showId) {
        this.id = id;
        this.me = me;
        this.orgId = orgId;
        this.title = title;
        this.content = content;
        this.poster = poster;
        this.role = role;
        this.showId = showId;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

}

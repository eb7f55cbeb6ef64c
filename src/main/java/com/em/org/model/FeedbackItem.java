package com.em.org.model;

import java.io.Serializable;

/**
 * One entry of Feedback's result array: a member the notice went to, with how they answered
 * (status, one of Feedback's STATUS values) and the reason given with an absence.
 */
public class FeedbackItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A user key rather than a User object, so this item serializes without the entity.
     */
    private String user;
    private String name;
    private String profile;
    /**
     * Integer, so it may be null, and unboxing it to compare with a STATUS value throws when it
     * is.
     */
    private Integer status;
    private String reason;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}

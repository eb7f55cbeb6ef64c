package com.em.org.model;

import java.io.Serializable;

/**
 * One activity of a list (the find pages, an organisation's activities): its number, title,
 * poster, place and the time it was published, in epoch milliseconds as text.
 */
public class ActivityBrevVO implements Serializable {

    /**
     * Changing this makes copies serialised under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Integer, so null until set; unbox it only after a null check.
     */
    private Integer activityId;
    private String title;
    private String poster;
    private String address;
    /**
     * Epoch milliseconds as text; parse with Long.parseLong before comparing or formatting.
     */
    private String begintime;

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }
}

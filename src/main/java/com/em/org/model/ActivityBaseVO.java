/*
 * A serializable getter/setter bean for an activity's base data. Nothing is converted or checked:
 * times stay text, ids stay boxed, and any field never set reads as null.
 */
package com.em.org.model;

import java.io.Serializable;

/**
 * The base data of one activity, as the server sends it inside ActivityDetailVO and as the
 * activity screens pass it to each other; begintime and endtime are epoch milliseconds as text.
 */
public class ActivityBaseVO implements Serializable {

    /**
     * This fixed value keeps serialized instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This is an Integer, not an int, so it can be null; unboxing it without a check would throw.
     */
    private Integer activityId;
    private String title;
    private String poster;
    /**
     * This is text, not a number; parse it, e.g. Long.parseLong("1500000000000"), before comparing
     * it with endtime.
     */
    private String begintime;
    private String endtime;
    private String address;
    private String content;
    /**
     * barcode and groupId are stored as text and used as given by whoever reads them.
     */
    private String barcode;
    private String groupId;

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

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

/*
 * Data holder for one EVENT row. It has a Long id and eight String fields in the same order as
 * EventDao's columns, each with a plain getter and setter.
 */
package com.jalranor.me.database;

/**
 * An event of the current user, as stored by EventDao. remind holds a JSON array of RemindTime;
 * status is "Running" or "End"; endtime is epoch milliseconds as text.
 */
public class Event {

    /**
     * Null until EventDao.updateKeyAfterInsert writes the new row id here after an insert.
     */
    private Long id;
    private String me;
    private String eventId;
    private String title;
    private String poster;
    private String remind;
    private String status;
    /**
     * Stored as TEXT, so ordering by this column in SQL compares characters, not numbers: "900"
     * sorts after "1000".
     */
    private String endtime;
    private String remark;

    public Event() {
    }

    /**
     * Builds an entity that has only its key set and all other fields null.
     */
    public Event(Long id) {
        this.id = id;
    }

    /**
     * The arguments are in column order; EventDao.readEntity passes them in exactly this sequence.
     */
    public Event(Long id, String me, String eventId, String title, String poster, String remind, String status, String endtime, String remark) {
        this.id = id;
        this.me = me;
        this.eventId = eventId;
        this.title = title;
        this.poster = poster;
        this.remind = remind;
        this.status = status;
        this.endtime = endtime;
        this.remark = remark;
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

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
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

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}

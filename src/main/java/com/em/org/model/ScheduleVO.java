package com.em.org.model;

import java.io.Serializable;

/**
 * One schedule as its screens show it: begintime and endtime are epoch milliseconds as text, the note
 * is content, remind and redo are RemindRedoHelper's values. The info screen passes it to the update
 * screen.
 */
public class ScheduleVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Held as text: parse with Long.parseLong before comparing or subtracting, because string
     * order differs from time order when the lengths differ.
     */
    private String begintime;
    private String endtime;
    private String address;
    private String content;
    /**
     * Boxed, so remind and redo may be null, and unboxing a null throws.
     */
    private Integer remind;
    private Integer redo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Integer getRemind() {
        return remind;
    }

    public void setRemind(Integer remind) {
        this.remind = remind;
    }

    public Integer getRedo() {
        return redo;
    }

    public void setRedo(Integer redo) {
        this.redo = redo;
    }
}

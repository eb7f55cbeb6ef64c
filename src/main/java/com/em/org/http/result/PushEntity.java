package com.em.org.http.result;

import com.alibaba.fastjson.JSONArray;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.User;

import java.util.List;

/**
 * One push message of /auth/push/ask, as PushHelper folds it into the local database. Which fields
 * are present depends on pushType.
 */
public class PushEntity {
    /** The entity's id, sent back in the acknowledgement. */
    private String id;
    /** The user key of the receiver. */
    private String recv;
    /** Org*, Event*, UserInfo or Effect. */
    private String pushType;
    /** OrgApply: the applicant's message. */
    private String message;
    /** OrgApply: the applicant's remark in the organisation. */
    private String gremark;
    /** OrgApply / OrgAdd: how the member joins (UserApply, AdminAdd ...). */
    private String joinWay;
    /** The organisation concerned, as the local Org entity. */
    private Org org;
    /** The user who caused the push (UserInfo: the changed user). */
    private User user;
    /**
     * Read it only for the push types that fill it; like the other optional fields it stays null
     * otherwise.
     */
    private String orgId;
    /** OrgRoleModify: the receiver's new role. */
    private String role;
    /** The event concerned, as the receiver's schedule holds it. */
    private EventEntity event;
    /** EventModify: the changed event. */
    private String eventId;
    /** EventModify: the new title. */
    private String title;
    /** EventDiscuss: the comment; EventModify: the new content. */
    private String content;
    /** EventDiscuss: the new comment. */
    private String discussId;
    /** EventDiscuss: the comment's photos. */
    private List<String> photos;
    /** EventDiscuss: the comment replied to, if any. */
    private String targetId;
    /**
     * EventDiscuss: text of the comment replied to; null, with targetId, when the comment answers
     * the event itself.
     */
    private String targetContent;
    /**
     * EventDiscuss: photos of the comment replied to; null when absent, so check before iterating.
     */
    private List<String> targetPhotos;
    /** Effect: the receiver's effect count now. */
    private Integer effectCount;
    /** Effect: how much it rose. */
    private int incrCount;

    /**
     * Send it back exactly as received, since the acknowledgement refers to this entity by it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecv() {
        return recv;
    }

    public void setRecv(String recv) {
        this.recv = recv;
    }

    /**
     * Decides which other fields are filled; fields of other push types stay null, and incrCount
     * stays 0.
     */
    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGremark() {
        return gremark;
    }

    public void setGremark(String gremark) {
        this.gremark = gremark;
    }

    public String getJoinWay() {
        return joinWay;
    }

    public void setJoinWay(String joinWay) {
        this.joinWay = joinWay;
    }

    /**
     * Returns the Org object itself, so changes made to it also change this push's org.
     */
    public Org getOrg() {
        return org;
    }

    public void setOrg(Org org) {
        this.org = org;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public EventEntity getEvent() {
        return event;
    }

    public void setEvent(EventEntity event) {
        this.event = event;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    public List<String> getTargetPhotos() {
        return targetPhotos;
    }

    public void setTargetPhotos(List<String> targetPhotos) {
        this.targetPhotos = targetPhotos;
    }

    /**
     * Integer, so null when the push carries no count; unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer getEffectCount() {
        return effectCount;
    }

    public void setEffectCount(Integer effectCount) {
        this.effectCount = effectCount;
    }

    /**
     * An int, so a missing value reads as 0; an Effect push without it shows no rise.
     */
    public int getIncrCount() {
        return incrCount;
    }

    public void setIncrCount(int incrCount) {
        this.incrCount = incrCount;
    }

    /** An event as it stands in the receiver's schedule (the Event entity; remind is a list). */
    public static class EventEntity {
        /**
         * Differs from the outer eventId, which only EventModify fills; this one is the schedule's
         * copy.
         */
        private String eventId;
        private String title;
        private String poster;
        /**
         * Kept as a raw fastjson JSONArray rather than a typed list; elements come back as
         * whatever fastjson parsed.
         */
        private JSONArray remind;
        private String status;
        /**
         * Text; compare it numerically, since as strings "999" sorts after "1000".
         */
        private String endtime;
        private String remark;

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

        public JSONArray getRemind() {
            return remind;
        }

        public void setRemind(JSONArray remind) {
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
}

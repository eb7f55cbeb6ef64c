/*
 * Plain nested beans that hold the answer of the comment queries: the outer result carries data,
 * data carries the list of entries, and each entry carries its author as a nested user bean.
 * Nothing is computed or checked. Each getter returns exactly what its setter stored, and null for
 * anything the answer left out.
 */
package com.em.org.http.result;

import java.util.List;

/**
 * Answer of /auth/discuss/querySend and /auth/discuss/queryRecive: one page of the comments I sent
 * or received, newest first; an empty result means there are no more pages.
 */
public class MineCommentResult extends ResultModel {

    /**
     * This is null until setData is called, so read getData() before getResult().
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * The list may be null as well as empty, so a caller that stops paging on an empty list
         * should treat null the same way.
         */
        private List<ResultEntity> result;

        public List<ResultEntity> getResult() {
            return result;
        }

        public void setResult(List<ResultEntity> result) {
            this.result = result;
        }

        public static class ResultEntity {
            /**
             * This is the comment's own id, kept as text like every other id in this bean.
             */
            private String discussId;
            private String eventId;
            private String content;
            /**
             * This may be null or empty for a comment without pictures; the list is stored as
             * given, not copied.
             */
            private List<String> photos;
            /** Milliseconds since the epoch, as text. */
            private String ctime;
            /** The comment's author. */
            private UserEntity user;
            /**
             * The user the comment answers (the replied comment's author, or the event's builder
             * for a comment on the event), with that comment's text or the event's title.
             */
            private String target;
            /**
             * targetName and targetContent are stored as plain text next to target; no getter
             * derives one from another.
             */
            private String targetName;
            private String targetContent;

            public String getDiscussId() {
                return discussId;
            }

            public void setDiscussId(String discussId) {
                this.discussId = discussId;
            }

            public String getEventId() {
                return eventId;
            }

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<String> getPhotos() {
                return photos;
            }

            public void setPhotos(List<String> photos) {
                this.photos = photos;
            }

            /**
             * This is not converted here; callers parse it themselves, e.g.
             * Long.parseLong("1500000000000") gives the milliseconds for a Date.
             */
            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public UserEntity getUser() {
                return user;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public String getTargetName() {
                return targetName;
            }

            public void setTargetName(String targetName) {
                this.targetName = targetName;
            }

            public String getTargetContent() {
                return targetContent;
            }

            public void setTargetContent(String targetContent) {
                this.targetContent = targetContent;
            }

            /**
             * This has the same field names as the user beans of the other results, but it is a
             * separate nested class, so this answer's shape can change without touching them.
             */
            public static class UserEntity {
                /** The user key. */
                private String user;
                private String name;
                private String profile;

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
            }
        }
    }
}

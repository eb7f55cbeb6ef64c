/*
 * Holds one page of comments as a list under data.result. Each comment carries its text, photo
 * strings, time, author and, for replies, the author replied to. None of these types is
 * Parcelable, unlike those in EventDetailResult, so they stay in plain fields with getters and
 * setters.
 */
package com.em.org.http.result;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of /auth/discuss/query: one page of an event's comments, newest first.
 */
public class EventReplyResult extends ResultModel {

    /**
     * Null until set; the comment list is one level further down, at data.result.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Null when never set, as distinct from an empty page.
         */
        private List<ResultEntity> result;

        public void setResult(List<ResultEntity> result) {
            this.result = result;
        }

        public List<ResultEntity> getResult() {
            return result;
        }

        /**
         * One comment. target and targetName name the author of the comment replied to; both are
         * null for a comment on the event itself.
         */
        public static class ResultEntity {
            private String discussId;
            private String content;
            /**
             * Declared as ArrayList rather than List, so the getter and setter hand over that
             * concrete type; null when never set.
             */
            private ArrayList<String> photos;
            /**
             * Epoch milliseconds, as text.
             */
            private String ctime;
            /**
             * The comment's author; the replied-to author, when there is one, is kept only as the
             * two strings target and targetName.
             */
            private UserEntity user;
            private String target;
            private String targetName;

            public void setDiscussId(String discussId) {
                this.discussId = discussId;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setPhotos(ArrayList<String> photos) {
                this.photos = photos;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public void setTargetName(String targetName) {
                this.targetName = targetName;
            }

            public String getDiscussId() {
                return discussId;
            }

            public String getContent() {
                return content;
            }

            public ArrayList<String> getPhotos() {
                return photos;
            }

            public String getCtime() {
                return ctime;
            }

            public UserEntity getUser() {
                return user;
            }

            public String getTarget() {
                return target;
            }

            public String getTargetName() {
                return targetName;
            }

            /**
             * The comment's author.
             */
            public static class UserEntity {
                /**
                 * The same three strings as the user types in EventDetailResult, but a separate
                 * class.
                 */
                private String user;
                private String name;
                private String profile;

                public void setUser(String user) {
                    this.user = user;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProfile(String profile) {
                    this.profile = profile;
                }

                public String getUser() {
                    return user;
                }

                public String getName() {
                    return name;
                }

                public String getProfile() {
                    return profile;
                }
            }
        }
    }
}

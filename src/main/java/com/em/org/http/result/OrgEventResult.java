/*
 * Plain nested beans for an organisation's event page: data holds the list of events, and each
 * event holds its creator as a nested user bean. The setters only store values and the getters
 * only return them. Any field the answer lacks stays null, and that includes data and the list.
 */
package com.em.org.http.result;

import java.util.List;

/**
 * Answer of /auth/org/getEvent: one page of an organisation's events, newest first.
 */
public class OrgEventResult extends ResultModel {

    /**
     * This is null until setData runs, so check it before calling getResult().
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
         * This is null when the answer has no list; an empty list means the page has no events.
         */
        private List<ResultEntity> result;

        public void setResult(List<ResultEntity> result) {
            this.result = result;
        }

        public List<ResultEntity> getResult() {
            return result;
        }

        public static class ResultEntity {
            private String eventId;
            private String title;
            /**
             * This is the poster reference exactly as sent, kept as text; nothing here loads or
             * checks it.
             */
            private String poster;
            /**
             * Creation time in epoch milliseconds, as text.
             */
            private String ctime;
            /**
             * Like every other field, this stays null when the answer omits it.
             */
            private UserEntity user;

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public String getEventId() {
                return eventId;
            }

            public String getTitle() {
                return title;
            }

            public String getPoster() {
                return poster;
            }

            /**
             * This returns the raw text; parse it, e.g. Long.parseLong("1500000000000"), before
             * comparing or formatting times.
             */
            public String getCtime() {
                return ctime;
            }

            public UserEntity getUser() {
                return user;
            }

            /**
             * The event's creator.
             */
            public static class UserEntity {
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

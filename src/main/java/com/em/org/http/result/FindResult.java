/*
 * Holds one page of discover events under data.result, each a short summary (id, title, poster,
 * square, counts, time and builder) without the body or scenes. All types are plain fields with
 * getters and setters written on single lines.
 */
package com.em.org.http.result;

import java.util.List;

/**
 * A page of discover events (/auth/discover/event/all, collect, near): data.result holds the
 * events, each with its builder under "user".
 */
public class FindResult extends ResultModel {

    /**
     * Null until set; the list is one level further down.
     */
    private DataEntity data;

    public void setData(DataEntity data){this.data=data;}

    public DataEntity getData(){return data;}

    public static class DataEntity {

        /**
         * Null when never set, as distinct from an empty page.
         */
        private List<ResultEntity> result;

        public void setResult(List<ResultEntity> result){this.result=result;}

        public List<ResultEntity> getResult(){return result;}

        /**
         * A summary only: it has no content, position, reminders or scenes, unlike the detail
         * result's event.
         */
        public static class ResultEntity {

            private String eventId;
            private String title;
            private String poster;
            private String square;
            /**
             * Both counts default to 0 when never set.
             */
            private int praiseCount;
            private int addCount;
            /**
             * Milliseconds as a string; the list parses it with Long.valueOf.
             */
            private String ctime;
            /**
             * The event's builder, kept in the field named user.
             */
            private UserEntity user;

            public void setEventId(String eventId){this.eventId=eventId;}
            public void setTitle(String title){this.title=title;}
            public void setPoster(String poster){this.poster=poster;}
            public void setSquare(String square){this.square=square;}
            public void setPraiseCount(int praiseCount){this.praiseCount=praiseCount;}
            public void setAddCount(int addCount){this.addCount=addCount;}
            public void setCtime(String ctime){this.ctime=ctime;}
            public void setUser(UserEntity user){this.user=user;}

            public String getEventId(){return eventId;}
            public String getTitle(){return title;}
            public String getPoster(){return poster;}
            public String getSquare(){return square;}
            public int getPraiseCount(){return praiseCount;}
            public int getAddCount(){return addCount;}
            public String getCtime(){return ctime;}
            public UserEntity getUser(){return user;}

            /**
             * The event's builder: user key, name and profile picture.
             */
            public static class UserEntity {

                /**
                 * Three strings with the same names and shape as the user types of the other
                 * result classes, but a separate class.
                 */
                private String user;
                private String name;
                private String profile;

                public void setUser(String user){this.user=user;}
                public void setName(String name){this.name=name;}
                public void setProfile(String profile){this.profile=profile;}

                public String getUser(){return user;}
                public String getName(){return name;}
                public String getProfile(){return profile;}
            }
        }
    }
}

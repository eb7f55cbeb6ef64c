/*
 * Holds a user-profile response. Its data part has identity and display fields such as user, name,
 * gender, birthday, school and motto, plus relationType and remark, two counters, and a list of
 * recent events, each with an id, title, poster and time.
 */
package com.em.org.http.result;

import java.util.List;

public class UserDetailResult extends ResultModel {

    /**
     * Null until setData runs. Every profile field is read through getData, so a missing data part
     * throws a NullPointerException on the first access that skips a null check.
     */
    private DataEntity data;

    public void setData(DataEntity data){this.data=data;}

    public DataEntity getData(){return data;}

    public static class DataEntity {

        /**
         * Birthday, like the event time field, is a plain string held exactly as set, with no date
         * parsing.
         */
        private String birthday;
        /**
         * effectCount and eventCount are ints that default to 0, so an unset count reads as zero.
         */
        private int effectCount;
        private int eventCount;
        private String gender;
        private String imaccount;
        private String motto;
        private String name;
        private String profile;
        /**
         * Null until setRecentEvents is called. getRecentEvents returns this same reference, so
         * edits made by a caller change this object's list.
         */
        private List<RecentEventsEntity> recentEvents;
        private String registerType;
        private String relationType;
        private String remark;
        private String school;
        private String star;
        private String user;

        public void setBirthday(String birthday){this.birthday=birthday;}
        public void setRelationType(String relationType){this.relationType=relationType;}
        public void setRemark(String remark){this.remark=remark;}
        public void setEventCount(int eventCount){this.eventCount=eventCount;}
        public void setImaccount(String imaccount){this.imaccount=imaccount;}
        public void setStar(String star){this.star=star;}
        public void setEffectCount(int effectCount){this.effectCount=effectCount;}
        public void setRegisterType(String registerType){this.registerType=registerType;}
        public void setSchool(String school){this.school=school;}
        public void setName(String name){this.name=name;}
        public void setGender(String gender){this.gender=gender;}
        public void setMotto(String motto){this.motto=motto;}
        public void setUser(String user){this.user=user;}
        public void setProfile(String profile){this.profile=profile;}
        public void setRecentEvents(List<RecentEventsEntity> recentEvents){this.recentEvents=recentEvents;}

        public String getBirthday(){return birthday;}
        public String getRelationType(){return relationType;}
        public String getRemark(){return remark;}
        public int getEventCount(){return eventCount;}
        public String getImaccount(){return imaccount;}
        public String getStar(){return star;}
        public int getEffectCount(){return effectCount;}
        public String getRegisterType(){return registerType;}
        public String getSchool(){return school;}
        public String getName(){return name;}
        public String getGender(){return gender;}
        public String getMotto(){return motto;}
        public String getUser(){return user;}
        public String getProfile(){return profile;}
        public List<RecentEventsEntity> getRecentEvents(){return recentEvents;}

        /**
         * Static, so it can be instantiated without a UserDetailResult or DataEntity instance. All
         * four fields are strings that stay null unless set.
         */
        public static class RecentEventsEntity {

            private String eventId;
            private String poster;
            private String time;
            private String title;

            public void setTime(String time){this.time=time;}
            public void setEventId(String eventId){this.eventId=eventId;}
            public void setTitle(String title){this.title=title;}
            public void setPoster(String poster){this.poster=poster;}

            public String getTime(){return time;}
            public String getEventId(){return eventId;}
            public String getTitle(){return title;}
            public String getPoster(){return poster;}

        }
    }
}

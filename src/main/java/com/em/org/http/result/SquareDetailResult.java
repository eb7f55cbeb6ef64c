/*
 * Holds a response whose data part carries content, a square name, hot and collected flags, and a
 * list of contributors, each with user, name, profile and gender.
 */
package com.em.org.http.result;

import java.util.List;

public class SquareDetailResult extends ResultModel {

    private DataEntity data;

    public void setData(DataEntity data){this.data=data;}

    public DataEntity getData(){return data;}

    public static class DataEntity {

        private String content;
        /**
         * Null until setContributes is called, so an unset list and an empty one are different
         * states.
         */
        private List<ContributesEntity> contributes;
        /**
         * Both booleans read false when never set, so an absent flag looks the same as a false
         * one.
         */
        private boolean hasCollect;
        private boolean hot;
        private String square;

        public void setContent(String content){this.content=content;}
        public void setHot(boolean hot){this.hot=hot;}
        public void setHasCollect(boolean hasCollect){this.hasCollect=hasCollect;}
        public void setSquare(String square){this.square=square;}
        public void setContributes(List<ContributesEntity> contributes){this.contributes=contributes;}

        public String getContent(){return content;}
        public boolean isHot(){return hot;}
        public boolean isHasCollect(){return hasCollect;}
        public String getSquare(){return square;}
        /**
         * Returns the stored list itself, not a copy, so changes a caller makes show up in this
         * object.
         */
        public List<ContributesEntity> getContributes(){return contributes;}

        /**
         * Static nested like DataEntity, so instances need no enclosing object.
         */
        public static class ContributesEntity {

            private String gender;
            private String name;
            private String profile;
            private String user;

            public void setUser(String user){this.user=user;}
            public void setName(String name){this.name=name;}
            public void setProfile(String profile){this.profile=profile;}
            public void setGender(String gender){this.gender=gender;}

            public String getUser(){return user;}
            public String getName(){return name;}
            public String getProfile(){return profile;}
            public String getGender(){return gender;}

        }
    }
}

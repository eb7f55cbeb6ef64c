/*
 * Getter/setter beans mirroring the member answer, with data holding the list and each entry
 * holding its user. Nothing is derived: missing parts stay null.
 */
package com.em.org.http.result;

import java.util.List;

/**
 * The members of an organisation (/auth/org/getMember): data.result holds one entry per member,
 * its user under "user".
 */
public class OrgMemResult extends ResultModel {

    private DataEntity data;

    public void setData(DataEntity data){this.data=data;}

    public DataEntity getData(){return data;}

    public static class DataEntity {

        /**
         * This is null if the answer lacks the list and empty for an organisation without members.
         */
        private List<ResultEntity> result;

        public void setResult(List<ResultEntity> result){this.result=result;}

        public List<ResultEntity> getResult(){return result;}

        public static class ResultEntity {

            /**
             * Each entry wraps only the user bean, so reach member details through getUser().
             */
            private UserEntity user;

            public void setUser(UserEntity user){this.user=user;}

            public UserEntity getUser(){return user;}

            /**
             * The member's user key, name and profile picture.
             */
            public static class UserEntity {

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

/*
 * Holds a response whose data part describes one item: its title, content, poster, short URL,
 * role, and org and group ids. It inherits the shared errorId and message fields from ResultModel.
 */
package com.em.org.http.result;

public class OrgQueryResult extends ResultModel {

    /**
     * Stays null until setData is called, so callers must check it before reading any DataEntity
     * field.
     */
    private DataEntity data;

    public void setData(DataEntity data){this.data=data;}

    public DataEntity getData(){return data;}

    /**
     * Declared static, so it can be created without an enclosing OrgQueryResult instance.
     */
    public static class DataEntity {

        private String content;
        private String ctime;
        private String gid;
        private String orgId;
        private String poster;
        private String role;
        /**
         * The three int fields default to 0 when never set, so an unset value cannot be told apart
         * from an explicit 0.
         */
        private int sendMessage;
        private int sendUser;
        private String shortUrl;
        private int showId;
        private String title;

        public void setContent(String content){this.content=content;}
        public void setOrgId(String orgId){this.orgId=orgId;}
        public void setSendMessage(int sendMessage){this.sendMessage=sendMessage;}
        public void setTitle(String title){this.title=title;}
        public void setSendUser(int sendUser){this.sendUser=sendUser;}
        public void setGid(String gid){this.gid=gid;}
        public void setPoster(String poster){this.poster=poster;}
        public void setShowId(int showId){this.showId=showId;}
        public void setRole(String role){this.role=role;}
        public void setShortUrl(String shortUrl){this.shortUrl=shortUrl;}
        public void setCtime(String ctime){this.ctime=ctime;}

        public String getContent(){return content;}
        public String getOrgId(){return orgId;}
        public int getSendMessage(){return sendMessage;}
        public String getTitle(){return title;}
        public int getSendUser(){return sendUser;}
        public String getGid(){return gid;}
        public String getPoster(){return poster;}
        public int getShowId(){return showId;}
        public String getRole(){return role;}
        public String getShortUrl(){return shortUrl;}
        public String getCtime(){return ctime;}

    }
}

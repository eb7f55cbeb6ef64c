package com.em.org.http.result;

/**
 * Answer of /auth/discuss/create: the id the server gave the new comment.
 */
public class DiscussResult extends ResultModel {

    /**
     * Null until set, so check it before reading discussId.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String discussId;

        public void setDiscussId(String discussId) {
            this.discussId = discussId;
        }

        public String getDiscussId() {
            return discussId;
        }
    }
}

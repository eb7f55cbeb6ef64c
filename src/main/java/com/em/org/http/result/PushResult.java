package com.em.org.http.result;

import java.util.List;

/** Answer of /auth/push/ask: the push entities waiting for the signed-in user, under data.result. */
public class PushResult extends ResultModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Stays null when the answer leaves it out; a for-each over null throws, so check before
         * iterating.
         */
        private List<PushEntity> result;

        public List<PushEntity> getResult() {
            return result;
        }

        public void setResult(List<PushEntity> result) {
            this.result = result;
        }
    }
}

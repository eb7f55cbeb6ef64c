package com.em.org.http.result;

/**
 * Answer of the code requests (/register/getCode, /retrpass/getCode, /login/third/getCode and
 * their getVoiceCode forms): the code that was sent, which the screens compare with the typed one.
 */
public class VerifyCodeResult extends ResultModel {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Keep this as text: as a number, leading zeros are lost, e.g. "0427" would become 427 and
         * never match.
         */
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}

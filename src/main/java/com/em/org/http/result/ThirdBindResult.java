package com.em.org.http.result;

/**
 * Answer of /login/thirdlogin and /login/third/create: the session of the account the third-party
 * id is bound to (errorId 1002 when it has no phone yet).
 */
public class ThirdBindResult extends ResultModel {

    /**
     * With errorId 1002 the account has no phone yet, so no user key can come from one; check
     * errorId before reading data.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /** The session token for later /auth/ calls. */
        private String token;
        /** The user key (the encoded phone number). */
        private String user;
        /** The account's password as the server keeps it (encoded). */
        private String password;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        /**
         * Encoded as the server keeps it, so never compare it with typed text as it stands.
         */
        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}

package com.em.org.http.result;

/**
 * Answer of /login: the session of the signed-in account (errorId 1004 for a wrong password).
 */
public class LoginResult extends ResultModel {

    private DataEntity data;

    public DataEntity getData() {
        // Null when the answer carried no data object, so check it before asking for the token.
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /** The session token for later /auth/ calls. */
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}

/*
 * Base for the response classes, carrying an int errorId and a message. SUCCESS is a constant
 * 1000, and nothing here compares it with errorId.
 */
package com.em.org.http.result;

public class ResultModel {
    public static final int SUCCESS = 1000;
    private int errorId;
    private String message;

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getMessage() {
        return message;
    }
}

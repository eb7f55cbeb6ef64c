/*
 * Holds an array of FeedbackItem results and three status constants, 1 to 3; it is Serializable
 * with a fixed serialVersionUID.
 */
package com.em.org.model;

import java.io.Serializable;

public class Feedback implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int STATUS_UNRESPOND = 1;
    public static final int STATUS_ACCEPT = 2;
    public static final int STATUS_ABSENCE = 3;

    public FeedbackItem[] result;

    public FeedbackItem[] getResult() {
        return result;
    }

    public void setResult(FeedbackItem[] result) {
        this.result = result;
    }
}

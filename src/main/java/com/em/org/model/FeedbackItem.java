package com.em.org.model;

import java.io.Serializable;

/**
 * One entry of Feedback's result array. No caller in the first commit reads a member of it; the
 * feedback list's adapter and tasks add what they show.
 */
public class FeedbackItem implements Serializable {

    private static final long serialVersionUID = 1L;
}

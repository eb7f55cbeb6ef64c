package com.em.org.model;

import java.io.Serializable;

/**
 * One option of a Vote with the number of votes it has.
 */
public class VoteItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

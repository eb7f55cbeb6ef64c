package com.em.org.model;

import java.io.Serializable;

/**
 * One option of a Vote: its id, its text and the number of votes it has.
 */
public class VoteItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer itemId;
    private String content;
    /**
     * A primitive, so an unset count reads as 0, while an unset itemId is null.
     */
    private int num;

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

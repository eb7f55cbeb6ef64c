package com.em.org.model;

/**
 * One item of a count: its id and the text answered for it.
 */
public class CountItem {

    private Integer itemId;
    private String content;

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
}

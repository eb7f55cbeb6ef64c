package com.em.org.model;

/**
 * One item of a count: its id, its title (what is asked) and the text answered for it.
 */
public class CountItem {

    /**
     * Integer, so null until set; unbox it only after a null check.
     */
    private Integer itemId;
    private String title;
    /**
     * The answered text, kept apart from title, which is the question.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

/*
 * Serializable record of a past vote; its title and item strings pass through StringEncoder.encode
 * when set, while choose is stored as given.
 */
package com.em.org.model;

import java.io.Serializable;

import unnamed.StringEncoder;

public class VoteHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String[] items;
    private Integer choose;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = StringEncoder.encode(title);
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        // Encodes in place, so the caller's own array is changed and then kept; a null array
        // throws on items.length.
        for (int i = 0; i < items.length; i++) {
            items[i] = StringEncoder.encode(items[i]);
        }
        this.items = items;
    }

    public Integer getChoose() {
        return choose;
    }

    public void setChoose(Integer choose) {
        this.choose = choose;
    }
}

/*
 * Data holder for a count: a title, an id, a CountItem array and three Integer fields. The fields
 * are exposed both as public fields and through getters and setters, so writing by either route
 * has the same effect. No field has a default, so all of them read null until set.
 */
package com.em.org.model;

public class Count {

    public String title;
    public Integer countId;
    public CountItem[] items;
    public Integer countUser;
    public Integer showSend;
    public Integer hasCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CountItem[] getItems() {
        return items;
    }

    public void setItems(CountItem[] items) {
        this.items = items;
    }

    public Integer getCountUser() {
        return countUser;
    }

    public void setCountUser(Integer countUser) {
        this.countUser = countUser;
    }

    public Integer getCountId() {
        return countId;
    }

    public void setCountId(Integer countId) {
        this.countId = countId;
    }

    public Integer getShowSend() {
        return showSend;
    }

    public void setShowSend(Integer showSend) {
        this.showSend = showSend;
    }

    public Integer getHasCount() {
        return hasCount;
    }

    public void setHasCount(Integer hasCount) {
        this.hasCount = hasCount;
    }
}

/*
 * Data holder for a vote: a title, a VoteItem array, and Integer fields for the voter count, the
 * user's own choice and a has-voted flag. These are exposed both as public fields and through
 * getters and setters.
 */
package com.em.org.model;

import java.io.Serializable;

public class Vote implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are Integer constants, so compare them using equals or intValue rather than reference
     * identity.
     */
    public static final Integer VOTED_YES = 1;
    public static final Integer VOTED_NO = 0;

    public String title;
    public VoteItem[] items;
    public Integer voteUser;
    public Integer choose;      //个人选择
    public Integer hasVote;     //选择是否为空

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VoteItem[] getItems() {
        return items;
    }

    public void setItems(VoteItem[] items) {
        this.items = items;
    }

    public Integer getVoteUser() {
        return voteUser;
    }

    public void setVoteUser(Integer voteUser) {
        this.voteUser = voteUser;
    }

    public Integer getChoose() {
        return choose;
    }

    public void setChoose(Integer choose) {
        this.choose = choose;
    }

    public Integer getHasVote() {
        return hasVote;
    }

    public void setHasVote(Integer hasVote) {
        this.hasVote = hasVote;
    }
}

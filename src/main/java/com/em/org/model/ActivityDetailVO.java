/*
 * Plain data holder for one activity's detail: the base activity record, its builder user and
 * organisation, and four Integer values, with getters and setters and no other logic.
 */
package com.em.org.model;

import com.em.org.entity.OrgInfo;
import com.em.org.entity.User;

public class ActivityDetailVO {

    private ActivityBaseVO activity;
    /**
     * The four Integer values start at 0, so an unset one reads as 0 rather than null; the setters
     * can still store null.
     */
    private Integer member = 0;
    private Integer role = 0;
    private Integer hasJoin = 0;
    private Integer bonus = 0;
    private User builder;
    private OrgInfo org;

    public Integer getMember() {
        return member;
    }

    public void setMember(Integer member) {
        this.member = member;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getHasJoin() {
        return hasJoin;
    }

    public void setHasJoin(Integer hasJoin) {
        this.hasJoin = hasJoin;
    }

    public Integer getBonus() {
        return bonus;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public User getBuilder() {
        return builder;
    }

    public void setBuilder(User builder) {
        this.builder = builder;
    }

    public OrgInfo getOrg() {
        return org;
    }

    public void setOrg(OrgInfo org) {
        this.org = org;
    }

    public ActivityBaseVO getActivity() {
        return activity;
    }

    public void setActivity(ActivityBaseVO activity) {
        this.activity = activity;
    }
}

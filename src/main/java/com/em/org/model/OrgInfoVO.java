/*
 * Serializable data holder for an organisation: its OrgInfo plus member, activity-count, bonus and
 * role values, with getters and setters and no other logic.
 */
package com.em.org.model;

import com.em.org.entity.OrgInfo;

import java.io.Serializable;

public class OrgInfoVO implements Serializable{

    private static final long serialVersionUID = 1L;
    
    private OrgInfo info;
    /**
     * The counters start at 0 and role starts at RoleType.TYPE_COMM (1), so a fresh object never
     * reads null for these fields until a setter stores null.
     */
    private Integer member = 0;
    private Integer atyCount = 0;
    private Integer bonus = 0;
    private Integer role = RoleType.TYPE_COMM;

    public Integer getMember() {
        return member;
    }

    public void setMember(Integer member) {
        this.member = member;
    }

    public Integer getAtyCount() {
        return atyCount;
    }

    public void setAtyCount(Integer atyCount) {
        this.atyCount = atyCount;
    }

    public Integer getBonus() {
        return bonus;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public OrgInfo getInfo() {
        return info;
    }

    public void setInfo(OrgInfo info) {
        this.info = info;
    }
    
    /**
     * Role codes 1, 2 and 3 for the role field; they are int constants, so comparing them with the
     * Integer field unboxes it.
     */
    public static class RoleType {
        public static final int TYPE_COMM = 1;
        public static final int TYPE_ADMIN = 2;
        public static final int TYPE_CREATOR = 3;
    }
}

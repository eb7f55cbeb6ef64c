package com.em.org.ui.organization;

/**
 * A person in a member or contact grid: user key, name, avatar, whether the row is checked and an
 * optional extra line (for example when the person joined).
 */
public class Member {
    String user;
    String name;
    String profile;
    /**
     * extra stays null unless set. OrgManageMem never sets it, so its rows have no extra line.
     */
    String extra;
    /**
     * check is false on a new Member, so a row starts unticked.
     */
    boolean check;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

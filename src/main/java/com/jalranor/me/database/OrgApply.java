package com.jalranor.me.database;

/**
 * A row of the OrgApply table registered in DaoSession; no caller reads or writes any column of it.
 */
public class OrgApply {

    private Long id;

    public OrgApply() {
    }

    public OrgApply(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

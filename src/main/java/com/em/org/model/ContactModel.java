package com.em.org.model;

/**
 * A phone contact waiting to be uploaded from the contact screen: the user key (the encoded phone
 * number) and the contact's name as stored in the phone, kept encoded (StringEncoder).
 */
public class ContactModel {

    private String user;
    /**
     * Still encoded (StringEncoder); decode it before showing. Both fields are fixed at
     * construction.
     */
    private String remark;

    public ContactModel(String user, String remark) {
        this.user = user;
        this.remark = remark;
    }

    public String getUser() {
        return user;
    }

    public String getRemark() {
        return remark;
    }
}

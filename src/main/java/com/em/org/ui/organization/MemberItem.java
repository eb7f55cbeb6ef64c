/*
 * Holds one letter bucket: its heading string and the members grouped under it.
 */
package com.em.org.ui.organization;

import java.util.ArrayList;

public class MemberItem {
    public String alphbet;
    public ArrayList<Member> nameList;
}

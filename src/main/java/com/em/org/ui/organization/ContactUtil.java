package com.em.org.ui.organization;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.em.org.AppContext;
import com.em.org.util.SecretUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactUtil {
    
    private Context context = null;
    /**
     * Set to true when any cursor row is read and false when a query throws. SIM reading runs last
     * in getContactList, so a SIM failure clears a true value left by the phone read.
     */
    private boolean bPermission = false;

    public final static String CONTACT_PHONE = "CONTACT_PHONE";
    public final static String CONTACT_REMARK = "CONTACT_REMARK";
    public final static String CONTACT_USER = "CONTACT_USER";

    public ContactUtil(Context context) {
        this.context = context;
    }

    /**
     * One-shot read: returns the flag and resets it, so a second call returns false until the next
     * read.
     */
    public boolean getPermission() {
        boolean bRet = bPermission;
        bPermission = false;
        return bRet;
    }

    public ArrayList<HashMap<String, String>> getContactList() {
        String me = AppContext.me();
        ArrayList<HashMap<String, String>> contacts = new ArrayList<>();

        ArrayList<HashMap<String, String>> phone = refreshPhoneContacts(me);
        ArrayList<HashMap<String, String>> simcard = refreshSIMContacts(me);

        contacts.addAll(phone);
        contacts.addAll(simcard);

        return contacts;
    }

    public ArrayList<HashMap<String, String>> refreshPhoneContacts(String me) {
        
        ArrayList<HashMap<String, String>> contacts = new ArrayList<>();

        try {
            ContentResolver resolver = context.getContentResolver();
            // "data1" is the number column of Phone rows. Index 0 is the number and index 1 is the
            // name.
            Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { "data1", "display_name" }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bPermission = true;
                    String phone = cursor.getString(0);
                    String name = cursor.getString(1);
                    // Length is checked before spaces are removed. "138 0000 0000" (13 chars)
                    // passes, but a 10-character value is skipped.
                    if (true == TextUtils.isEmpty(phone) || phone.length() < 11) {
                        continue;
                    }
                    phone = phone.replace(" ", "");
                    // Example: "+86 138 0000 0000" becomes "+8613800000000" after removing spaces,
                    // then "13800000000", which matches. Numbers with dashes fail the pattern and
                    // are dropped.
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3);
                    }
                    if (!TextUtils.isEmpty(phone) && phone.matches("1\\d{10}")) {
                        // A contact without a name is labelled with its number, so CONTACT_REMARK
                        // is never empty.
                        if (true == TextUtils.isEmpty(name)) {
                            name = phone;
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        // The encrypted value is what ContactActivity compares with the keys in
                        // its userSet.
                        map.put(ContactUtil.CONTACT_USER, SecretUtil.encrypt(phone));
                        map.put(ContactUtil.CONTACT_PHONE, phone);
                        map.put(ContactUtil.CONTACT_REMARK, name);
                        contacts.add(map);
                    }
                }
                cursor.close();
            }
        }
        catch (Exception e) { 
            // Rows collected before the exception are still returned, because contacts is returned
            // after the catch.
            bPermission = false;
        }

        return contacts;
    }

    public ArrayList<HashMap<String, String>> refreshSIMContacts(String me) {

        ArrayList<HashMap<String, String>> contacts = new ArrayList<>();

        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse("content://icc/adn");
            // The column order here is the reverse of the phone query: the name is at index 0 and
            // the number at index 1.
            Cursor cursor = resolver.query(uri, new String[] { "name", "number" }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bPermission = true;
                    String phone = cursor.getString(1);
                    String name = cursor.getString(0);
                    if (true == TextUtils.isEmpty(phone) || phone.length() < 11) {
                        continue;
                    }
                    phone = phone.replace(" ", "");
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3);
                    }
                    if (!TextUtils.isEmpty(phone) && phone.matches("1\\d{10}")) {
                        if (true == TextUtils.isEmpty(name)) {
                            name = phone;
                        }

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ContactUtil.CONTACT_USER, SecretUtil.encrypt(phone));
                        map.put(ContactUtil.CONTACT_PHONE, phone);
                        map.put(ContactUtil.CONTACT_REMARK, name);
                        contacts.add(map);
                    }
                }
                cursor.close();
            }
        }
        catch (Exception e) {
            // A failure here also clears a permission flag set by the earlier phone read.
            bPermission = false;
        }

        return contacts;
    }
}

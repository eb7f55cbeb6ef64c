package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's contacts through the contacts provider: one entry per phone number, as
 * CONTACT_USER (the user key, i.e. the encoded number) and CONTACT_REMARK (the contact's name).
 * Numbers are kept as digits only, without a leading "86" country code; the account's own number
 * and repeated numbers are left out.
 */
public class ContactReader {

    public static final String CONTACT_USER = "CONTACT_USER";
    public static final String CONTACT_REMARK = "CONTACT_REMARK";

    private final Context context;

    public ContactReader(Context context) {
        this.context = context;
    }

    public List<HashMap<String, String>> readContacts(String me) {
        // A LinkedHashMap keeps the provider's order and drops repeats; the first name seen for a
        // number wins.
        LinkedHashMap<String, HashMap<String, String>> contacts = new LinkedHashMap<String, HashMap<String, String>>();
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // The provider may return a null cursor, which gives an empty list.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String phone = toPhone(c.getString(1));
                    // An entry whose number has no digits is skipped.
                    if (phone.length() == 0) {
                        continue;
                    }
                    String user = FileUtils.encode(phone);
                    // The account is matched against the encoded key, so me must be a user key
                    // encoded the same way.
                    if (user.equals(me) || contacts.containsKey(user)) {
                        continue;
                    }
                    String name = c.getString(0);
                    HashMap<String, String> contact = new HashMap<String, String>();
                    contact.put(CONTACT_USER, user);
                    // A blank name falls back to the number itself.
                    contact.put(CONTACT_REMARK, StringUtils.isBlank(name) ? phone : name.trim());
                    contacts.put(user, contact);
                }
            } finally {
                c.close();
            }
        }
        return new ArrayList<HashMap<String, String>>(contacts.values());
    }

    /** The digits of the number, without a leading country code 86 on a longer number. */
    static String toPhone(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        // Example: "+86 123 4567 8901" gives the digits 8612345678901 (13 digits), which become
        // 12345678901. An 11-digit number that starts with 86 is kept as it is.
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() > 11) {
            digits = digits.substring(2);
        }
        return digits;
    }
}

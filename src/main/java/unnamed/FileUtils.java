package unnamed;

import com.em.org.util.SecretUtil;

/**
 * User keys and shared codes: a user's key is the encoded phone number, and a user's folder is
 * named after the phone number itself.
 */
public class FileUtils {

    /**
     * A key compared with stored keys must come from encode of the same text. Only then do the
     * encoded strings match.
     */
    public static String encode(String text) {
        return SecretUtil.encrypt(text);
    }

    public static String decode(String text) {
        return SecretUtil.decrypt(text);
    }

    /**
     * toPhoneNumber, formatAccount, toFolderName, getUserDir and getDefaultDir all decode the key.
     * A user's folder name is therefore the plain phone number.
     */
    public static String toPhoneNumber(String userKey) {
        return decode(userKey);
    }

    public static String formatAccount(String userKey) {
        return decode(userKey);
    }

    public static String toFolderName(String userKey) {
        return decode(userKey);
    }

    public static String getUserDir(String userKey) {
        return decode(userKey);
    }

    public static String getDefaultDir(String userKey) {
        return decode(userKey);
    }
}

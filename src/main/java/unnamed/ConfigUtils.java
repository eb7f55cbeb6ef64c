/*
 * Static access to the app's shared preferences. Every write goes through put, which picks
 * putBoolean, putInt or putString by the value's runtime type and commits. Each same-purpose
 * variant delegates to one of put, getBoolean, getInt or remove.
 */
package unnamed;

import android.content.SharedPreferences;

import com.em.org.AppPreference;

/**
 * Flags and values of the app's settings, in the same file as AppPreference: a value saved by one
 * is read by the other.
 */
public class ConfigUtils {

    private static SharedPreferences prefs() {
        return AppPreference.getPreferences();
    }

    public static String getString(String key) {
        // An absent key gives null; a key stored as another type throws ClassCastException.
        return prefs().getString(key, null);
    }

    public static String getToken() {
        return AppPreference.getUserToken();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    /**
     * Any type other than Boolean or Integer is stored as its toString: put("k", 5L) stores "5",
     * so getInt("k") then throws.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // putString with null acts as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit blocks the calling thread until the file is written.
        editor.commit();
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void putFlag(String key, Boolean value) {
        put(key, value);
    }

    public static void setFlag(String key, boolean value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static boolean getBoolean(String key) {
        // An absent key reads false, so hasFlag cannot tell unset from false; contains can.
        return prefs().getBoolean(key, false);
    }

    public static boolean getBooleanValue(String key) {
        return getBoolean(key);
    }

    public static boolean hasFlag(String key) {
        return getBoolean(key);
    }

    public static boolean isFlagSet(String key) {
        return getBoolean(key);
    }

    /** An unset number reads as Constants.NULL. */
    public static int getInt(String key) {
        return prefs().getInt(key, Constants.NULL);
    }

    public static int getIntValue(String key) {
        return getInt(key);
    }

    public static Integer getInteger(String key) {
        // Autoboxed from getInt, so it is never null; an unset key gives Constants.NULL.
        return getInt(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    public static void removeValue(String key) {
        remove(key);
    }

    public static void removeFlag(String key) {
        remove(key);
    }

    public static void clearFlag(String key) {
        remove(key);
    }
}

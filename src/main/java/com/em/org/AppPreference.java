/*
 * Reads and writes typed values in one private SharedPreferences file opened through AppContext's
 * instance, so none of it works before the Application's onCreate. Every write uses commit, which
 * saves synchronously and blocks the calling thread until the file is written.
 */
package com.em.org;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: one SharedPreferences file holding the user's token, credentials and
 * flags. unnamed.ConfigUtils reads and writes the same file.
 */
public class AppPreference {

    public static final String PREFERENCE_NAME = "em_org";
    private static final String USER_TOKEN = "STR_USER_TOKEN";

    public static SharedPreferences getPreferences() {
        return AppContext.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserToken() {
        // A missing token reads as "", not null.
        return getPreferences().getString(USER_TOKEN, "");
    }

    public static void writeUserToken(String token) {
        getPreferences().edit().putString(USER_TOKEN, token).commit();
    }

    public static void removeUserToken() {
        removeVariable(USER_TOKEN);
    }

    public static String readStringVariable(String key) {
        // The null default lets callers tell an unset key from one saved as "".
        return getPreferences().getString(key, null);
    }

    public static void writeStringVariable(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    /** An unset key reads as AppVariables.DEFAULT_EXP_CODE. */
    public static Integer readIntVariable(String key) {
        // getInt throws ClassCastException if the key was saved with a different type.
        return getPreferences().getInt(key, AppVariables.DEFAULT_EXP_CODE);
    }

    public static void writeIntVariable(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    /** Adds one to a counter; an unset counter becomes 1. */
    public static void incrIntVariable(String key) {
        // An unset counter reads -1, max(-1, 0) is 0, so it is saved as 1; a stored 4 becomes 5.
        // The read and the write are two separate steps.
        writeIntVariable(key, Math.max(readIntVariable(key), 0) + 1);
    }

    public static boolean readBooleanVariable(String key) {
        // An unset flag reads as false.
        return getPreferences().getBoolean(key, false);
    }

    public static void writeBooleanVariable(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static void removeVariable(String key) {
        getPreferences().edit().remove(key).commit();
    }
}

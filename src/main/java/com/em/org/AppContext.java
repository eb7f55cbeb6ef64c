/*
 * Holds the state the whole app shares, created once in onCreate: a cached thread pool for
 * background work, a DataService that callers post UI work to, a session over the local
 * "em_org.db" database, and a connectivity receiver that is given that same DataService.
 * getInstance returns the Application only after onCreate has run, so code that runs earlier sees
 * null. The toast helpers post through the DataService, so any thread may call them. The user's
 * identity comes from preferences: me() reads the saved user key, and getSelfInfo uses that key to
 * find the cached profile JSON.
 */
package com.em.org;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.domain.User;
import com.em.org.entity.SelfInfo;
import com.em.org.util.NetworkUtil;
import com.jalranor.me.database.DaoMaster;
import com.jalranor.me.database.DaoSession;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConfigUtils;
import unnamed.DataService;

/**
 * The Application: one executor, one main-thread handler, the local database session and the
 * signed-in user, shared by every screen.
 */
public class AppContext extends Application {

    /**
     * Set in onCreate and never cleared, so every static helper here and in AppPreference depends
     * on onCreate having run first.
     */
    private static AppContext instance;

    private ExecutorService executor;
    private DataService handler;
    private DaoSession daoSession;
    private Activity currentActivity;
    private Map<String, User> contactList;

    /**
     * addActivity appends here; a LinkedList keeps duplicates, so adding one screen twice stores
     * it twice.
     */
    public static final LinkedList<Activity> activities = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A cached pool makes a new thread when no idle one is free and reuses idle ones, so it
        // sets no limit on how many tasks run at once.
        executor = Executors.newCachedThreadPool();
        handler = new DataService();
        // Opens the database on the calling (main) thread during startup; the one session made
        // here is handed to every caller of getDaoSession.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "em_org.db", null)
                .getWritableDatabase()).newSession();
        // The receiver gets the same DataService that the toasts use, and it is registered on the
        // Application context for connectivity changes.
        registerReceiver(new NetworkBroadcast(handler),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * getExecutor and getExecutorService return the same pool, so work sent through either, or
     * through execute, shares its threads.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public ExecutorService getExecutorService() {
        return executor;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * getHandler and getDataService return the same object.
     */
    public DataService getHandler() {
        return handler;
    }

    public DataService getDataService() {
        return handler;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void showToast(final String text) {
        // Posting means a caller on an executor thread never builds the Toast itself; the
        // Application, not a screen, is its context.
        handler.post(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
    }

    public void showText(CharSequence text) {
        showToast(String.valueOf(text));
    }

    public void showMessage(String text) {
        showToast(text);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * Metrics come from the app's resources, so width and height are in pixels for the current
     * orientation and swap on rotation.
     */
    private DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getDeviceWidth() {
        return metrics().widthPixels;
    }

    public int getDeviceHeight() {
        return metrics().heightPixels;
    }

    public float getDeviceDensity() {
        return metrics().density;
    }

    public int getAppVersion() {
        // Reads the versionCode of this app's own package; if the lookup throws
        // NameNotFoundException, the result is 0.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The device's Android id ("" where the device has none). */
    public String getDeviceId_2() {
        // Settings.Secure may return null, and that null is turned into "" so callers can always
        // treat the result as a String.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public int getNetworkType() {
        return NetworkUtil.getNetworkType();
    }

    /** The last known position as {longitude, latitude}; {0, 0} when none is known. */
    public double[] getLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Returns only the cached fix from the network provider and asks for no new one;
            // without location permission it throws SecurityException, which is caught so the
            // result becomes {0, 0}.
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The order is longitude first, e.g. a fix at latitude 31.2, longitude 121.5 gives {121.5,
        // 31.2}.
        return location == null ? new double[] {0, 0}
                : new double[] {location.getLongitude(), location.getLatitude()};
    }

    /** The signed-in user's key (the encoded phone number saved at login); null for a guest. */
    public static String me() {
        // Passes through readStringVariable's null default, which is how a guest is told apart
        // from a signed-in user.
        return AppPreference.readStringVariable("STR_USER_PHONENUM");
    }

    /**
     * getCurrentUserId, getLoginUser, getAccount, getUserInfo and getAppKey each return me()
     * unchanged, so all of them change whenever the saved key does.
     */
    public static String getCurrentUserId() {
        return me();
    }

    public static String getLoginUser() {
        return me();
    }

    public static String getAccount() {
        return me();
    }

    public static String getUserInfo() {
        return me();
    }

    public static String getAppKey() {
        return me();
    }

    /** The signed-in user's profile, cached as JSON under "KEY_USER_" plus the user key. */
    public static SelfInfo getSelfInfo() {
        // With no signed-in user, string concatenation makes the key "KEY_USER_null".
        return JSONObject.parseObject(ConfigUtils.getString("KEY_USER_" + me()), SelfInfo.class);
    }

    /** The signed-in user's display name. */
    public static String getNickname() {
        SelfInfo selfInfo = getSelfInfo();
        // A missing profile yields "", so getSharePrefix never starts with "null".
        return selfInfo == null ? "" : selfInfo.getNickname();
    }

    public static String getSharePrefix() {
        // Adds a full-width colon, so a nickname "Li" gives "Li：".
        return getNickname() + "：";
    }
}

/*
 * Runs the launch screen: onCreate initializes the EMChat SDK with debug mode off and reads the
 * app's version code, and each onResume submits a StartupTask on the shared executor. The static
 * run and accessor methods give other classes the private fields, postDeferredTask (which posts a
 * StartupUiRunnable through the DataService) and navigateNext. navigateNext chooses between guest
 * entry, automatic login and the login screen, based on the saved credentials, the token and
 * TAG_APPDATA_INIT.
 */
package com.em.org.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.easemob.chat.EMChat;
import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.R;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ConfigUtils;
import unnamed.ActivityHelper;
import unnamed.GuestEntryRunnable;
import unnamed.LoginEntryRunnable;
import unnamed.StartupTask;
import unnamed.StartupUiRunnable;
import unnamed.FileUtils;
import unnamed.StoragePaths;
import unnamed.UpdateDialog;
import unnamed.DataService;

public class WelcomeActivity extends Activity {

    private ExecutorService executor = AppContext.getInstance().getExecutor();

    public static ExecutorService getExecutor(WelcomeActivity welcomeActivity) {
        return welcomeActivity.executor;
    }

    private DataService appStore = AppContext.getInstance().getDataService();

    public static DataService getAppStore(WelcomeActivity welcomeActivity) {
        return welcomeActivity.appStore;
    }

    private UpdateDialog dataTask = null;

    public static void setDataTask(WelcomeActivity welcomeActivity, UpdateDialog dataTask) {
        welcomeActivity.dataTask = dataTask;
    }

    public static UpdateDialog getDataTask(WelcomeActivity welcomeActivity) {
        return welcomeActivity.dataTask;
    }

    /**
     * Filled from PackageManager in onCreate and null before that.
     */
    private Integer versionCode = null;

    public static Integer getVersionCode(WelcomeActivity welcomeActivity) {
        return welcomeActivity.versionCode;
    }

    /**
     * The pending phone and password are only stored and read through the static accessors;
     * nothing in this class uses them.
     */
    private String pendingPhone = null;

    public static String getPendingPhone(WelcomeActivity welcomeActivity) {
        return welcomeActivity.pendingPhone;
    }

    public static void setPendingPhone(WelcomeActivity welcomeActivity, String phone) {
        welcomeActivity.pendingPhone = phone;
    }

    private String pendingPassword = null;

    public static void setPendingPassword(WelcomeActivity welcomeActivity, String password) {
        welcomeActivity.pendingPassword = password;
    }

    public static String getPendingPassword(WelcomeActivity welcomeActivity) {
        return welcomeActivity.pendingPassword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.add(this);
        setContentView(R.layout.activity_welcome);

        // 初始化环信SDK
        EMChat.getInstance().init(AppContext.getInstance());
        EMChat.getInstance().setDebugMode(false);

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = packageInfo.versionCode;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen queues another StartupTask.
        submitTask();
    }

    public static void runNavigateNext(WelcomeActivity welcomeActivity) {
        welcomeActivity.navigateNext();
    }

    private void navigateNext() {
        String phone = ConfigUtils.getString("STR_USER_PHONENUM");
        String password = ConfigUtils.getString("STR_USER_PASSWORD");
        String token = ConfigUtils.getToken();
        boolean initialized = ConfigUtils.getBoolean("TAG_APPDATA_INIT");
        // A blank token, phone or password leads to guest entry after 500 ms. Past this test the
        // token is non-blank, so the two later branches split only on TAG_APPDATA_INIT and
        // together cover every remaining case.
        if (StringUtils.isBlank(token) || StringUtils.isBlank(phone)
                || StringUtils.isBlank(password)) {
            // 未保存登录信息
            MainActivity.initTestin();
            appStore.postDelayed(new GuestEntryRunnable(this), 500L);
        } else if (!StringUtils.isBlank(token) && initialized) {
            // 已经初始化用户数据
            if (!StringUtils.isBlank(phone)) {
                // Only the phone is decoded here; the decoded number is used for both the chat
                // account and the folder names.
                phone = FileUtils.decode(phone);
            }
            LoginActivity.loginChat(phone, password);
            // LoginEntryRunnable runs 2000 ms after the chat login call has been issued.
            appStore.postDelayed(new LoginEntryRunnable(this), 2000L);
            // 新建以该账户命名的文件夹
            StoragePaths storagePaths = new StoragePaths();
            storagePaths.createFolder(phone);
            storagePaths.createSubFolders(phone);
        } else if (!StringUtils.isBlank(token) && !initialized) {
            // 已经登录，但没有初始化用户数据
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void submitTask() {
        this.executor.submit(new StartupTask(this));
    }

    public static void runPostDeferred(WelcomeActivity welcomeActivity) {
        welcomeActivity.postDeferredTask();
    }

    private void postDeferredTask() {
        appStore.post(new StartupUiRunnable(this));
    }

}

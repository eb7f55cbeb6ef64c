/*
 * Shows the app's version on an about screen and routes three buttons: one opens the user protocol
 * screen, one opens a web page for rating, and one submits an update-check task to the shared
 * executor. onCreate sets the layout, injects views, registers the activity with AppContext and
 * then reads the package's version, keeping the numeric code in a field. The static accessors take
 * an instance and let outside code read the version code, settings and executor, and read or write
 * the content text, summary and update dialog, which start as null.
 */
package com.em.org.set;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.DataService;
import unnamed.UpdateCheckTask;
import unnamed.UpdateDialog;

public class AboutActivity extends BaseTitleActivity {
    @ViewInject(R.id.text_version)
    private TextView versionText;
    /**
     * Filled by loadVersionInfo from the package's versionCode and read back only through
     * getVersionCode.
     */
    private Integer versionCode;
    private DataService settings = AppContext.getInstance().getDataService();
    private ExecutorService executor = AppContext.getInstance().getExecutor();
    /**
     * contentText, summary and updateDialog start null and change only through the static setters
     * below.
     */
    private String contentText = null;
    private String summary = null;
    private UpdateDialog updateDialog = null;

    /**
     * 绘制界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_layout);

        setTitle("关于分分钟");

        // Must run after setContentView so the annotated versionText can be found, and before
        // loadVersionInfo, which writes to it.
        ViewUtils.inject(this);

        AppContext.getInstance().addActivity(this);

        loadVersionInfo();
    }

    /**
     * Looks up this app's own PackageInfo with no extra flags; versionName is shown with the "版"
     * suffix, so a name of 1.2 appears as "1.2版".
     */
    private void loadVersionInfo() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = pi.versionCode;
        versionText.setText(pi.versionName + "版");
    }

    /**
     * 按钮事件监听。
     * <p>
     * 按钮包括：
     * <ul>
     * <li>用户协议</li>
     * <li>给我评分</li>
     * <li>检查更新</li>
     * </ul>
     *
     * @param view 事件对象。
     */
    @OnClick({
            R.id.btn_user_protocol,
            R.id.btn_rate_for_us,
            R.id.btn_check_update,
            R.id.btn_rate_for_us
    })
    public void onButtonClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_user_protocol:
                intent = new Intent(this, UserProtocol.class);
                startActivity(intent);
                break;
            case R.id.btn_rate_for_us:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://www.wandoujia.com/apps/com.em.org");
                intent.putExtra("title", "给我评分");
                startActivity(intent);
                break;
            case R.id.btn_check_update:
                checkUpdate();
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        // Runs the check on the shared pool rather than the UI thread; the task is handed this
        // activity when it is constructed.
        executor.submit(new UpdateCheckTask(this));
    }

    /**
     * These static accessors take the activity explicitly rather than using this, so code holding
     * an instance can read and write its private fields.
     */
    public static Integer getVersionCode(AboutActivity instance) {
        return instance.versionCode;
    }

    public static DataService getSettings(AboutActivity instance) {
        return instance.settings;
    }

    public static ExecutorService getExecutor(AboutActivity instance) {
        return instance.executor;
    }

    public static void setContentText(AboutActivity instance, String contentText) {
        instance.contentText = contentText;
    }

    public static String getContentText(AboutActivity instance) {
        return instance.contentText;
    }

    public static String getSummary(AboutActivity instance) {
        return instance.summary;
    }

    public static void setSummary(AboutActivity instance, String summary) {
        instance.summary = summary;
    }

    public static void setUpdateDialog(AboutActivity instance, UpdateDialog updateDialog) {
        instance.updateDialog = updateDialog;
    }

    public static UpdateDialog getUpdateDialog(AboutActivity instance) {
        return instance.updateDialog;
    }
}

/*
 * Checks the server for a newer app build and drives the update flow. check sends the request.
 * onHttpResponse either runs callback (on an error, an unparsable version or one that is not
 * newer) or copies the download details into the static Config and shows UpdateOptionalDialog,
 * whose agree or refuse choice comes back here. refuse, agree without a usable URL, and
 * onHttpFailure all run callback. agree with a usable URL starts a DownloadManager download
 * instead and does not run callback.
 */
package com.em.org.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.http.AppHttp;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.CheckUpdateResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.widget.dialog.UpdateOptionalDialog;
import com.em.org.ui.widget.dialog.UpdateProgressDialog;

import java.util.List;

public class UpdateController implements BaseHttp.HttpCallback, UpdateOptionalDialog.OnUpdateDialogClick {

    Context context;

    /**
     * Continuation that is run whenever the flow ends without starting a download; it may be null.
     */
    Runnable callback;

    public UpdateController(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setShowTip(){
        showTip = true;
    }
    /**
     * Set through setShowTip; when true, the no-update path announces that the app is already
     * current.
     */
    boolean showTip = false;

    UpdateOptionalDialog optionalDialog = null;
    UpdateProgressDialog progressDialog = null;

    public void check() {

        (new AppHttp()).checkUpdate(0, this);

    }

    @Override
    public void onHttpResponse(String json, int ext) {

        CheckUpdateResult result = JSON.parseObject(json, CheckUpdateResult.class);

        if (result.getErrorId() != ResultModel.SUCCESS) {
            AppContext.getInstance().showText(result.getMessage());
            if (callback != null)
                callback.run();
        } else {

            String version = result.getData().getVersion();

            try{
                // A non-numeric or null version throws here and, like a version not above the
                // installed one, lands in the catch. For example, server "12" with installed 12
                // runs callback, while "13" continues.
                int newVersion = Integer.valueOf(version);


                if(newVersion<=AppContext.getInstance().getAppVersion()){
                    throw new Throwable();
                }

            }catch (Throwable throwable){
                if (callback != null)
                    callback.run();
                if(showTip)
                    AppContext.getInstance().showText("已经是最新版本");
                return ;
            }

            // Config is static, so agree and the progress dialog read these values after the
            // dialog closes.
            Config.DOWNLOAD_URL = result.getData().getUrl();
            Config.DOWNLOAD_BACKUP_URL = result.getData().getBackupUrl();
            Config.TITLE = result.getData().getShowName();
            Config.LOG = serializeLog(result.getData().getChanges());


            // One dialog instance per controller; its content and title are refreshed on each
            // response.
            if (optionalDialog == null) {
                optionalDialog = new UpdateOptionalDialog(context, this);
            }

            optionalDialog.setContent(Config.LOG);
            optionalDialog.setTitle(Config.TITLE);
            if(result.getData().isForce())
                optionalDialog.compulsory();
            optionalDialog.show();
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        if (callback != null)
            callback.run();
    }

    @Override
    public void agree() {

        // Requires a non-empty URL that starts with "http", which also covers https.
        if (TextUtils.isEmpty(Config.DOWNLOAD_URL) || !Config.DOWNLOAD_URL.startsWith("http")) {

            if (callback != null)
                callback.run();

        } else {

            downloadAPKAsync();

            if (Config.SHOW_DOWNLOAD_PROGRESS) {
                // Title and content are set only when the progress dialog is first created.
                if (progressDialog == null) {
                    progressDialog = new UpdateProgressDialog(context);
                    progressDialog.setTitle(Config.TITLE);
                    progressDialog.setContent(Config.LOG);
                }
                progressDialog.show();
            }else{
                Toast.makeText(context,"更新在后台进行",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void refuse() {

        if (callback != null)
            callback.run();

    }

    /**
     * Numbers each entry from 1 and follows it with a blank line; for example, ["a","b"] gives
     * "1、a\r\n\r\n2、b\r\n\r\n". Null or empty input yields "".
     */
    public static String serializeLog(List<String> logs) {

        String log = "";

        if (logs != null && logs.size() != 0) {
            for (int i = 0; i != logs.size(); ++i) {
                log += String.valueOf(i + 1) + "、" + logs.get(i).toString() + "\r\n\r\n";
            }
        }

        return log;
    }

    public static long downloadAPKAsync() {

        // Reads Config.DOWNLOAD_URL, so onHttpResponse must have filled it first.
        DownloadManager downloadManager = (DownloadManager) AppContext.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(Config.DOWNLOAD_URL));

        request.setTitle("分分钟");
        //仅支持wifi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        //下载的文件的格式
        request.setMimeType("application/vnd.android.package-archive");
        //设备在下载时是否会有通知?
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //下载消息头
        request.setDescription("正在下载新版本");

        long id = downloadManager.enqueue(request);

        // Records the enqueued id and a downloading flag in Config for code that tracks the
        // download.
        Config.DOWNLOAD_ID = id;
        Config.DOWNLOADING = true;

        return id;

    }

    public static class Config {

        public static boolean SHOW_DOWNLOAD_PROGRESS = true;

        public static String TITLE = null;
        public static String LOG = null;
        public static String DOWNLOAD_URL = null;
        public static String DOWNLOAD_BACKUP_URL = null;

        public static boolean DOWNLOADING = false;
        public static long DOWNLOAD_ID = 0;

    }

}

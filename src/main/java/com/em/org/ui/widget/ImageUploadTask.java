/*
 * Uploads one or more local images one after another on a background thread through ImgService,
 * showing a loading dialog from onPreExecute until onPostExecute. Addresses returned for
 * successful uploads are collected in upload order, failed uploads add nothing, and the message of
 * the last failure is shown as a toast. An optional callback is told before the uploads start and
 * after they finish. Results are read afterwards through the getters, not from the task's return
 * value.
 */
package com.em.org.ui.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.ImgService;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片任务
 */
public class ImageUploadTask extends AsyncTask<String, Integer, String> {

    /**
     * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute.
     */
    private LoadingDialog dialog;
    private ImageUploadCallback callback;
    private Activity activity;
    List<String> imageLocalList;
    /**
     * A failed upload adds nothing here, so once any upload fails, indexes no longer line up with
     * imageLocalList.
     */
    List<String> imageAccessList;
    /**
     * Holds only the most recent failure message; it stays empty when every upload succeeds.
     */
    String errorMsg = "";

    public ImageUploadTask(Activity activity) {
        this.activity = activity;
        imageLocalList = new ArrayList<String>();
        imageAccessList = new ArrayList<String>();

        // On the main thread runOnUiThread runs this block at once, so the dialog exists before
        // execute; from another thread the block is only queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new LoadingDialog(activity);
                dialog.removeOnKeyListener();
                dialog.setMessage("上传图片中...");
            }
        });
    }

    /**
     * 上传单张图片
     *
     * @param imagePath 图片本地路径
     */
    public ImageUploadTask(Activity activity, String imagePath) {
        this(activity);
        imageLocalList.add(imagePath);
    }

    /**
     * 上传多张图片
     *
     * @param imageList 图片本地路径
     */
    public ImageUploadTask(Activity activity, List<String> imageList) {
        this(activity);
        // The caller's own list is used, not a copy, so getImageLocalList returns that same list.
        this.imageLocalList = imageList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The callback must be set with setUploadCallback before execute for onImagePreUpload to
        // be called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
                if (callback != null) {
                    callback.onImagePreUpload();
                }
            }
        });
    }

    @Override
    protected String doInBackground(String... params) {

        for (int i = 0; i < imageLocalList.size(); i++) {
            String localPath = imageLocalList.get(i);

            // A new ImgService per path makes getErrorMsg refer to that one upload.
            ImgService imgService = new ImgService();
            String access = imgService.upload(localPath);

            // A null or empty address counts as a failure: with paths a, b, c where b fails, two
            // addresses are kept and errorMsg comes from b.
            if (!TextUtils.isEmpty(access)) {
                imageAccessList.add(access);
            } else {
                errorMsg = imgService.getErrorMsg();
            }
        }

        // The result is unused; callers read imageAccessList instead.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {
    }

    @Override
    protected void onPostExecute(String result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onImageAfterUpload();
                }
            }
        });
    }

    @Override
    protected void onCancelled() {

    }

    public String getImageAccess() {
        // Returns the first address, or null when nothing was uploaded, so in single-image mode
        // null means the upload failed.
        return (imageAccessList != null && imageAccessList.size() > 0) ? imageAccessList.get(0) : null;
    }

    public List<String> getImageAccessList() {
        return imageAccessList;
    }

    public List<String> getImageLocalList() {
        return imageLocalList;
    }

    public void setUploadCallback(ImageUploadCallback callback) {
        this.callback = callback;
    }

    public interface ImageUploadCallback {
        void onImagePreUpload();

        void onImageAfterUpload();
    }

}

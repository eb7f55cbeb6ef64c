/*
 * Lets the user compose rich text with inline images and returns it as one HTML string. The
 * picture button opens a photo picker, and picked paths come back through onActivityResult to be
 * inserted into the editor after a short delay. Confirm turns the editor items into HTML, starting
 * one background upload per image and counting them in a fresh UploadFlag. A second background
 * task polls that flag and, once the count reaches zero with no failure, returns the HTML in the
 * CONTENT extra with RESULT_OK and finishes. The uploads and the poller are all submitted to the
 * same app executor.
 */
package com.em.org.ui.richeditor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.em.org.util.ImgService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class RichEditorActivity extends BaseTitleActivity implements View.OnClickListener {
    private RichTextEditor editor;

    /**
     * Intent extra key under which the finished HTML is returned to the caller.
     */
    public static final String CONTENT = "CONTENT";

    private PhotoSelectDialog photoDialog;

    /**
     * Upload tasks capture the instance that was current when they were submitted, while the
     * poller reads this field again on each check.
     */
    private UploadFlag flag = new UploadFlag();

    private LoadingDialog loadingDialog;

    private ExecutorService executor;

    /**
     * HTML built by dealEditData and read later on the poller thread when it is put into the
     * result intent.
     */
    String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_richeditor);
        setTitle("编辑详情");
        setRightTvText("确定", this);
        loadingDialog = new LoadingDialog(this);
        // Shared app executor; both the image uploads and the completion poller are submitted
        // here.
        executor = AppContext.getInstance().getExecutorService();
        editor = (RichTextEditor) findViewById(R.id.richEditor);
        findViewById(R.id.ib_pic).setOnClickListener(this);
    }

    /**
     * Builds the HTML in text from the editor items in order: text items get newlines turned into
     * <br> and spaces into &nbsp;, image items become <img> tags. Each image starts an upload
     * before its tag is added, so the returned text can name remote paths whose upload is still
     * running.
     */
    protected void dealEditData(List<RichTextEditor.EditData> editList) {
        // Both are reset so a second confirm does not append to the earlier HTML or inherit the
        // earlier upload count or failure.
        text = "";
        flag = new UploadFlag();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                // Escaping runs first so the inserted <br> and &nbsp; are not escaped themselves;
                // e.g. "a b\nc" becomes a&nbsp;b<br>c.
                String data = TextUtils.htmlEncode(itemData.inputStr).replaceAll("\n", "<br>").replaceAll(" ", "&nbsp;");
                text += data;
            } else if (itemData.imagePath != null) {
                // Counted before the upload task is submitted, so that task's success decrement
                // always follows this increment.
                flag.newPic();
                ImgService imgService = new ImgService();
                // One generated path yields both the upload destination and the address written
                // into the tag, so the two stay paired.
                String genPath = imgService.genPath();
                String accessRemotePath = imgService.getAccessRemotePath(genPath);
                uploadImg(itemData.imagePath, imgService.getUploadRemotePath(genPath));
                text += "<img src='" + accessRemotePath + "' />";
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the picker only once it exists; a null or empty list inserts
        // nothing.
        if (resultCode == RESULT_OK && photoDialog != null) {
            ArrayList<String> list = photoDialog.callback(requestCode, resultCode, data);
            if (list == null || list.size() == 0) return;
            for (final String imagePath : list) {
                // Each picked image is inserted through handler after a 500 ms delay rather than
                // immediately.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        insertBitmap(imagePath);
                    }
                }, 500);
            }
        }
    }

    private void insertBitmap(String imagePath) {
        editor.insertImage(imagePath);
    }


    // 图片上传
    private void uploadImg(String local, String remote) {
        // Captures the flag current at submit time, so a later confirm that replaces flag does not
        // receive this upload's result.
        final UploadFlag uploadFlag = flag;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ImgService service = new ImgService();
                // A return value of 400 or less counts as success; anything higher marks the whole
                // batch as failed.
                if (service.upload(local, remote) <= 400) {
                    uploadFlag.uploadSuccess();
                } else {
                    showText("图片上传失败");
                    // Failure leaves picCount unchanged; the poller stops on state FAIL rather
                    // than waiting for the count.
                    uploadFlag.uploadFail();
                }
            }
        });
    }

    /**
     * Tracks outstanding uploads: picCount goes up per image and down per success, and one failure
     * sets FAIL. Each submit starts a fresh flag, so a failure only affects the submit it came from.
     */
    protected class UploadFlag {
        public static final int READY = 0;
        public static final int FAIL = 1;
        public static final int NOT_READY = 2;
        private int picCount = 0;
        /**
         * Within one instance this only ever moves from READY to FAIL.
         */
        private int state = READY;

        public synchronized void newPic() {
            picCount++;
        }

        public synchronized void uploadSuccess() {
            picCount--;
        }

        public synchronized void uploadFail() {
            state = FAIL;
        }

        public int isAllUploaded() {
            // FAIL wins over any count; otherwise a count of 0 gives READY and any other count
            // gives NOT_READY, e.g. two images with one success leave picCount 1 and so NOT_READY.
            return state != FAIL ? picCount == 0 ? READY : picCount > 0 ? NOT_READY : NOT_READY : FAIL;
        }
    }

    // 开启相册照片选择
    public void showPhotoDialog() {
        // Created on first use and reused on later taps.
        if(photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this, new ArrayList<String>());
        }
        photoDialog.clearList();
        photoDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any picker still open is cancelled whenever the activity resumes.
        if(photoDialog != null) {
            photoDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                List<RichTextEditor.EditData> editList = editor.buildEditData();
                dealEditData(editList);
                loadingDialog.setMessage("图片上传中");
                loadingDialog.show();

                // The poller checks every 300 ms. If any upload fails it only closes the loading
                // dialog and returns, so the activity stays open with its content. With no images
                // picCount is already 0 and the result is returned at once.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        while (flag.isAllUploaded() != UploadFlag.READY) {
                            if (flag.isAllUploaded() != UploadFlag.FAIL) {
                                try {
                                    Thread.sleep(300);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                loadingDialog.dismiss();
                                return;
                            }
                        }
                        loadingDialog.dismiss();
                        Intent data = new Intent();
                        data.putExtra(CONTENT, text);
                        // RESULT_OK and the HTML go back to whichever activity started this one
                        // for a result.
                        setResult(RESULT_OK, data);
                        finish();
                        return;
                    }
                });
                break;
            case R.id.ib_pic:
                editor.hideKeyBoard();
                showPhotoDialog();
                break;
            default:
                break;
        }
    }
}

/*
 * Runs an inline comment composer inside a container that the caller supplies. The constructor
 * inflates the reply layout into that container, binds the views and sets up a horizontal photo
 * strip. Sending goes onClick → discuss → an optional ImageUploadTask → create → DiscussHttp, and
 * canComment stays false while a post is in flight so repeated taps do nothing. Photos are picked
 * through a PhotoSelectDialog that is handed localPhotoList, and the host activity must forward
 * onActivityResult here for the list and the counter to update. showMenu sets a reply target,
 * cancelTarget clears it, and a successful post resets the form and reports through
 * OnCommentCallback.
 */
package com.em.org.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.DiscussHttp;
import com.em.org.http.result.DiscussResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.adapter.PhotoAdapter;
import com.em.org.ui.widget.ImageUploadTask;
import com.em.org.ui.widget.RecyclerViewItemListener;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog implements View.OnClickListener {

    @Bind(R.id.et_reply)
    EditText etComment;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.ll_photo_list)
    LinearLayout llPhotoList;
    @Bind(R.id.rv_photo_list)
    RecyclerView rvPhotoList;
    @Bind(R.id.view_gap)
    View vGap;

    /**
     * Photos chosen on the device. The checks in onClick and onActivityResult cap the list at 6.
     */
    ArrayList<String> localPhotoList = new ArrayList<>();
    /**
     * Strings returned by the image upload. They are sent with the post and are empty for a
     * text-only comment.
     */
    ArrayList<String> remotePhotoList = new ArrayList<>();

    PhotoSelectDialog photoDialog;
    Activity activity;
    View menuView;
    private String eventId;
    private String targetId;
    private String targetName;
    /**
     * False from the moment a send starts until the upload returns nothing or the HTTP call
     * responds or fails; onClick skips discuss while it is false.
     */
    boolean canComment = true;
    PhotoAdapter photoAdapter;

    private OnCommentCallback onCommentCallback;

    public CommentDialog(Activity activity, ViewGroup menuView) {

        this.activity = activity;
        this.menuView = menuView;
        // The layout is added to menuView before bind so that ButterKnife finds every id within
        // menuView.
        menuView.addView(activity.getLayoutInflater().inflate(R.layout.view_layout_reply, null));
        ButterKnife.bind(this, menuView);

        // Sizes the strip from the screen. With a device height of 1920 and a density of 3, the
        // height is 1920 × 0.46 − 300 = 583.2, truncated to 583.
        rvPhotoList.getLayoutParams().height = (int) (AppContext.getInstance().getDeviceHeight() * 0.46 - 100 * AppContext.getInstance().getDeviceDensity());

        // A staggered grid with one span that scrolls horizontally gives a single row of photos.
        rvPhotoList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        rvPhotoList.setItemAnimator(new DefaultItemAnimator());
        photoAdapter = new PhotoAdapter(activity, localPhotoList);
        rvPhotoList.setAdapter(photoAdapter);

        photoAdapter.setRecyclerViewItemListener(new RecyclerViewItemListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The adapter is given localPhotoList. After an item click this reads the list's
                // size, hides the strip once the list is empty and refreshes the counter.
                if (localPhotoList.size() == 0) {
                    llPhotoList.setVisibility(View.GONE);
                }
                photoCount(localPhotoList.size());
            }

            @Override
            public void onItemLongClickListener(View view, int position) {

            }
        });
        // Tapping the field shows the gap view, and tapping the gap then hides the keyboard
        // through onClick.
        etComment.requestFocus();
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGap(true);
            }
        });
    }


    public void showGap(boolean display) {
        vGap.setVisibility(display ? View.VISIBLE : View.GONE);
    }


    @OnClick({R.id.tv_reply, R.id.ib_photo, R.id.view_gap})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reply:
                // An empty text with no photos shows a toast and sends nothing. Spaces alone still
                // count as text, because isEmpty does not trim.
                String comment = etComment.getText().toString();
                if (TextUtils.isEmpty(comment) && localPhotoList.size() == 0) {
                    AppContext.getInstance().showText("请输入评论或添加图片");
                    return;
                }
                if (canComment) {
                    canComment = false;
                    discuss();
                }

                break;
            case R.id.view_gap:
                hideInputMethod();
                break;
            case R.id.ib_photo:
                // At 6 or more photos a toast replaces the picker.
                if (localPhotoList.size() >= 6) {
                    AppContext.getInstance().showText("最多只可添加6张图片");
                } else {
                    showPhoto();
                }
                break;
        }
    }


    public void discuss() {

        // With no photos the comment is posted directly; otherwise the photos are uploaded first
        // and create runs from the upload callback.
        if (localPhotoList.size() == 0) {
            create();
            return;
        }

        final ImageUploadTask task = new ImageUploadTask(activity, localPhotoList);
        task.execute();
        task.setUploadCallback(new ImageUploadTask.ImageUploadCallback() {
            @Override
            public void onImagePreUpload() {

            }

            @Override
            public void onImageAfterUpload() {
                List<String> list = task.getImageAccessList();
                // A null or empty upload result re-enables sending without posting and without
                // showing any message.
                if (list == null || list.size() == 0) {
                    canComment = true;
                    return;
                }
                // Replaced with this upload's URLs; the list is also cleared after a successful post.
                remotePhotoList.clear();
                remotePhotoList.addAll(list);
                create();
            }
        });
    }


    public void create() {
        // Read once and captured, so the callback reports exactly the text that was posted even
        // though the field is cleared before the callback runs.
        final String discussContent = etComment.getText().toString();
        new DiscussHttp().create(eventId, discussContent, remotePhotoList, targetId, 0,
                new BaseHttp.HttpCallback() {
                    @Override
                    public void onHttpResponse(String result, int flag) {
                        // Reset first, so every response path, including an empty result or a
                        // server error, allows another attempt.
                        canComment = true;
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        DiscussResult discussResult = JSONObject.parseObject(result, DiscussResult.class);
                        // On a non-success error id the server's message is shown and the form
                        // keeps its text and photos for a retry.
                        if (discussResult.getErrorId() != ResultModel.SUCCESS) {
                            AppContext.getInstance().showText(discussResult.getMessage());
                            return;
                        }

                        final String discussId = discussResult.getData().getDiscussId();

                        // The form is reset only when a callback is registered; without one, the
                        // text and photos stay after a successful post.
                        if (onCommentCallback != null) {
                            // Clearing the target turns the next send back into a plain comment
                            // instead of a reply.
                            targetId = "";
                            targetName = "";
                            etComment.setText("");
                            etComment.setHint("请输入内容");
                            final ArrayList<String> postedPhotos = new ArrayList<>(localPhotoList);
                            localPhotoList.clear();
                            remotePhotoList.clear();
                            llPhotoList.setVisibility(View.GONE);
                            hideInputMethod();
                            // The callback receives a copy of the photos taken before the clear.
                            onCommentCallback.onCommentCallback(postedPhotos, discussContent, discussId);
                        }
                    }

                    @Override
                    public void onHttpFailure(int flag) {
                        canComment = true;
                        AppContext.getInstance().showText("请检查网络连接");
                    }
                });
    }


    public void setOnCommentCallback(OnCommentCallback onCommentCallback) {
        this.onCommentCallback = onCommentCallback;
    }


    public interface OnCommentCallback {
        /**
         * photoList is a copy taken before localPhotoList is cleared, and discussId comes from the
         * server's response.
         */
        void onCommentCallback(List<String> photoList, final String discussContent, final String discussId);
    }


    /**
     * Does nothing if the picker was never opened.
     */
    public void hidePhoto() {
        if (photoDialog != null) {
            photoDialog.cancel();
        }
    }

    /**
     * Created once and then reused, bound to whichever localPhotoList instance existed when it was
     * created.
     */
    public void showPhoto() {
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(activity, localPhotoList);
        }
        photoDialog.show();
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (photoDialog != null) {
            // The picker's callback returns the new list, which replaces localPhotoList and is
            // pushed to the adapter. If the picker was never opened, the list stays as it is but
            // the limit check below still runs.
            localPhotoList = photoDialog.callback(requestCode, resultCode, data);
            photoAdapter.update(localPhotoList);

            if (localPhotoList.size() != 0) {
                llPhotoList.setVisibility(View.VISIBLE);
            }
            photoCount(localPhotoList.size());
        }

        // Once the list reaches 6 photos, the picker is closed.
        if (localPhotoList.size() >= 6) {
            hidePhoto();
        }
    }


    public void hideMenu() {
        menuView.setVisibility(View.GONE);
        hideInputMethod();
    }

    /**
     * isShown is true only when menuView and all its ancestors are visible, so this can be false
     * after showMenu if a parent is hidden.
     */
    public boolean inShowing() {
        return menuView.isShown();
    }


    /**
     * Also clears the reply target and hides the gap, so dismissing the keyboard turns a reply
     * back into a plain comment. Flag 2 is HIDE_NOT_ALWAYS. When nothing has focus, the keyboard
     * is not touched.
     */
    public void hideInputMethod() {
        cancelTarget();
        showGap(false);
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View localView = activity.getCurrentFocus();
            if (localView != null) {
                inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 2);
            }
        }
    }

    /**
     * This always overwrites eventId, whereas showMenu fills it only while it is still null, so
     * init is the way to switch events.
     */
    public void init(String eventId) {
        this.eventId = eventId;
    }


    public void showMenu(String eventId, String targetId, String targetName) {

        if (this.eventId == null && eventId != null) {
            this.eventId = eventId;
        }
        this.targetId = targetId;
        this.targetName = targetName;


        if (!menuView.isShown()) {
            menuView.setVisibility(View.VISIBLE);
        }

        String target = "@" + targetName + " ";
        SpannableStringBuilder builder = new SpannableStringBuilder(target);
        int color = activity.getResources().getColor(R.color.view_btn_normal);
        BackgroundColorSpan skyblueSpan = new BackgroundColorSpan(color);
        builder.setSpan(skyblueSpan, 0, targetName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        etComment.setHint(target);

        etComment.setText("");

    }


    /**
     * Restores the default hint and empties both target fields, so create sends an empty targetId.
     */
    public void cancelTarget() {
        this.targetId = "";
        this.targetName = "";
        etComment.setHint("请输入内容");
    }

    /**
     * For a count of 3 the label reads 3/6 followed by the fixed suffix.
     */
    public void photoCount(int count) {
        tvCount.setText(count + "/6 张图片");
    }
}

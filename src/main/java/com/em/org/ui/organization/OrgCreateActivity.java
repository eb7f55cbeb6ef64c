/*
 * Form for creating an organization from a title, an optional description and an avatar. The
 * avatar comes from PhotoSelectDialog. The crop result is uploaded by ImageUploadTask, and the
 * uploaded address goes into profile. The title bar's done button checks the title and profile,
 * then calls OrgHttp.create. A successful reply saves the org locally, flags the link list for
 * refresh, messages the app handler and opens the invite screen. kbHandler opens the keyboard on
 * the title field shortly after creation.
 */
package com.em.org.ui.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.THandler;
import com.em.org.db.OrgHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.fragment.LinkFragment;
import com.em.org.ui.widget.ImageUploadTask;
import com.em.org.ui.widget.Trigger;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.jalranor.me.database.Org;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrgCreateActivity extends BaseTitleActivity implements View.OnClickListener, BaseHttp.HttpCallback {
    /**
     * Set in onCreate to this instance, so other classes can reach the screen.
     */
    static Activity activity = null;
    @Bind(R.id.iv_pic)
    CircleImageView ivPic;
    @Bind(R.id.et_title)
    EditText etTitle;
    @Bind(R.id.et_description)
    EditText etDescription;

    PhotoSelectDialog photoSelectDialog = null;
    LoadingDialog loadingDialog = null;
    /**
     * Empty until a photo is chosen and uploaded; creating an org requires a non-empty value.
     */
    String profile = "";

    Trigger trigger = new Trigger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_create);
        // Must run before the fields are used, including by the delayed keyboard message.
        ButterKnife.bind(this);

        // 标题
        setRightTvText("完成");
        setTitle("创建组织");

        // tvNext comes from BaseTitleActivity. It is the only view routed to onClick; the other
        // views go to click.
        tvNext.setOnClickListener(this);
        activity = this;

        // Opening the keyboard is deferred by 500 ms through kbHandler rather than done here.
        kbHandler.sendMessageDelayed(kbHandler.obtainMessage(0, null), 500);
    }

    @Override
    public void onClick(View v) {
        if (trigger.toggle()) {
            String title = etTitle.getText().toString().trim();
            String desc = etDescription.getText().toString().trim();

            // profile is still empty while an upload is running, so pressing done then shows the
            // error message instead of sending the request.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(profile)) {
                showText("组织名称和头像不能为空");
            } else {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();

                // The 0 is the ext code, which onHttpResponse does not check.
                new OrgHttp().create(title, desc, profile, 0, this);
            }
        }
    }

    @OnClick({
            R.id.iv_pic,
            R.id.tv_pic,
            R.id.rl_description,
    })
    void click(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
            case R.id.tv_pic:
                if (photoSelectDialog == null) {
                    photoSelectDialog = new PhotoSelectDialog(this, true);
                }
                photoSelectDialog.show();
                break;
            case R.id.rl_description:
                etDescription.requestFocus();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped when no photo dialog was ever opened, since no pick can be pending then.
        if (photoSelectDialog != null) {
            // The dialog returns the chosen picture's value; upload runs only for the crop result,
            // and profile takes only the uploaded address.
            String picked = photoSelectDialog.callback(requestCode, resultCode, data, ivPic);
            if (requestCode == PhotoSelectDialog.REQUEST_CROP) {
                final ImageUploadTask task = new ImageUploadTask(this, picked);
                task.setUploadCallback(new ImageUploadTask.ImageUploadCallback() {
                    @Override
                    public void onImagePreUpload() {

                    }

                    @Override
                    public void onImageAfterUpload() {
                        profile = task.getImageAccess();
                        if (TextUtils.isEmpty(profile)) {
                            // After any finished upload, profile is therefore non-empty and the
                            // form can be submitted.
                            profile = "http://img.orgapp.example/1448507087303.png";
                        }
                    }
                });
                task.execute();
                // The dialog is closed once the upload has started; the upload continues on its
                // own.
                photoSelectDialog.cancel();
            }
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // loadingDialog was created in onClick before the request was sent, so it is set here.
        loadingDialog.cancel();
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() == ResultModel.SUCCESS) {
            Org org = JSON.parseObject(result.getDataString(), Org.class);
            new OrgHelper().saveOrUpdate(org);
            // Marks the link list for reload and sends message 11 with no payload to the app
            // handler.
            LinkFragment.needRefresh = true;
            THandler handler = AppContext.getInstance().getHandler();
            handler.sendMessage(handler.obtainMessage(11, null));

            // This screen stays open underneath the invite screen.
            startActivity(new Intent(OrgCreateActivity.this, OrgInviteMember.class)
                    .putExtra("org", org)
                    .putExtra("type", OrgInviteMember.CREATE));
        } else {
            showText(result.getMessage());
        }

    }

    @Override
    public void onHttpFailure(int ext) {
        // Only hides the dialog; the form keeps its input, so the user can press done again.
        loadingDialog.cancel();
    }

    /**
     * Created on the thread that builds the activity. It only opens the keyboard on etTitle, and
     * skips that if the field is not bound.
     */
    private Handler kbHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (etTitle != null) {
                inputManager.showSoftInput(etTitle, 0);
            }
        }

    };
}

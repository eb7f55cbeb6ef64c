/*
 * Screen for adding a named http(s) link as a scene of an event. On creation it reads eventId from
 * the intent, makes the title bar's right text the submit button, and pre-fills the link from the
 * clipboard. Submit validates through getData, locks the button, shows a loading dialog and calls
 * SceneHttp.addScene with this activity as callback. On success it builds the scene entity locally
 * from the input, the returned id, the current time and the stored own account. It then hands that
 * entity back through setResult and finishes. On a server error or network failure it re-enables
 * the button.
 */
package com.em.org.ui.event;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.em.org.R;
import com.em.org.db.AccountHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.SceneHttp;
import com.em.org.http.result.EventDetailResult;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.SceneAddResult;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.TimeUtil;
import com.jalranor.me.database.Account;

public class EventAddSceneActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {
    /**
     * Passed as the result code of setResult, not as a request code.
     */
    public static final int REQUEST_ADD = 200;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_link)
    EditText etLink;
    /**
     * name and link are written by getData and read again in onHttpResponse, so the returned
     * entity holds the values validated at submit time.
     */
    String eventId;
    String name;
    String link;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_scene_add);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("添加场景");
        setRightTvText("完成");
        eventId = getIntent().getStringExtra("eventId");
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getData()) {
                    // The button stays unclickable while the request is in flight to prevent
                    // duplicate scenes. Both failure paths turn it back on, and success finishes
                    // the screen.
                    tvNext.setClickable(false);
                    loadingDialog.show();
                    new SceneHttp().addScene(eventId, name, link, 0, EventAddSceneActivity.this);
                }
            }
        });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("添加中...");
        cm();
    }

    public void cm() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipDescription description = cmb.getPrimaryClipDescription();
        if (description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item of the clip is examined.
            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
            String appName = item.getText().toString();
            if (!TextUtils.isEmpty(appName)){
                appName = appName.toLowerCase();
                if (appName.startsWith("http://") || appName.startsWith("https://")) {
                    etLink.setText(item.getText().toString());
                }

            }
            cmb.setText("");
        }
    }

    private boolean getData() {
        boolean isOk = false;
        name = etName.getText().toString().trim();
        link = etLink.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showText("名称不能为空");
        } else if (TextUtils.isEmpty(link)) {
            showText("链接不能为空");
        } else {
            String tempLink = link.toLowerCase();
            if (tempLink.startsWith("http://") || tempLink.startsWith("https://")) {
                isOk = true;
            }else {
                showText("链接不规范");
            }
        }
        return isOk;
    }

    @Override
    public void onHttpResponse(String string, int position) {
        loadingDialog.dismiss();
        // The response carries its own errorId; only ResultModel.SUCCESS counts as added.
        SceneAddResult result = JSON.parseObject(string, SceneAddResult.class);
        if (result.getErrorId() != ResultModel.SUCCESS) {
            showText(result.getMessage());
            tvNext.setClickable(true);
        } else {
            // The scene is assembled on the client instead of being re-fetched, so the calling
            // screen can insert it straight away.
            EventDetailResult.DataEntity.ResultEntity.ScenesEntity beAdded = new EventDetailResult.DataEntity.ResultEntity.ScenesEntity();
            beAdded.setTitle(name);
            beAdded.setLink(link);
            beAdded.setSceneId(result.getData().getSceneId());
            // The creation time is stored as a string.
            beAdded.setCtime("" + TimeUtil.getInstance().getTime());
            Account myAc = new AccountHelper().queryMe();
            EventDetailResult.DataEntity.ResultEntity.ScenesEntity.UserEntity ue = new EventDetailResult.DataEntity.ResultEntity.ScenesEntity.UserEntity();
            ue.setName(myAc.getName());
            ue.setProfile(myAc.getProfile());
            ue.setUser(myAc.getUser());
            beAdded.setUser(ue);
            // The entity travels as an intent extra under the key "scene".
            setResult(REQUEST_ADD, new Intent().putExtra("scene", beAdded));
            showText("添加成功");
            finish();
        }
    }

    @Override
    public void onHttpFailure(int position) {
        // A network failure is reported with a fixed message instead of a server message, and
        // submission is allowed again.
        loadingDialog.dismiss();
        showText("创建失败，请检查网络");
        tvNext.setClickable(true);
    }
}

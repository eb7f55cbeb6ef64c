/*
 * Offers sharing of a ShareObject passed in the launching intent. onCreate binds the views, hides
 * the contact action for the ORG type and reads the object. onClick then dispatches to WeChat
 * session or timeline, QQ, Qzone, clipboard copy, a share-link screen or closing. The WeChat and
 * QQ SDK clients are created lazily on first use and kept in fields. As an HTTP callback it also
 * handles two response kinds, a share-link result and an event-detail result, and each can finish
 * the activity.
 */
package com.em.org.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.EventDetailResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.event.EventEditActivity;
import com.em.org.vo.ShareObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareActivity extends Activity implements BaseHttp.HttpCallback {

    /**
     * Null until the first WeChat share calls regToWx, then reused for later sends.
     */
    private IWXAPI api = null;
    /**
     * Created on the first QQ or Qzone share and shared by both paths afterwards.
     */
    private Tencent tencent = null;
    public static final int EVENT = 1;
    public static final int ORG = 2;
    @Bind(R.id.rl_bg)
    RelativeLayout rlBg;
    public static final String SHARE_TYPE = "SHARE_TYPE";
    @Bind(R.id.tv_action_contact)
    TextView tvActionContact;
    private ShareObject shareObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // A missing extra yields -1, so only an explicit ORG hides the contact action; EVENT or no
        // value keeps it shown.
        int type = getIntent().getIntExtra(SHARE_TYPE, -1);
        if (ORG == type){
            tvActionContact.setVisibility(View.GONE);
        }
        initShareData();
    }

    private void initShareData() {
        Intent intent = getIntent();
        // An absent extra leaves shareObject null; every share branch reads it inside onClick's
        // try block.
        shareObject = (ShareObject) intent.getSerializableExtra("shareObject");
    }

    private void regToWx() {
        // Creates the client and then registers the same app id with it; shareToWx calls this
        // before its first send.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }


    private byte[] getThumbData() {
        // Any failure while decoding the logo is swallowed, so bmp can still be null when it is
        // handed to bmpToByteArray.
        Bitmap bmp = null;
        try{
            Resources res = this.getApplicationContext().getResources();
            bmp = BitmapFactory.decodeResource(res,R.mipmap.logo_fenfenzhong);
        }catch (Throwable throwable){

        }
        byte[] thumb = ShareObject.bmpToByteArray(bmp, true);
        return thumb;
    }

    private void shareToWx(int scene) {
        // Registration is lazy, so the WeChat API is set up only when a WeChat target is picked.
        if (api == null) {
            regToWx();
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareObject.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareObject.getTitle();
        msg.description = shareObject.getDescription();
        msg.thumbData = getThumbData();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The current time in milliseconds serves as the transaction tag for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // scene selects session chat or timeline, as chosen by the caller in onClick.
        req.scene = scene;
        api.sendReq(req);

    }

    @OnClick({R.id.tv_action_contact, R.id.tv_action_wx, R.id.tv_action_wx_timeline, R.id.tv_action_qq, R.id.tv_action_qzone, R.id.btn_action_cancel, R.id.tv_action_copy})
    public void onClick(View view) {
        // Any exception from a branch, such as from SDK calls or a missing shareObject, is printed
        // and swallowed, so a failed share leaves the activity open.
        try {
            switch (view.getId()) {
                case R.integer.tv_action_wx:
                    shareToWx(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.integer.tv_action_wx_timeline:
                    shareToWx(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.integer.tv_action_qq:
                    if (tencent == null) {
                        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                    }
                    tencent.shareToQQ(this, getShareBundle(), qqShareListener);
                    break;
                case R.integer.tv_action_qzone:
                    if (tencent == null) {
                        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                    }
                    tencent.shareToQzone(this, getQzoneShareBundle(), qqShareListener);
                    break;
                case R.integer.btn_action_cancel:
                    rlBg.setBackgroundColor(Color.TRANSPARENT);
                    finish();
                    break;
                case R.integer.tv_action_copy:
                    // Copies the page URL as plain text labelled "web" and confirms it with a
                    // toast.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("web", shareObject.getWebpageUrl()));
                    AppContext.getInstance().showText("已复制到粘贴版");
                    break;
                case R.integer.tv_action_contact:
                    // Opens the share-link screen and passes the share id under the "eventId" key.
                    startActivity(new Intent(ShareActivity.this, ShareLinkActivity.class).putExtra("eventId", shareObject.getShareID()));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bundle getQzoneShareBundle() {
        // Qzone takes its image URLs as a string list, unlike the QQ bundle below, which takes a
        // single string.
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add("http://static.example/apk/logo.png");
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareObject.getTitle());
        params.putString("summary", shareObject.getDescription());
        params.putString("targetUrl", shareObject.getWebpageUrl());
        params.putStringArrayList("imageUrl", imgList);
        return params;
    }

    private Bundle getShareBundle() {
        Bundle params = new Bundle();
        // Uses the same title, summary and target URL as the Qzone bundle, but with a single image
        // URL and an app name.
        params.putInt("req_type", 1);
        params.putString("title", shareObject.getTitle());
        params.putString("summary", shareObject.getDescription());
        params.putString("targetUrl", shareObject.getWebpageUrl());
        params.putString("imageUrl", "http://static.example/apk/logo.png");
        params.putString("appName", "分分钟");
        return params;
    }

    /**
     * Both the QQ share path and the Qzone share path report their outcome to this one listener.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }
    };


    /**
     * Request tags that come back as ext in onHttpResponse and tell the two response kinds apart.
     */
    public static final int HTTP_EVENT_DETAIL = 999;
    public static final int HTTP_SHARE_LINK = 998;
    EventDetailResult eventDetailResult;
    @Override
    public void onHttpResponse(String json, int ext) {
        switch (ext){
            case HTTP_SHARE_LINK:
                // On success it shows a confirmation and finishes; any other error id shows the
                // server message and keeps the screen open.
                ResultModel resultModel = JSON.parseObject(json, ResultModel.class);
                if(resultModel.getErrorId() == ResultModel.SUCCESS){
                    AppContext.getInstance().showText("分享成功");
                    finish();
                }
                if(resultModel.getErrorId() != ResultModel.SUCCESS){
                    AppContext.getInstance().showText(resultModel.getMessage());
                }
                break;

            case HTTP_EVENT_DETAIL:
                // Kept in a field after parsing. On success its result entity is handed to
                // EventEditActivity with fixed EVENT_TYPE and ACTION_TYPE extras, and this screen
                // finishes.
                eventDetailResult = JSON.parseObject(json, EventDetailResult.class);

                if(eventDetailResult.getErrorId() != ResultModel.SUCCESS){
                    Toast.makeText(this, eventDetailResult.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if(eventDetailResult.getErrorId() == ResultModel.SUCCESS){

                    startActivity(new Intent(ShareActivity.this, EventEditActivity.class)
                            .putExtra("ENTITY",eventDetailResult.getData().getResult())
                            .putExtra("EVENT_TYPE", 4)
                            .putExtra("ACTION_TYPE", 1));

                    finish();
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
    }
}

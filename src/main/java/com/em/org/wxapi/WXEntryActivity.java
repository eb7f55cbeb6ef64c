/*
 * Completes a WeChat login in three chained HTTP steps. The SDK passes its auth result to onResp,
 * which trades the one-time code for an access token. onHttpResponse then fetches the user profile
 * and asks the app server to log in by unionid, telling the steps apart by request code. The
 * profile step stores a BindPhoneActivity intent in a field that only the later THIRD_LOGIN step
 * launches, so the steps must arrive in that order. Share responses and every non-OK response just
 * close the activity.
 */
package com.em.org.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.http.BaseHttp;
import com.em.org.http.UserHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.ThirdBindResult;
import com.em.org.MainActivity;
import com.em.org.ui.login.BindPhoneActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 处理微信回调，用户登录成功后回调该Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, BaseHttp.HttpCallback {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI api = null;
    /**
     * The request codes go to each HTTP call and come back as requestCode in onHttpResponse, which
     * picks the next step from them.
     */
    private final int WX_GET_ACCESS_TOKEN = 0x1;
    private final int WX_GET_USER_INFO = 0x02;
    private final int THIRD_LOGIN = 0x03;
    /**
     * Server error id compared against ThirdBindResult.getErrorId to send the user to phone
     * binding instead of logging in.
     */
    private final int NOT_BIND = 1002;
    /**
     * Filled in the WX_GET_USER_INFO step and launched only in the THIRD_LOGIN step.
     */
    private Intent intent = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // handleIntent calls back into this activity's onReq or onResp for the incoming intent.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only type 4 finishes the activity; type 3 shows a message and leaves it open.
        switch (baseReq.getType()) {
            case 3: // 从微信获取信息
                AppContext.getInstance().showText("从微信获取信息");
                break;
            case 4: // 从微信展示信息
                AppContext.getInstance().showText("从微信展示信息");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp)baseResp;
                    // The one-time authorization code that the token request below exchanges.
                    String code = resp.code;
                    String reqUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                            "appid=" + "YOUR_WECHAT_APP_ID" +
                            "&secret=" + "YOUR_WECHAT_APP_SECRET" +
                            "&code=" + code +
                            "&grant_type=authorization_code";
                    // The reply comes back through onHttpResponse with WX_GET_ACCESS_TOKEN.
                    new BaseHttp().post(reqUrl, WX_GET_ACCESS_TOKEN, this);
                } else if(baseResp instanceof SendMessageToWX.Resp){
                    finish();
                }
                break;
            // Any non-OK code, such as a cancel or a denial, closes the screen without a network
            // call.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent, not the one that started
        // the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onHttpResponse(String content, int requestCode) {
        JSONObject res = JSON.parseObject(content);

        switch (requestCode) {
            case WX_GET_ACCESS_TOKEN:
                // A null reply or an empty token or openid ends the chain quietly and leaves the
                // activity open.
                if(res == null) return ;
                String access_token = res.getString("access_token");
                String openid = res.getString("openid");
                if(TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)){
                    return ;
                }

                String reqUrl = "https://api.weixin.qq.com/sns/userinfo?" +
                        "access_token=" + access_token +
                        "&openid=" + openid;
                new BaseHttp().post(reqUrl, WX_GET_USER_INFO, this);
                break;
            case WX_GET_USER_INFO:
                String nick = res.getString("nickname");//昵称
                Integer gender = res.getInteger("sex");//性别 1-男 2-女
                String profile = res.getString("headimgurl");//头像
                String unionId = res.getString("unionid");//id
                // Gender is mapped with equals so a null value does not unbox: 1 gives 男, 2 gives
                // 女, and null or any other value gives an empty string.
                intent = new Intent(WXEntryActivity.this,BindPhoneActivity.class)
                        .putExtra("name",nick).putExtra("gender",(Integer.valueOf(1).equals(gender)?"男":(Integer.valueOf(2).equals(gender)?"女":"")))
                        .putExtra("profile",profile).putExtra("third",unionId);
                new UserHttp().thirdLogin(unionId,THIRD_LOGIN, this);
                break;
            case THIRD_LOGIN:
                ThirdBindResult model = JSON.parseObject(content, ThirdBindResult.class);
                // An unbound unionid opens phone binding, carrying the profile extras built in the
                // previous step.
                if(model.getErrorId() == NOT_BIND) {
                    startActivity(intent);
                    finish();
                    return;
                }
                // On success the token, phone number and password are stored before MainActivity
                // opens.
                if(model.getErrorId() == ResultModel.SUCCESS){
                    String token = model.getData().getToken();
                    AppPreference.writeUserToken(token);
                    AppPreference.writeStringVariable("STR_USER_PHONENUM", model.getData().getUser());
                    AppPreference.writeStringVariable("STR_USER_PASSWORD", model.getData().getPassword());
                    startActivity(new Intent(WXEntryActivity.this,MainActivity.class));
                    finish();
                    return;
                }
                // Any other error id shows the server message and keeps this activity open.
                Toast.makeText(WXEntryActivity.this,model.getMessage(),Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode) {

    }
}

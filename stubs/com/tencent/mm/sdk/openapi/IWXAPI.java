/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI, written from this project's
 * callers (WXEntryActivity: registerApp, handleIntent; ui/ShareActivity and ui/splash/SplashActivity:
 * registerApp, sendReq). WXAPIFactory makes the stand-in implementation.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

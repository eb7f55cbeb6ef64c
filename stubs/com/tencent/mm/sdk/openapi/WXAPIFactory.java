/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory, written from this project's
 * callers (WXEntryActivity, ui/ShareActivity, ui/splash/SplashActivity: createWXAPI(context, appId,
 * true)). There is no WeChat client here: sendReq records the request (one for the whole process,
 * as WeChat holds it between the app's screens), starts the app's wxapi.WXEntryActivity as WeChat
 * does when it answers, and returns true; handleIntent answers the last
 * recorded request once, calling the handler's onResp with errCode 0 (a SendAuth.Resp with a
 * stand-in code and the request's state for a SendAuth.Req, a SendMessageToWX.Resp for a share),
 * and returns false when there is no request to answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private static BaseReq lastReq;
	private static int codeCount;

	private WXAPIFactory() {
	}

	/**
	 * appId and checkSignature are ignored here, unlike the real factory.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInAPI(context);
	}

	private static synchronized void record(BaseReq req) {
		lastReq = req;
	}

	/** Takes the last recorded request and builds its answer, or returns null when there is none. */
	private static synchronized BaseResp answerLast() {
		BaseReq req = lastReq;
		lastReq = null;
		if (req == null) {
			return null;
		}
		BaseResp resp;
		if (req instanceof SendAuth.Req) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = "standin-code-" + (++codeCount);
			auth.state = ((SendAuth.Req) req).state;
			resp = auth;
		} else if (req instanceof SendMessageToWX.Req) {
			resp = new SendMessageToWX.Resp();
		} else {
			return null;
		}
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		resp.transaction = req.transaction;
		return resp;
	}

	private static class StandInAPI implements IWXAPI {

		private final Context context;

		StandInAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			record(req);
			context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (handler == null) {
				return false;
			}
			BaseResp resp = answerLast();
			if (resp == null) {
				return false;
			}
			handler.onResp(resp);
			return true;
		}
	}
}

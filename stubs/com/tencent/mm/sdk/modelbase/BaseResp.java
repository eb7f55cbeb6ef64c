/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp, written from this project's
 * callers (WXEntryActivity.onResp switches on errCode against ErrCode.ERR_OK). Here it is the base
 * of the responses the stand-in IWXAPI.handleIntent builds from the last request.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}

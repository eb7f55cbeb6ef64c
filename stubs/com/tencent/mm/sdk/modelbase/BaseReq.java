/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq, written from this project's
 * callers (WXEntryActivity.onReq reads getType(); ShareActivity sets transaction on its request).
 * Here it is the base of the requests the stand-in IWXAPI records.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}

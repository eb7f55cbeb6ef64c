/*
 * Stand-in for Tencent's QQ SDK com.tencent.connect.common.Constants, written from this project's
 * callers (QQLoginActivity compares onActivityResult's request code with REQUEST_LOGIN). The
 * stand-in login starts no activity, so no result with this code arrives here.
 */
package com.tencent.connect.common;

public class Constants {

	public static final int REQUEST_LOGIN = 11101;
}

/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback, written from this project's
 * callers (push/PushHelper's alias callback). The stand-in JPushInterface answers it with
 * gotResult(0, alias, tags) on the main thread.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}

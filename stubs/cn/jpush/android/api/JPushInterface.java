/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface, written from this project's
 * callers (push/PushHelper: init, resumePush, getConnectionState, setAlias, clearAllNotifications;
 * ui/me/SetActivity: clearAllNotifications), with setDebugMode, stopPush and setAliasAndTags that
 * the app's setup is expected to call. There is no push server here: the connection state is kept in
 * memory (connected after init unless push was stopped; resumePush undoes stopPush), alias and tags
 * are stored and answered through TagAliasCallback.gotResult(0, alias, tags) on the main thread,
 * and as the stand-in shows no notifications, there are none of its own to clear.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static boolean debugMode;
	private static boolean inited;
	private static boolean stopped;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void init(Context context) {
		inited = true;
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	public static synchronized boolean getConnectionState(Context context) {
		// In this stub the state is connected right after init, while the real SDK reports its
		// actual link to the push server.
		return inited && !stopped;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		Set<String> currentTags;
		synchronized (JPushInterface.class) {
			JPushInterface.alias = alias;
			currentTags = tags;
		}
		answer(callback, alias, currentTags);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		Set<String> storedTags = tags == null ? Collections.<String>emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		synchronized (JPushInterface.class) {
			JPushInterface.alias = alias;
			JPushInterface.tags = storedTags;
		}
		answer(callback, alias, storedTags);
	}

	/** The stand-in posts no notifications, so none of its own are left to clear. */
	public static void clearAllNotifications(Context context) {
	}

	private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
		if (callback == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// Always code 0, success, here; the real SDK can report error codes.
				callback.gotResult(0, alias, tags);
			}
		});
	}
}

// A stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers; it replaces the
// xUtils 2 library jar, which no package registry serves.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Given to BitmapUtils.display(container, uri, callBack) (ActivitySubComment, ClipPingActivity).
 * With a callback, BitmapUtils shows the loading image and then leaves the result to it: it does
 * not put the bitmap or the failed image into the container itself. All methods run on the main
 * thread.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	/** Called when the load starts, after the loading image is shown; not called on a memory-cache hit. */
	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	/** Download progress of an http(s) image; total is -1 when the server sends no length. */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	/** drawable is the configured failed image, or null when none is configured. */
	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}

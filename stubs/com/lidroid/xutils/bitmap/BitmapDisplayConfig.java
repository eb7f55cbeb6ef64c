// A stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers; it replaces the
// xUtils 2 library jar, which no package registry serves.
package com.lidroid.xutils.bitmap;

/**
 * The settings one display call was made with, taken when the call starts. A BitmapUtils whose
 * default images are changed between two calls (ActivityDetail, OrgInfoActivity) still shows each
 * image's own failed image.
 */
public class BitmapDisplayConfig {
	private final int loadingImage;
	private final int loadFailedImage;
	private final int bitmapMaxWidth;
	private final int bitmapMaxHeight;

	public BitmapDisplayConfig(int loadingImage, int loadFailedImage, int bitmapMaxWidth, int bitmapMaxHeight) {
		this.loadingImage = loadingImage;
		this.loadFailedImage = loadFailedImage;
		this.bitmapMaxWidth = bitmapMaxWidth;
		this.bitmapMaxHeight = bitmapMaxHeight;
	}

	/** Drawable resource id shown while loading; 0 for none. */
	public int getLoadingImage() {
		return loadingImage;
	}

	/** Drawable resource id shown when loading fails; 0 for none. */
	public int getLoadFailedImage() {
		return loadFailedImage;
	}

	public int getBitmapMaxWidth() {
		return bitmapMaxWidth;
	}

	public int getBitmapMaxHeight() {
		return bitmapMaxHeight;
	}
}

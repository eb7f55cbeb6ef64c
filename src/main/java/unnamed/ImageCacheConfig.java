package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Settings of an ImageFetcher's thumbnail cache: the share of the app's memory its memory cache
 * may take and the cache folder (named under the app's cache folder).
 */
public class ImageCacheConfig {

	private final File diskCacheDir;
	private float memCacheSizePercent = 0.25f;

	public ImageCacheConfig(Context context, String dirName) {
		this.diskCacheDir = new File(context.getCacheDir(), dirName);
	}

	/** Between 0.01 and 0.8 of the app's memory. */
	public void setMemCacheSizePercent(float percent) {
		if (percent < 0.01f || percent > 0.8f) {
			throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8");
		}
		this.memCacheSizePercent = percent;
	}

	public float getMemCacheSizePercent() {
		return memCacheSizePercent;
	}

	public File getDiskCacheDir() {
		return diskCacheDir;
	}

	/** The memory cache's size in kilobytes. */
	public int getMemCacheSizeKb() {
		// Worked example: 0.25 of a 64 MB heap (67,108,864 bytes) gives 16,777,216 bytes, which is
		// 16384 KB. The product is taken in float, so large heaps don't overflow int.
		return Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
	}
}

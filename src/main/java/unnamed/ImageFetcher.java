package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of the album's pictures (files on the phone), decoded in the background at the grid's
 * cell size (never more than maxSize a side) and kept in a memory cache and in a cache folder.
 * While work is paused (fast scrolling) decoding waits; once the screen leaves, waiting loads are
 * dropped.
 */
public class ImageFetcher {

	private final Context context;
	private final int maxSize;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Two background threads decode; further loads queue behind them.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Object pauseLock = new Object();
	private int loadingImage;
	private int imageWidth;
	private int imageHeight;
	private LruCache<String, Bitmap> memoryCache;
	private File diskCacheDir;
	private boolean pauseWork = false;
	private boolean exitTasksEarly = false;

	public ImageFetcher(Context context, Integer maxSize) {
		this.context = context;
		this.maxSize = maxSize;
		this.imageWidth = maxSize;
		this.imageHeight = maxSize;
	}

	/** The image shown while a thumbnail loads (0 for none). */
	public void setLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	public void setImageSize(int width, int height) {
		// A cell larger than maxSize still decodes to at most maxSize a side.
		this.imageWidth = Math.min(width, maxSize);
		this.imageHeight = Math.min(height, maxSize);
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCacheConfig config) {
		// The limit is in KB, so sizeOf counts KB as well. A bitmap under 1 KB counts as 0.
		memoryCache = new LruCache<String, Bitmap>(config.getMemCacheSizeKb()) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		diskCacheDir = config.getDiskCacheDir();
		// Made here so decode can write thumbnails into it.
		diskCacheDir.mkdirs();
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Wakes every task waiting on the pause, so each one sees the exit flag and returns. This
		// also lifts the pause.
		setPauseWork(false);
	}

	/** Shows the thumbnail of the picture at path in view. */
	public void loadImage(final String path, final ImageView view) {
		if (path == null) {
			return;
		}
		// The tag records which path the view should show now. A recycled grid cell gets a new
		// tag, and loads for its old path are then dropped.
		view.setTag(path);
		Bitmap cached = memoryCache == null ? null : memoryCache.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// Clears the thumbnail a recycled cell still shows.
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		} else {
			view.setImageDrawable(null);
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				synchronized (pauseLock) {
					// A loop, not a single wait, so a wakeup while still paused waits again; the
					// exit flag ends the wait.
					while (pauseWork && !exitTasksEarly) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							// shutdownNow interrupts waiting tasks; an interrupted task ends here.
							return;
						}
					}
				}
				// Checked again after the wait, since the screen may have left or the cell been
				// reused meanwhile.
				if (exitTasksEarly || !path.equals(view.getTag())) {
					return;
				}
				final Bitmap bitmap = decode(path);
				if (bitmap == null) {
					return;
				}
				if (memoryCache != null) {
					memoryCache.put(path, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked once more on the main thread, because the cell may have been
						// reused while decoding.
						if (path.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String path) {
		// Named by the path's hash in hex, e.g. a hash of 255 gives "ff.jpg".
		File cacheFile = diskCacheDir == null ? null : new File(diskCacheDir, Integer.toHexString(path.hashCode()) + ".jpg");
		if (cacheFile != null && cacheFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			// A cache file that can't be read falls through to decoding the picture itself.
			if (bitmap != null) {
				return bitmap;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Worked example: a 4000x3000 picture for 200x200 cells doubles the sample to 8 (500x375).
		// At 16, 3000/16 = 187 would drop below 200. Both sides stay at least the cell size.
		while (options.outWidth / (sample * 2) >= imageWidth && options.outHeight / (sample * 2) >= imageHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && cacheFile != null) {
			try {
				FileOutputStream out = new FileOutputStream(cacheFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// Removes a half-written thumbnail.
				cacheFile.delete();
			}
		}
		return bitmap;
	}

	/** Nothing waits to be written: thumbnails go to the cache folder as they are made. */
	public void flushCache() {
	}

	/** Stops the background work for good. */
	public void closeCache() {
		executor.shutdownNow();
	}

	/** Empties the memory cache and the cache folder. */
	public void clearCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
		File[] files = diskCacheDir == null ? null : diskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}

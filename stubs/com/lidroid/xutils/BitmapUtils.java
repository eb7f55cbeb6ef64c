// A stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers; it replaces the
// xUtils 2 library jar, which no package registry serves. It loads images for real: local files are
// decoded with BitmapFactory, http(s) images are downloaded with HttpURLConnection.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows an image from a local file path or an http(s) URL in a view: the bitmap goes into an
 * ImageView, or becomes the background of any other view (OrgInfoActivity's layouts). The
 * configured loading image is shown first and the failed image when the image can't be read.
 * Both caches are on until configured off: a memory cache of decoded bitmaps per BitmapUtils, and
 * a disk cache of downloaded files in the app's cache folder. Decoding is scaled down to the
 * configured maximum size (the screen size when none is configured). When a view is given a new
 * image before an earlier download ends, the earlier result is dropped.
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final String DISK_CACHE_FOLDER = "xBitmapCache";

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The latest display call of each view; a result of an older call is not shown. */
	private static final Map<View, Object> CURRENT = Collections.synchronizedMap(new WeakHashMap<View, Object>());

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int loadingImage;
	private int loadFailedImage;
	private int bitmapMaxWidth;
	private int bitmapMaxHeight;
	private boolean memoryCacheEnabled = true;
	private boolean diskCacheEnabled = true;
	private LruCache<String, Bitmap> memoryCache;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(int maxWidth, int maxHeight) {
		bitmapMaxWidth = maxWidth;
		bitmapMaxHeight = maxHeight;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public void clearMemoryCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
		}
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		final Object token = new Object();
		// Only this token is replaced for the view. An earlier download keeps running to its end,
		// and its result is dropped by the token check in the posted runnable. xUtils 2 instead
		// cancels the earlier load task when the view is given another URI.
		CURRENT.put(container, token);
		int maxWidth = bitmapMaxWidth > 0 ? bitmapMaxWidth : context.getResources().getDisplayMetrics().widthPixels;
		int maxHeight = bitmapMaxHeight > 0 ? bitmapMaxHeight : context.getResources().getDisplayMetrics().heightPixels;
		final BitmapDisplayConfig config = new BitmapDisplayConfig(loadingImage, loadFailedImage, maxWidth, maxHeight);
		final String key = uri + "#" + maxWidth + "x" + maxHeight;
		final boolean useMemory = memoryCacheEnabled;

		if (useMemory && memoryCache != null && uri != null) {
			Bitmap cached = memoryCache.get(key);
			if (cached != null && !cached.isRecycled()) {
				showBitmap(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
				return;
			}
		}
		if (config.getLoadingImage() != 0) {
			setImage(container, config.getLoadingImage());
		}
		if (callBack != null) {
			callBack.onLoadStarted(container, uri, config);
		}
		if (uri == null || uri.length() == 0) {
			showFailed(container, uri, config, callBack);
			return;
		}

		// Local paths are decoded right here on the calling thread, unlike xUtils 2, which reads
		// them in its background load task. Paths starting with "assets/" are treated as file
		// paths here, so they show the failed image, unlike xUtils 2, which reads them from the
		// app's assets.
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
			Bitmap bitmap = new File(path).isFile() ? decode(null, path, maxWidth, maxHeight) : null;
			if (bitmap == null) {
				Log.w(TAG, "cannot read image file " + path);
				showFailed(container, uri, config, callBack);
				return;
			}
			if (useMemory) {
				memoryCache().put(key, bitmap);
			}
			showBitmap(container, uri, bitmap, config, BitmapLoadFrom.URI, callBack);
			return;
		}

		final File cacheFile = diskCacheEnabled ? new File(diskCacheDir(), md5(uri)) : null;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				try {
					byte[] data;
					if (cacheFile != null && cacheFile.isFile()) {
						data = readFully(new FileInputStream(cacheFile), -1, null);
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						data = download(container, uri, config, callBack, token);
						if (cacheFile != null) {
							writeFile(cacheFile, data);
						}
					}
					bitmap = decode(data, null, config.getBitmapMaxWidth(), config.getBitmapMaxHeight());
					if (bitmap == null) {
						Log.w(TAG, "not an image: " + uri);
					}
				} catch (IOException e) {
					Log.w(TAG, "cannot load image " + uri, e);
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom resultFrom = from;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (CURRENT.get(container) != token) {
							return;
						}
						if (result == null) {
							showFailed(container, uri, config, callBack);
							return;
						}
						if (useMemory) {
							memoryCache().put(key, result);
						}
						showBitmap(container, uri, result, config, resultFrom, callBack);
					}
				});
			}
		});
	}

	private <T extends View> byte[] download(final T container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack, final Object token) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			final long total = connection.getContentLength();
			Progress progress = null;
			if (callBack != null) {
				progress = new Progress() {
					@Override
					public void update(final long current) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (CURRENT.get(container) == token) {
									callBack.onLoading(container, uri, config, total, current);
								}
							}
						});
					}
				};
			}
			return readFully(connection.getInputStream(), total, progress);
		} finally {
			connection.disconnect();
		}
	}

	private interface Progress {
		void update(long current);
	}

	private static byte[] readFully(InputStream in, long total, Progress progress) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? (int) total : 16 * 1024);
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				if (progress != null) {
					progress.update(out.size());
				}
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		OutputStream out = new FileOutputStream(temp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!temp.renameTo(file)) {
			temp.delete();
		}
	}

	/** Decodes bytes, or the file at path when data is null, scaled down by powers of two to fit the size. */
	private static Bitmap decode(byte[] data, String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		if (data != null) {
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		} else {
			BitmapFactory.decodeFile(path, bounds);
		}
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
			sampleSize *= 2;
		}
		// Decoded whole and scaled down by sampleSize: Robolectric's decoder crops the picture
		// instead of sampling it when given inSampleSize.
		Bitmap full = data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : BitmapFactory.decodeFile(path);
		if (full == null || sampleSize == 1) {
			return full;
		}
		return Bitmap.createScaledBitmap(full, bounds.outWidth / sampleSize, bounds.outHeight / sampleSize, true);
	}

	private <T extends View> void showBitmap(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	private <T extends View> void showFailed(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		int failed = config.getLoadFailedImage();
		if (callBack != null) {
			Drawable drawable = failed != 0 ? context.getResources().getDrawable(failed) : null;
			callBack.onLoadFailed(container, uri, drawable);
		} else if (failed != 0) {
			setImage(container, failed);
		}
	}

	private static void setImage(View container, int resId) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageResource(resId);
		} else {
			container.setBackgroundResource(resId);
		}
	}

	private LruCache<String, Bitmap> memoryCache() {
		if (memoryCache == null) {
			memoryCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return memoryCache;
	}

	private File diskCacheDir() {
		return new File(context.getCacheDir(), DISK_CACHE_FOLDER);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}

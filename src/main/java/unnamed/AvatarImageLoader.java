package unnamed;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.em.org.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows avatars and posters of a screen (with the placeholders of the BitmapUtils it is given, or
 * the default avatar) and saves a picture to the phone's picture folder.
 */
public class AvatarImageLoader {

	private final Context context;
	private final BitmapUtils bitmapUtils;

	public AvatarImageLoader(Context context) {
		this(context, defaultUtils(context));
	}

	public AvatarImageLoader(Context context, BitmapUtils bitmapUtils) {
		this.context = context;
		this.bitmapUtils = bitmapUtils;
	}

	private static BitmapUtils defaultUtils(Context context) {
		BitmapUtils utils = new BitmapUtils(context);
		utils.configDefaultLoadingImage(R.drawable.default_avatar);
		utils.configDefaultLoadFailedImage(R.drawable.default_avatar);
		return utils;
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public void display(ImageView view, String url) {
		bitmapUtils.display(view, url);
	}

	/**
	 * Saves the picture at url (http(s) or a local file) under the picture folder and returns the
	 * saved file's path. Blocks: call it off the main thread.
	 */
	public String download(String url) throws IOException {
		// getExternalFilesDir gives null when shared storage is unavailable, so the picture goes
		// under the app's internal files folder instead.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		dir.mkdirs();
		// The name is the last path segment without its query: a url ending "/b.png?x=1" saves as
		// "b.png".
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		// A name that is empty or has no extension is replaced by the current millisecond count
		// plus ".jpg".
		if (name.length() == 0 || name.indexOf('.') < 0) {
			name = System.currentTimeMillis() + ".jpg";
		}
		// A file of the same name in the folder is overwritten.
		File target = new File(dir, name);
		InputStream in;
		HttpURLConnection connection = null;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			// Any status but 200, redirects included, ends the download with an IOException naming
			// the status.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(url);
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams and the connection are closed whether the copy finished or threw.
			out.close();
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
		return target.getAbsolutePath();
	}
}

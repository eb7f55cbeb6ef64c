package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.em.org.R;
import com.em.org.activity.ActivityPosterSelect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads ActivityPosterSelect's system posters: the app's own poster images, put on the server's
 * image store (so a poster chosen shows for everyone) under fixed names; a poster the server
 * can't take is offered from the phone.
 */
public class PosterLoadTask implements Runnable {

	/** The app's system posters, in grid order. */
	private static final int[] POSTERS = { R.drawable.sys_poster_1, R.drawable.sys_poster_2,
			R.drawable.sys_poster_3, R.drawable.sys_poster_4 };

	private final ActivityPosterSelect page;

	public PosterLoadTask(ActivityPosterSelect page) {
		this.page = page;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		final SparseArray<String> paths = ActivityPosterSelect.getPaths(page);
		// mkdirs' result is not checked. A failed write further on just skips that poster.
		File dir = new File(page.getCacheDir(), "posters");
		dir.mkdirs();
		for (int i = 0; i < POSTERS.length; i++) {
			final int position = i;
			// The names are sys_poster_1.png to sys_poster_4.png, the same on every run, so each
			// poster keeps one name on the server.
			final String name = "sys_poster_" + (i + 1) + ".png";
			final File file = new File(dir, name);
			// A file written on an earlier run is reused. A poster that cannot be decoded or
			// written is skipped and never gets a grid key.
			if (!file.exists() && !write(POSTERS[i], file)) {
				continue;
			}
			ActivityDataHelper.upload(file.getAbsolutePath(), name, new ActivityDataHelper.UploadCallback() {
				@Override
				public void onUploaded(String url) {
					show(paths, position, url);
				}

				@Override
				public void onUploadFailed(String message) {
					// When the upload fails, the grid shows the local file instead.
					show(paths, position, file.getAbsolutePath());
				}
			});
		}
	}

	private void show(SparseArray<String> paths, int position, String path) {
		// Uploads may answer in any order; keying by position keeps grid order.
		paths.put(position, path);
		ActivityPosterSelect.getAdapter(page).notifyDataSetChanged();
	}

	private boolean write(int resId, File file) {
		Bitmap bitmap = BitmapFactory.decodeResource(page.getResources(), resId);
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The stream is closed even when compress throws.
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}

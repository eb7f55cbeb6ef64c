package unnamed;

import com.em.org.AppContext;
import com.em.org.activity.ActivityComment;

import java.util.ArrayList;

/**
 * Uploads picture number index of all ActivityComment's picked pictures. When it is done (or has
 * failed) its upload flag is set on the main thread, where the page adds batches; the comment then
 * names the picture by the address the server gave it (a failed one is left out).
 */
public class UploadImageTask implements Runnable, ActivityDataHelper.UploadCallback {

	private final ActivityComment page;
	private final String localPath;
	private final String remotePath;
	private final int index;

	public UploadImageTask(ActivityComment page, String localPath, String remotePath, int index) {
		this.page = page;
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.index = index;
	}

	@Override
	public void run() {
		// Only the last path segment of remotePath is passed on as the name. A null remotePath
		// passes null.
		String name = remotePath == null ? null : remotePath.substring(remotePath.lastIndexOf('/') + 1);
		ActivityDataHelper.upload(localPath, name, this);
	}

	@Override
	public void onUploaded(String url) {
		done(url);
	}

	@Override
	public void onUploadFailed(String message) {
		// index counts from 0, so the toast shows index + 1.
		AppContext.getInstance().showToast("第" + (index + 1) + "张图片上传失败");
		done(null);
	}

	/** The picture's key in the page's list is the one that names its upload path. */
	private void done(final String url) {
		// The list and the flags are changed only in work posted to the data service, never from
		// the upload callback's thread.
		AppContext.getInstance().getDataService().post(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> keys = ActivityComment.getUploadKeys(page);
				for (int i = 0; i < keys.size(); i++) {
					// Every key ending with remotePath is replaced. On failure url is null, which
					// is how the picture drops out of the comment.
					if (keys.get(i) != null && keys.get(i).endsWith(remotePath)) {
						keys.set(i, url);
					}
				}
				boolean[] flags = ActivityComment.getUploadStatus(page);
				// An index beyond the flags array is ignored rather than thrown.
				if (index < flags.length) {
					flags[index] = true;
				}
			}
		});
	}
}

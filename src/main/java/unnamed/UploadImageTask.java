package unnamed;

import com.em.org.AppContext;
import com.em.org.activity.ActivityComment;

import java.util.ArrayList;

/**
 * Uploads picture number index of ActivityComment's latest batch. When it is done (or has
 * failed) its upload flag is set; the comment then names the picture by the address the server
 * gave it (a failed one is left out).
 */
public class UploadImageTask implements Runnable, ActivityDataHelper.UploadCallback {

	private final ActivityComment page;
	private final String localPath;
	private final String remotePath;
	private final int index;
	private boolean[] batch;

	public UploadImageTask(ActivityComment page, String localPath, String remotePath, int index) {
		this.page = page;
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.index = index;
	}

	@Override
	public void run() {
		batch = ActivityComment.getUploadStatus(page);
		String name = remotePath == null ? null : remotePath.substring(remotePath.lastIndexOf('/') + 1);
		ActivityDataHelper.upload(localPath, name, this);
	}

	@Override
	public void onUploaded(String url) {
		setKey(url);
		done();
	}

	@Override
	public void onUploadFailed(String message) {
		setKey(null);
		AppContext.getInstance().showToast("第" + (index + 1) + "张图片上传失败");
		done();
	}

	/** The batch's pictures come first in the page's list, in batch order. */
	private void setKey(String url) {
		ArrayList<String> keys = ActivityComment.getUploadKeys(page);
		if (batch == ActivityComment.getUploadStatus(page) && index < keys.size()) {
			keys.set(index, url);
		}
	}

	private void done() {
		if (index < batch.length) {
			batch[index] = true;
		}
	}
}

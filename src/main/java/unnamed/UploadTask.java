/*
 * Only the text after the last '/' of fileKey is passed as the upload name, so "/upload/a.jpg"
 * becomes "a.jpg", and a key without '/' is used whole (index -1 + 1 = 0).
 */
package unnamed;

import android.app.Activity;

import com.em.org.AppContext;

/** Uploads a picture picked on ImgPreviewActivity to the image store under its file key. */
public class UploadTask implements Runnable, ActivityDataHelper.UploadCallback {

	private final Activity page;
	private final String imagePath;
	private final String fileKey;

	public UploadTask(Activity page, String imagePath, String fileKey) {
		this.page = page;
		this.imagePath = imagePath;
		this.fileKey = fileKey;
	}

	@Override
	public void run() {
		String name = fileKey == null ? null : fileKey.substring(fileKey.lastIndexOf('/') + 1);
		ActivityDataHelper.upload(imagePath, name, this);
	}

	@Override
	public void onUploaded(String url) {
	}

	@Override
	public void onUploadFailed(String message) {
		// A success needs no further step here; a failure just shows the helper's message.
		AppContext.getInstance().showToast(message);
	}
}

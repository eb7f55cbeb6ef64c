package unnamed;

import com.em.org.AppContext;
import com.em.org.activity.ActivityModify;

/**
 * Uploads the picture just picked on ActivityModify; its address becomes the activity's poster
 * when the changes are saved.
 */
public class PhotoUploadTask implements Runnable, ActivityDataHelper.UploadCallback {

	private final ActivityModify page;
	private String path;

	public PhotoUploadTask(ActivityModify page) {
		this.page = page;
	}

	@Override
	public void run() {
		// The path is kept so that the answer can be matched against the picture picked by then.
		path = ActivityModify.getPickedPhotoPath(page);
		ActivityDataHelper.upload(path, null, this);
	}

	@Override
	public void onUploaded(String url) {
		// If another picture was picked meanwhile, this upload's address is dropped.
		if (path != null && path.equals(ActivityModify.getPickedPhotoPath(page))) {
			ActivityModify.setPosterPath(page, url);
		}
	}

	@Override
	public void onUploadFailed(String message) {
		AppContext.getInstance().showToast(message);
	}
}

package unnamed;

import com.em.org.AppContext;
import com.em.org.activity.ActivityPublish;

/**
 * Uploads the picture just picked as ActivityPublish's poster; its address becomes the poster the
 * activity is published with (the picture on the phone stays the one shown).
 */
public class ImageUploadTask implements Runnable, ActivityDataHelper.UploadCallback {

	private final ActivityPublish activity;
	private String path;

	public ImageUploadTask(ActivityPublish activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Kept so the callback can tell whether another picture was picked meanwhile.
		path = ActivityPublish.getPhotoPath(activity);
		// A poster chosen before no longer counts.
		ActivityPublish.setHaibaoPath(activity, "");
		ActivityDataHelper.upload(path, null, this);
	}

	@Override
	public void onUploaded(String url) {
		// Only when the picture is still the one picked.
		if (path != null && path.equals(ActivityPublish.getPhotoPath(activity))) {
			ActivityPublish.setHaibaoPath(activity, url);
		}
	}

	@Override
	public void onUploadFailed(String message) {
		// The poster stays cleared from run.
		AppContext.getInstance().showToast(message);
	}
}

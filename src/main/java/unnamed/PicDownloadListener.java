package unnamed;

import android.view.View;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.activity.ActivityCommentPic;

import java.io.IOException;

/**
 * The "download" link under a photo of ActivityCommentPic: saves the photo to the phone's picture
 * folder and says where (or that it failed); the link can be used again afterwards.
 */
public class PicDownloadListener implements View.OnClickListener {

	private final ActivityCommentPic page;
	private final TextView downloadView;
	private final String photo;

	public PicDownloadListener(ActivityCommentPic page, TextView downloadView, String photo) {
		this.page = page;
		this.downloadView = downloadView;
		this.photo = photo;
	}

	@Override
	public void onClick(View v) {
		// The link is disabled while the save runs, so one tap starts one download. The posted
		// task enables it again whatever the outcome.
		downloadView.setEnabled(false);
		downloadView.setText("下载中...");
		ActivityCommentPic.getExecutor(page).submit(new Runnable() {
			@Override
			public void run() {
				String saved;
				try {
					saved = ActivityCommentPic.getAvatarLoader(page).download(photo);
				} catch (IOException e) {
					// An IOException becomes a null path, which the toast reports as a failure.
					saved = null;
				}
				final String path = saved;
				// The link and the toast change through the page's image queue, not on the
				// executor's thread.
				ActivityCommentPic.getImageQueue(page).post(new Runnable() {
					@Override
					public void run() {
						downloadView.setEnabled(true);
						downloadView.setText("下载");
						AppContext.getInstance().showToast(path == null ? "图片下载失败" : "图片已保存到" + path);
					}
				});
			}
		});
	}
}

package unnamed;

import com.em.org.album.ImgPreviewActivity;

/** ImgPreviewActivity's title once the picture has had time to show. */
public class PreviewDelayTask implements Runnable {

	private final ImgPreviewActivity page;

	public PreviewDelayTask(ImgPreviewActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		// Only the title text changes. Any wait before it comes from whoever schedules this task.
		ImgPreviewActivity.getStatusView(page).setText("预览");
	}
}

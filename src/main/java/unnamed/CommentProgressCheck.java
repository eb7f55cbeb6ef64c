package unnamed;

import com.em.org.activity.ActivityComment;

/**
 * Polled by ActivityComment's scheduler while pictures upload: once every upload is done, the
 * comment is sent, once. When the page closes the scheduler stops.
 */
public class CommentProgressCheck implements Runnable {

	private final ActivityComment page;
	private boolean submitted;

	public CommentProgressCheck(ActivityComment page) {
		this.page = page;
	}

	@Override
	public void run() {
		// Once the page is closing, the poll stops the scheduler instead of sending.
		if (page.isFinishing()) {
			page.scheduler.shutdown();
			return;
		}
		// The flag keeps later polls, which still see every upload done, from sending the comment
		// again.
		if (!submitted && page.isUploadComplete()) {
			submitted = true;
			ActivityComment.getSubmitTask(page).run();
		}
	}
}

package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.em.org.activity.ActivityAboutMeList;
import com.em.org.activity.ActivityRecord;

/**
 * Scrolling of two lists. On ActivityRecord the title bar fades in as the poster scrolls away
 * (clear over the poster, solid once it is gone). On ActivityAboutMeList reaching the last row
 * loads the next page, while there may be one.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {

	private final ActivityRecord record;
	private final ActivityAboutMeList aboutMeList;
	/**
	 * Stops a second page request while one is running. done() clears it, so it must call super
	 * first and always run.
	 */
	private boolean loading;

	public ListScrollListener(ActivityRecord record) {
		this.record = record;
		this.aboutMeList = null;
	}

	public ListScrollListener(ActivityAboutMeList aboutMeList) {
		this.record = null;
		this.aboutMeList = aboutMeList;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (aboutMeList == null || scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		PageDataHelper pages = ActivityAboutMeList.getDataHelper(aboutMeList);
		// Only when scrolling has stopped at the last row and more pages may exist.
		if (view.getLastVisiblePosition() >= view.getCount() - 1 && pages.hasMore() && !loading) {
			loading = true;
			ActivityAboutMeList.getExecutorService(aboutMeList).submit(new LoadTask(aboutMeList) {
				@Override
				protected void done() {
					super.done();
					loading = false;
				}
			});
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (record == null) {
			return;
		}
		View header = ActivityRecord.getHeaderView(record);
		View top = ActivityRecord.getTopLayout(record);
		if (header == null || top == null) {
			return;
		}
		// Example: top 600 and header 100 give a range of 500; an offset of 250 makes alpha 0.5,
		// and the background alpha becomes 127. A range of 0 or less gives a solid bar.
		int range = top.getHeight() - header.getHeight();
		float alpha = range <= 0 ? 1f : Math.min(1f, Math.max(0f, record.getScrollOffset() / (float) range));
		Drawable background = header.getBackground();
		if (background != null) {
			// mutate keeps the alpha change off other users of the same drawable.
			background.mutate().setAlpha((int) (alpha * 255));
		}
		ActivityHelper.applyAlpha(ActivityRecord.getImmersiveHelper(record), ActivityRecord.getActivityWindow(record), alpha);
	}
}

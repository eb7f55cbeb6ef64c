package unnamed;

import android.widget.AbsListView;

import com.em.org.album.ImgDisplayAllActivity;

/** The album grid: thumbnails wait while the grid is flung and load once it slows. */
public class ImageGridScrollListener implements AbsListView.OnScrollListener {

	private final ImgDisplayAllActivity page;

	public ImageGridScrollListener(ImgDisplayAllActivity page) {
		this.page = page;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling pauses. Touch scrolling and idle both resume, which wakes the waiting
		// loads.
		ImgDisplayAllActivity.getImageFetcher(page).setPauseWork(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

package unnamed;

import com.em.org.activity.ActivityRecord;

/** ActivityRecord's list: pulling down reloads the page, pulling up loads the next discussions. */
public class PullRefreshListener implements XListViewListener {

	private final ActivityRecord record;

	public PullRefreshListener(ActivityRecord record) {
		this.record = record;
	}

	@Override
	public void onRefresh() {
		// Pulling down reloads the whole page. Pulling up asks the page helper for the page after
		// the last one.
		record.loadRemoteData(Integer.valueOf(-1));
	}

	@Override
	public void onLoadMore() {
		record.loadDiscussList(ActivityRecord.getPageHelper(record).nextPage());
	}
}

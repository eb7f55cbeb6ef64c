package unnamed;

import com.em.org.activity.ActivityRecord;

/**
 * Reloads ActivityRecord from the server: the activity itself and its discussions from page tag
 * (-1 the first page again).
 */
public class LoadRemoteTask implements Runnable {

	private final ActivityRecord record;
	private final Integer tag;

	public LoadRemoteTask(ActivityRecord record, Integer tag) {
		this.record = record;
		this.tag = tag;
	}

	@Override
	public void run() {
		// The activity itself reloads first, on this thread, before its discussions are asked for.
		record.loadRunnable.run();
		// A null tag or one below 1 (e.g. -1) restarts paging at the first page; a positive tag
		// keeps the helper's state.
		if (tag == null || tag < 1) {
			ActivityRecord.getPageHelper(record).reset();
		}
		new LoadDiscussTask(record, tag).run();
	}
}

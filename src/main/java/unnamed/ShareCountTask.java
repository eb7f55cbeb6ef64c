package unnamed;

import com.em.org.activity.ActivityRecord;

/** Counts one more share of ActivityRecord's activity (kept in the settings per activity). */
public class ShareCountTask implements Runnable {

	private final ActivityRecord record;

	public ShareCountTask(ActivityRecord record) {
		this.record = record;
	}

	/** The settings key of an activity's share count. */
	public static String key(Integer activityId) {
		return "ACTIVITY_SHARE_COUNT_" + activityId;
	}

	@Override
	public void run() {
		String key = key(ActivityRecord.getActivityId(record));
		// The read and the write run as one step under the class lock, so two shares at once both
		// count.
		synchronized (ShareCountTask.class) {
			ConfigUtils.put(key, ConfigUtils.getInt(key) + 1);
		}
	}
}

package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityRecord;
import com.em.org.http.BaseHttp;

/**
 * ActivityRecord's sign-up: joins the activity on the server, then loads the page again (the
 * members row replaces the sign-up row). On failure the sign-up row can be tapped again.
 */
public class RefreshCommentTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityRecord record;

	public RefreshCommentTask(ActivityRecord record) {
		this.record = record;
	}

	@Override
	public void run() {
		ActivityRecord.getDataHelper(record).join(ActivityRecord.getActivityId(record), 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		// The sign-up row can be tapped again after a failure.
		ActivityRecord.getSignupLayout(record).setEnabled(true);
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			ActivityRecord.getSignupLayout(record).setEnabled(true);
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "报名失败"));
			return;
		}
		AppContext.getInstance().showToast("报名成功");
		// The flag makes other screens reload their activity lists.
		ConfigUtils.putFlag("TAG_ACTIVITY_UPDATE", true);
		// The page reloads on the executor, so the members row replaces the sign-up row.
		ActivityRecord.getExecutor(record).submit(record.loadRunnable);
	}
}

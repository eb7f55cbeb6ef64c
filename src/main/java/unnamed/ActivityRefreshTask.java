package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityDetail;
import com.em.org.http.BaseHttp;

/**
 * Leaves ActivityDetail's activity on the server (for its creator this dissolves it), drops it
 * from the phone, and closes the detail and the activity's page (flag TAG_ACTIVITY_DISBAND).
 */
public class ActivityRefreshTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityDetail detail;

	public ActivityRefreshTask(ActivityDetail detail) {
		this.detail = detail;
	}

	@Override
	public void run() {
		new ActivityDataHelper().leave(ActivityDetail.getActivityId(detail), 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		// The loader closes first, whichever way the request ends.
		closeLoader();
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		closeLoader();
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "操作失败"));
			return;
		}
		// The local removal and the flag happen only after the server agreed, so a failed leave
		// keeps the activity on the phone.
		new ActivityDataHelper().removeActivity(ActivityDetail.getActivityId(detail));
		ConfigUtils.putFlag("TAG_ACTIVITY_DISBAND", true);
		// The message is chosen before finish, while the detail's state can still be read.
		AppContext.getInstance().showToast(ActivityDetail.isCreator(detail) ? "活动已解散" : "已退出活动");
		detail.finish();
	}

	private void closeLoader() {
		ConfirmDialog loader = ActivityDetail.getLoader(detail);
		if (loader != null && loader.isShowing()) {
			loader.dismiss();
		}
	}
}

package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityListMem;
import com.em.org.http.BaseHttp;

/**
 * ActivityListMem's "退出": the user leaves the activity on the server, it is dropped from the
 * phone, and the member list and the activity's page close (flag TAG_ACTIVITY_DISBAND).
 */
public class LeaveActivityTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityListMem page;
	private Integer activityId;

	public LeaveActivityTask(ActivityListMem page) {
		this.page = page;
	}

	@Override
	public void run() {
		// When the extra is absent this is -1, which is still sent. It is kept in a field because
		// onHttpResponse needs it.
		activityId = page.getIntent().getIntExtra(ActivityListMem.dataExtraKey, -1);
		new ActivityDataHelper().leave(activityId, 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "退出失败"));
			return;
		}
		// The activity is dropped from the phone only after the server confirms the leave.
		new ActivityDataHelper().removeActivity(activityId);
		// The flag tells the activity's page to close as well.
		ConfigUtils.putFlag("TAG_ACTIVITY_DISBAND", true);
		AppContext.getInstance().showToast("已退出活动");
		page.finish();
	}
}

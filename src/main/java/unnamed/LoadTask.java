/*
 * Pages through the user's received discussions. run() takes the next page number from the page's
 * data helper and queries it. The callback appends only items whose eventId matches this activity,
 * records the page as loaded with the raw item count and refreshes the list. The progress dialog
 * is closed on every outcome.
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityAboutMeList;
import com.em.org.http.BaseHttp;
import com.em.org.model.DiscussVO;

import java.util.List;

/**
 * Loads the next page of ActivityAboutMeList: the discussions of this activity that answer the
 * user or were made in the user's activity ("@我的"), newest first.
 */
public class LoadTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityAboutMeList page;
	/**
	 * Kept from run() so the callback marks the same page the request asked for.
	 */
	private int pageNo;

	public LoadTask(ActivityAboutMeList page) {
		this.page = page;
	}

	@Override
	public void run() {
		pageNo = ActivityAboutMeList.getDataHelper(page).nextPage();
		new ActivityDataHelper().queryReceived(pageNo, 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
		done();
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "加载失败"));
			done();
			return;
		}
		Integer activityId = ActivityAboutMeList.getActivityId(page);
		String eventId = ActivityDataHelper.toEventId(activityId);
		JSONArray result = ActivityDataHelper.resultArray(answer);
		List<DiscussVO> list = ActivityAboutMeList.getDiscussList(page);
		for (int i = 0; i < result.size(); i++) {
			JSONObject item = result.getJSONObject(i);
			// When toEventId gives null, no item of the page is kept.
			if (eventId != null && eventId.equals(item.getString("eventId"))) {
				list.add(ActivityDataHelper.toDiscuss(activityId, item));
			}
		}
		// Passes result.size(), not the kept count, so a page of 20 items with 3 matches still
		// counts as 20 fetched.
		ActivityAboutMeList.getDataHelper(page).setLoaded(pageNo, result.size());
		ActivityAboutMeList.getAdapter(page).notifyDataSetChanged();
		ActivityAboutMeList.runUpdateEmptyView(page, list);
		done();
	}

	protected void done() {
		LoadingDialog dialog = ActivityAboutMeList.getProgressDialog(page);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

/*
 * Queries one page of discussions, merges the top-level ones into ActivityRecord's shared list,
 * then updates its page helper, adapter, count view and pull-load switch. The list, adapter,
 * helper and list view all belong to the record and are reached through its static accessors.
 * Every outcome ends in done().
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityRecord;
import com.em.org.http.BaseHttp;
import com.em.org.model.DiscussVO;

import java.util.List;

/**
 * Loads a page of ActivityRecord's discussions (replies are shown under their discussion, not
 * here). Page -1 starts again from the first page in place of what the list held; a full page
 * lets the list load the next one.
 */
public class LoadDiscussTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityRecord record;
	private final int page;

	public LoadDiscussTask(ActivityRecord record, Integer tag) {
		this.record = record;
		// A null, zero or negative tag becomes page 1. For example, tag -1 gives page 1, which
		// clears the list when the answer arrives.
		this.page = tag == null || tag < 1 ? 1 : tag;
	}

	@Override
	public void run() {
		ActivityRecord.getDataHelper(record).queryDiscussions(ActivityRecord.getActivityId(record), page, page, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		done();
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			done();
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "互动加载失败"));
			return;
		}
		JSONArray result = ActivityDataHelper.resultArray(answer);
		List<DiscussVO> list = ActivityRecord.getDiscussList(record);
		// Only page 1 clears, so later pages append below the earlier ones.
		if (page == 1) {
			list.clear();
		}
		Integer activityId = ActivityRecord.getActivityId(record);
		for (int i = 0; i < result.size(); i++) {
			DiscussVO discuss = ActivityDataHelper.toDiscuss(activityId, result.getJSONObject(i));
			// Items with a target user are replies and are skipped here.
			if (discuss.getTargetUser() == null) {
				list.add(discuss);
			}
		}
		PageDataHelper pages = ActivityRecord.getPageHelper(record);
		// The raw result size is used, so skipped replies still count toward a full page.
		pages.setLoaded(page, result.size());
		ActivityRecord.getAdapter(record).notifyDataSetChanged();
		// Shows how many top-level discussions are loaded so far, not a server total.
		ActivityRecord.getDiscussCountView(record).setText(String.valueOf(list.size()));
		ActivityRecord.getListView(record).setPullLoadEnable(pages.hasMore());
		done();
	}

	/**
	 * Runs on failure, error and success alike, so the list's spinners and the loading dialog
	 * never stay up.
	 */
	private void done() {
		ActivityRecord.getListView(record).stopRefresh();
		ActivityRecord.getListView(record).stopLoadMore();
		ActivityRecord.runDismissLoadingDialog(record);
	}
}

/*
 * Which constructor was used decides the path. Only one of the two page fields is set, and run
 * branches on it. The select path reads local stores only: it builds the list on the calling
 * thread, then posts a swap into the page's model list to the page's cache service. The about path
 * asks the server for the members and saves each one. On failure, on an error answer or on
 * success, it ends by running RefreshMembersTask directly on the same thread.
 */
package unnamed;

import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityCommentAbout;
import com.em.org.activity.ActivitySelectMem;
import com.em.org.adapter.AdapterModel;
import com.em.org.http.BaseHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a member picker's list. For ActivitySelectMem: the user's friends who are not in the
 * activity yet, none ticked. For ActivityCommentAbout: the activity's members as the server has
 * them (kept on the phone), then shown as RefreshMembersTask shows them.
 */
public class LoadMembersTask implements Runnable, BaseHttp.HttpCallback {

	/**
	 * Exactly one of these is non-null. The HTTP callbacks dereference aboutPage, so they belong
	 * to the about path only.
	 */
	private final ActivitySelectMem selectPage;
	private final ActivityCommentAbout aboutPage;

	public LoadMembersTask(ActivitySelectMem page) {
		this.selectPage = page;
		this.aboutPage = null;
	}

	public LoadMembersTask(ActivityCommentAbout page) {
		this.selectPage = null;
		this.aboutPage = page;
	}

	@Override
	public void run() {
		if (selectPage != null) {
			loadFriends();
		} else {
			// A missing extra gives -1.
			Integer activityId = aboutPage.getIntent().getIntExtra("activityId", -1);
			new ActivityDataHelper().queryMembers(activityId, 0, this);
		}
	}

	private void loadFriends() {
		Integer activityId = ActivitySelectMem.getActivityId(selectPage);
		ActivityMemberDao members = new ActivityMemberDao();
		final List<AdapterModel> friends = new ArrayList<AdapterModel>();
		for (AdapterModel model : new RelationDao().getFriendModels()) {
			// A friend is kept only when this activity has no member record for them. The kept
			// model's own type is overwritten to not-picked.
			if (members.findMember(activityId, model.getMid()) == null) {
				model.setType(MemberListAdapter.TYPE_NOT_PICKED);
				friends.add(model);
			}
		}
		final List<AdapterModel> sorted = AdapterModel.sort(friends);
		ActivitySelectMem.getCacheService(selectPage).post(new Runnable() {
			@Override
			public void run() {
				ArrayList<AdapterModel> models = ActivitySelectMem.getModels(selectPage);
				// The page's list object is refilled in place rather than replaced.
				models.clear();
				models.addAll(sorted);
				ActivitySelectMem.getAdapter(selectPage).notifyDataSetChanged();
				ActivitySelectMem.runUpdateEmptyState(selectPage, models);
			}
		});
	}

	@Override
	public void onHttpFailure(int ext) {
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
		new RefreshMembersTask(aboutPage).run();
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		// An error answer saves nothing, but the list is still refreshed from what is stored.
		if (ActivityDataHelper.isSuccess(answer)) {
			Integer activityId = aboutPage.getIntent().getIntExtra("activityId", -1);
			ActivityDataHelper helper = new ActivityDataHelper();
			JSONArray result = ActivityDataHelper.resultArray(answer);
			for (int i = 0; i < result.size(); i++) {
				helper.saveMember(activityId, ActivityDataHelper.toUser(result.getJSONObject(i)), null);
			}
		}
		new RefreshMembersTask(aboutPage).run();
	}

	/** The adapter of ActivityCommentAbout's list. */
	static MemberListAdapter adapterOf(ActivityCommentAbout page) {
		// The cast assumes the list's adapter is a MemberListAdapter.
		ListView list = (ListView) page.findViewById(R.id.country_lvcountry);
		return (MemberListAdapter) list.getAdapter();
	}
}

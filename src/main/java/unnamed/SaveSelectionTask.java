package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivitySelectMem;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * ActivitySelectMem's "完成": invites the friends ticked and the organisation's members (those
 * picked on ActivitySelectOrgMem, else all who can be) to the activity. The server sends each an
 * invitation; on the phone they join the activity's member list. Then the page goes back (to the
 * new activity's page when it was just made). With nobody to invite it just goes back.
 */
public class SaveSelectionTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivitySelectMem page;
	/**
	 * A set, so a friend who is also an organisation member is invited once; insertion order is
	 * kept.
	 */
	private final Set<String> users = new LinkedHashSet<String>();

	public SaveSelectionTask(ActivitySelectMem page) {
		this.page = page;
	}

	@Override
	public void run() {
		Integer activityId = ActivitySelectMem.getActivityId(page);
		Integer orgId = ActivitySelectMem.getOrgId(page);
		users.addAll(ActivitySelectMem.getAdapter(page).getPicked());
		// Organisation members are added only for a real organisation id.
		if (orgId != null && orgId != Constants.INVALID_ID) {
			if (ActivitySelectMem.hasSelection(page)) {
				for (MemberInfo member : ActivitySelectMem.getSelectedMembers(page)) {
					// Status 2 means not picked on ActivitySelectOrgMem (see SaveMembersTask).
					if (member.getStatus() != 2) {
						users.add(member.mid);
					}
				}
			} else {
				// With no pick made there, every member SelectMemberCounter returns for the
				// organisation and activity is invited.
				for (AdapterModel model : new SelectMemberCounter().getMembers(orgId, activityId)) {
					users.add(model.getMid());
				}
			}
		}
		// The user is never invited to their own list.
		users.remove(AppContext.me());
		// Nobody left: the page goes back without a request.
		if (users.isEmpty()) {
			ActivitySelectMem.getCacheService(page).post(new Runnable() {
				@Override
				public void run() {
					ActivitySelectMem.runNavigateBack(page);
				}
			});
			return;
		}
		new ActivityDataHelper().invite(activityId, users, 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		// The button works again so the user can retry.
		page.enableRightTv();
		AppContext.getInstance().showToast("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			page.enableRightTv();
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "邀请失败"));
			return;
		}
		Integer activityId = ActivitySelectMem.getActivityId(page);
		ActivityDataHelper helper = new ActivityDataHelper();
		UserDao userDao = new UserDao();
		for (String user : users) {
			User found = userDao.findUser(user);
			// A user unknown to UserDao is stored as a new User built from the account and the id.
			helper.saveMember(activityId, found != null ? found : new User(AppContext.me(), user), null);
		}
		ConfigUtils.putFlag("DAO_MEMBER_UPDATE", true);
		ConfigUtils.putFlag("TAG_ACTIVITY_UPDATE", true);
		// The count excludes the user, who was removed above.
		AppContext.getInstance().showToast("已邀请" + users.size() + "人");
		ActivitySelectMem.runNavigateBack(page);
	}
}

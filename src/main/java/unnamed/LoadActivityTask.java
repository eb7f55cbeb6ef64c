/*
 * Requests ActivityRecord's activity detail and fills the page from the answer. If the user has
 * joined, it also saves the activity and its creator locally and requests the member list, whose
 * answer comes back to this same callback. The request codes DETAIL and MEMBERS tell the two
 * answers apart. The loading dialog closes on any detail answer or detail failure. An answer with
 * the ACTIVITY_NOT_EXIST error removes the activity locally and closes the page.
 */
package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityRecord;
import com.em.org.entity.ActivityMember;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.ActivityBaseVO;
import com.em.org.model.ActivityDetailVO;

import org.apache.commons.lang.StringUtils;

/**
 * Loads ActivityRecord's activity from the server and shows it: title, poster, how many take part,
 * and the sign-up row or the members row depending on whether the user has joined. A joined
 * activity is kept in the user's calendar, with its members. An activity the server no longer
 * has is dropped from the phone and the page closes.
 */
public class LoadActivityTask implements Runnable, BaseHttp.HttpCallback {

	/**
	 * Request codes passed as ext to the HTTP calls and handed back to both callbacks.
	 */
	private static final int DETAIL = 1;
	private static final int MEMBERS = 2;

	private final ActivityRecord record;

	public LoadActivityTask(ActivityRecord record) {
		this.record = record;
	}

	@Override
	public void run() {
		ActivityRecord.getDataHelper(record).queryDetail(ActivityRecord.getActivityId(record), DETAIL, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		// Only a failed detail request tells the user; a failed member request leaves the page as
		// it is.
		if (ext == DETAIL) {
			AppContext.getInstance().showToast("网络连接失败，请稍后再试");
			ActivityRecord.runDismissLoadingDialog(record);
		}
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (ext == MEMBERS) {
			saveMembers(answer);
			return;
		}
		// Dismissed before the result is checked, so the dialog closes on errors too.
		ActivityRecord.runDismissLoadingDialog(record);
		JSONObject data = answer == null ? null : answer.getJSONObject("data");
		JSONObject result = data == null ? null : data.getJSONObject("result");
		if (!ActivityDataHelper.isSuccess(answer) || result == null) {
			AppContext.getInstance().showToast(ActivityDataHelper.messageOf(answer, "活动加载失败"));
			if (answer != null && answer.getIntValue("errorId") == HttpResultModel.ACTIVITY_NOT_EXIST) {
				ActivityRecord.getDataHelper(record).removeActivity(ActivityRecord.getActivityId(record));
				record.finish();
			}
			return;
		}
		Integer activityId = ActivityRecord.getActivityId(record);
		ActivityDetailVO detail = ActivityDataHelper.toDetail(activityId, result);
		ActivityBaseVO activity = detail.getActivity();
		// A null hasJoin counts as not joined, so the sign-up row is shown.
		boolean joined = detail.getHasJoin() != null && detail.getHasJoin() == 1;
		ActivityRecord.setActivity(record, activity);
		ActivityRecord.setCreator(record, detail.getBuilder());
		ActivityRecord.setOrgInfo(record, detail.getOrg());
		ActivityRecord.setMemberCount(record, detail.getMember());
		ActivityRecord.setHasJoined(record, joined);

		ActivityRecord.getTitleView(record).setText(activity.getTitle());
		if (!StringUtils.isBlank(activity.getPoster())) {
			ActivityRecord.getBitmapUtils(record).display(ActivityRecord.getPosterView(record),
					activity.getPoster() + "!w400X");
		}
		ActivityRecord.getMemberCountView(record).setText(detail.getMember() + "人参加");
		ActivityRecord.getSignupLayout(record).setVisibility(joined ? View.GONE : View.VISIBLE);
		ActivityRecord.getSignupLayout(record).setEnabled(true);
		ActivityRecord.getMemberLayout(record).setVisibility(joined ? View.VISIBLE : View.GONE);
		if (joined) {
			ActivityDataHelper helper = ActivityRecord.getDataHelper(record);
			// The activity and its creator, with the creator role, are stored before the member
			// list is requested, so that role is already in place when the role-less members
			// arrive.
			helper.saveActivity(activity);
			helper.saveMember(activityId, detail.getBuilder(), ActivityMember.RoleType.ROLE_TYPE_CREATOR);
			helper.queryMembers(activityId, MEMBERS, this);
		}
		// Reached only on a successful detail answer; members are saved later, when their own
		// answer arrives.
		ActivityRecord.runRefreshUnreadBadge(record);
	}

	/** Keeps the activity's members on the phone; roles already given there stay. */
	private void saveMembers(JSONObject answer) {
		if (!ActivityDataHelper.isSuccess(answer)) {
			return;
		}
		Integer activityId = ActivityRecord.getActivityId(record);
		ActivityDataHelper helper = ActivityRecord.getDataHelper(record);
		JSONArray members = ActivityDataHelper.resultArray(answer);
		// An empty member array saves nothing; each member is saved with a null role.
		for (int i = 0; i < members.size(); i++) {
			User user = ActivityDataHelper.toUser(members.getJSONObject(i));
			helper.saveMember(activityId, user, null);
		}
	}
}

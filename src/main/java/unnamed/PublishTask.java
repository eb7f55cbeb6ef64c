/*
 * Publishes a new activity in steps. run reads the form and checks the times, uploads a picked
 * photo first when there is no poster address yet, and send then posts the form through the
 * screen's publisher, with this object as the HTTP callback. A successful answer yields the event
 * id, from which a local activity record and a creator membership for the current user are saved.
 * Update flags are then raised, and the member picker opens in create mode while this screen
 * finishes. Each failure goes through fail, which re-enables the publish button.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityPublish;
import com.em.org.activity.ActivitySelectMem;
import com.em.org.entity.ActivityMember;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.model.ActivityBaseVO;

import org.apache.commons.lang.StringUtils;

/**
 * ActivityPublish's "发起": sends the new activity (title, time, place, description, poster, label,
 * organisation) to the server, stores it in the user's calendar with the user as its creator and
 * goes on to invite members (ActivitySelectMem in create mode). A poster still on the phone is
 * uploaded first. A failure is shown and the button works again.
 */
public class PublishTask implements Runnable, BaseHttp.HttpCallback, ActivityDataHelper.UploadCallback {

	private final ActivityPublish activity;
	/**
	 * Title, times and address are read once in run and kept here, so the values sent and the
	 * values later saved locally are the same.
	 */
	private String title;
	private Long beginTime;
	private Long endTime;
	private String address;

	public PublishTask(ActivityPublish activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		title = ActivityPublish.getTitleEdit(activity).getText().toString().trim();
		beginTime = ActivityPublish.getTimeDialog(activity).getStartTime();
		endTime = ActivityPublish.getTimeDialog(activity).getEndTime();
		address = ActivityPublish.getDescEdit(activity).getText().toString().trim();
		// Either time may be null, and then no order check is made; with begin 2000 and end 1000
		// the task stops here.
		if (beginTime != null && endTime != null && endTime < beginTime) {
			fail("结束时间不能早于开始时间");
			return;
		}
		String poster = ActivityPublish.getHaibaoPath(activity);
		String photo = ActivityPublish.getPhotoPath(activity);
		if (StringUtils.isBlank(poster) && !StringUtils.isBlank(photo)) {
			// The picked picture has not been uploaded yet.
			ActivityDataHelper.upload(photo, null, this);
		} else {
			// When no picture was picked at all, poster may be blank here and is sent as it is.
			send(poster);
		}
	}

	@Override
	public void onUploaded(String url) {
		// Stored on the screen so that onHttpResponse saves the uploaded address as the poster.
		ActivityPublish.setHaibaoPath(activity, url);
		send(url);
	}

	@Override
	public void onUploadFailed(String message) {
		fail(message);
	}

	private void send(String poster) {
		ActivityPublish.getPublisher(activity).publish(title, beginTime, endTime, address,
				ActivityPublish.getContent(activity), poster, ActivityPublish.getLabelId(activity),
				ActivityPublish.getDimensionId(activity), ActivityPublish.getOrgId(activity), 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		fail("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		JSONObject data = answer == null ? null : answer.getJSONObject("data");
		// An unsuccessful answer and a successful one without a data object both end here, with
		// the default message if the answer carries none.
		if (!ActivityDataHelper.isSuccess(answer) || data == null) {
			fail(ActivityDataHelper.messageOf(answer, "发起失败"));
			return;
		}
		// The same eventId string becomes the integer id used as the local key and is also stored
		// as the group id.
		Integer activityId = ActivityDataHelper.toActivityId(data.getString("eventId"));
		ActivityBaseVO info = new ActivityBaseVO();
		info.setActivityId(activityId);
		info.setTitle(title);
		info.setPoster(ActivityPublish.getHaibaoPath(activity));
		info.setAddress(address);
		info.setContent(ActivityPublish.getContent(activity));
		info.setBegintime(beginTime == null ? null : String.valueOf(beginTime));
		info.setEndtime(endTime == null ? null : String.valueOf(endTime));
		info.setGroupId(data.getString("eventId"));
		ActivityDataHelper helper = ActivityPublish.getPublisher(activity);
		helper.saveActivity(info);
		// Both arguments are the current user's id; the name and profile are filled in only when
		// self info is loaded.
		User me = new User(AppContext.me(), AppContext.me());
		if (AppContext.getSelfInfo() != null) {
			me.setName(AppContext.getSelfInfo().getName());
			me.setProfile(AppContext.getSelfInfo().getProfile());
		}
		helper.saveMember(activityId, me, ActivityMember.RoleType.ROLE_TYPE_CREATOR);
		ConfigUtils.putFlag("TAG_ACTIVITY_UPDATE", true);
		ConfigUtils.setFlag("DAO_SCHEDULE_UPDATE", true);
		if (ActivityPublish.getOrgId(activity) != null) {
			// the organisation's home reloads its activity list (OrgMainActivity.onResume)
			ConfigUtils.setFlag("TAG_ORG_UPDATE", true);
		}
		close();
		AppContext.getInstance().showToast("发起成功");
		Intent intent = new Intent(activity, ActivitySelectMem.class);
		intent.putExtra("tag", ActivitySelectMem.TAG_CREATE);
		intent.putExtra("activityId", activityId);
		intent.putExtra("correlateOrgId", ActivityPublish.getOrgId(activity));
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The work is posted through the screen's data source instead of running inline, because fail
	 * is reached from run, the upload callback and the HTTP callback alike.
	 */
	private void fail(final String message) {
		ActivityPublish.getDataSource(activity).post(new Runnable() {
			@Override
			public void run() {
				close();
				activity.enableRightTv();
				AppContext.getInstance().showToast(message);
			}
		});
	}

	private void close() {
		LoadingDialog dialog = ActivityPublish.getLoadingDialog(activity);
		// A null or already closed dialog is skipped, so close can run more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

/*
 * Reads the edited values from ActivityModify in run(), refuses an end time before the begin time,
 * then sends them with modify() and this task as the callback. On a good answer onHttpResponse
 * saves the edited copy locally, sets the update flags, closes the loading dialog and finishes the
 * page. Every failure path goes through fail(). The changed field links run() to onHttpResponse,
 * so the answer must follow run().
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.activity.ActivityModify;
import com.em.org.http.BaseHttp;
import com.em.org.model.ActivityBaseVO;

import java.util.HashMap;

/**
 * ActivityModify's "完成": sends the changed title, place, time, description and poster to the
 * server, keeps them in the user's calendar, and closes the page (flag TAG_ACTIVITY_UPDATE makes
 * the activity's page load again). A failure is shown and the button works again.
 */
public class SaveActivityTask implements Runnable, BaseHttp.HttpCallback {

	private final ActivityModify page;
	/**
	 * Set only after the time check passes, and the request goes out only after that, so
	 * onHttpResponse always finds it filled.
	 */
	private ActivityBaseVO changed;

	public SaveActivityTask(ActivityModify page) {
		this.page = page;
	}

	@Override
	public void run() {
		ActivityBaseVO info = ActivityModify.getActivityInfo(page);
		Long begin = ActivityModify.getTimeDialog(page).getStartTime();
		Long end = ActivityModify.getTimeDialog(page).getEndTime();
		// Either time is null when none was picked, and then no check is made; begin 5000 with end
		// 4000 is refused before anything is sent.
		if (begin != null && end != null && end < begin) {
			fail("结束时间不能早于开始时间");
			return;
		}
		changed = new ActivityBaseVO();
		// Id, group and barcode are copied unchanged from the loaded info, so the locally saved
		// copy keeps them.
		changed.setActivityId(info.getActivityId());
		changed.setGroupId(info.getGroupId());
		changed.setBarcode(info.getBarcode());
		changed.setTitle(ActivityModify.getTitleInput(page).getText().toString().trim());
		changed.setAddress(ActivityModify.getAddressInput(page).getText().toString().trim());
		changed.setContent(ActivityModify.getContent(page));
		changed.setPoster(ActivityModify.getPosterPath(page));
		// A picked time is stored as its decimal millis string (5000 becomes "5000"); an unpicked
		// one keeps the loaded string.
		changed.setBegintime(begin == null ? info.getBegintime() : String.valueOf(begin));
		changed.setEndtime(end == null ? info.getEndtime() : String.valueOf(end));

		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("title", changed.getTitle());
		fields.put("address", changed.getAddress());
		// A null content or poster is sent as "", while the local copy keeps null.
		fields.put("content", changed.getContent() == null ? "" : changed.getContent());
		fields.put("poster", changed.getPoster() == null ? "" : changed.getPoster());
		fields.put("begintime", changed.getBegintime());
		fields.put("endtime", changed.getEndtime());
		ActivityModify.getRequestHelper(page).modify(info.getActivityId(), fields, 0, this);
	}

	@Override
	public void onHttpFailure(int ext) {
		fail("网络连接失败，请稍后再试");
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		JSONObject answer = ActivityDataHelper.parse(res);
		if (!ActivityDataHelper.isSuccess(answer)) {
			fail(ActivityDataHelper.messageOf(answer, "修改失败"));
			return;
		}
		// The local copy is written only after the server accepts the change, never before.
		ActivityModify.getRequestHelper(page).saveActivity(changed);
		ConfigUtils.putFlag("TAG_ACTIVITY_UPDATE", true);
		ConfigUtils.setFlag("DAO_SCHEDULE_UPDATE", true);
		close();
		AppContext.getInstance().showToast("修改成功");
		page.finish();
	}

	/**
	 * The dismiss, the re-enabled button and the toast run as one task posted to the page's data
	 * service, not in the calling thread.
	 */
	private void fail(final String message) {
		ActivityModify.getDataService(page).post(new Runnable() {
			@Override
			public void run() {
				close();
				page.enableRightTv();
				AppContext.getInstance().showToast(message);
			}
		});
	}

	private void close() {
		LoadingDialog dialog = ActivityModify.getLoadingDialog(page);
		// Guards against a null dialog or one already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

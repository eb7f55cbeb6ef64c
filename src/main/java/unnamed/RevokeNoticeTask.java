package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.notice.NoticeDetailActivity;

/**
 * NoticeDetailActivity's "continue" button: answers the notice as attending ("/auth/notify/answer",
 * status 2), which revokes an absence given before. On success the answer is kept in the user's
 * calendar and the screen moves to state 2; on failure the server's message is shown.
 */
public class RevokeNoticeTask implements Runnable, BaseHttp.HttpCallback {

    private static final int STATE_ATTEND = 2;

    private final NoticeDetailActivity activity;
    private final Integer notifyId;

    public RevokeNoticeTask(NoticeDetailActivity activity, Integer notifyId) {
        this.activity = activity;
        this.notifyId = notifyId;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("notifyId", notifyId);
        // Status 2 is "attending", the same value as STATE_ATTEND in the screen's answer states.
        params.put("status", STATE_ATTEND);
        new BaseHttp().post("/auth/notify/answer", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // The dialog closes on both paths.
        NoticeDetailActivity.getProgressDialog(activity).dismiss();
        // With no answer, the message of an empty result model is shown.
        AppContext.getInstance().showToast(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        NoticeDetailActivity.getProgressDialog(activity).dismiss();
        HttpResultModel result = new HttpResultModel(res);
        // On refusal the screen state and the calendar are left unchanged.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // The screen state and status text change before the item is looked up, so they change
        // even when no item is found.
        NoticeDetailActivity.setRemindState(activity, STATE_ATTEND);
        NoticeDetailActivity.getStatusView(activity).setText("已确认参加");
        // The calendar item is there once the notice has loaded; the state change needs it.
        CalendarItemDao store = NoticeDetailActivity.getCalendarStore(activity);
        // fromType 2 with notifyId finds the notice's item, as in RemindRedoHelper.
        CalendarItem item = store == null ? null : store.findItem(2, notifyId);
        if (item != null) {
            item.setStatus(STATE_ATTEND);
            store.update(item);
            // The buttons follow the new state only once the item has been updated.
            NoticeDetailActivity.applyState(activity, STATE_ATTEND);
        }
        AppContext.getInstance().showToast("已确认参加");
    }
}

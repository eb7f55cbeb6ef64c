package unnamed;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.notice.AbsenceActivity;

/**
 * AbsenceActivity's submit: answers the notice as absent ("/auth/notify/answer", status 3) with
 * the reason typed. On success the answer is kept in the user's calendar and the screen returns
 * RESULT_OK to the notice detail; on failure the server's message is shown and the screen stays.
 */
public class NoticeSubmitTask implements Runnable, BaseHttp.HttpCallback {

    private static final int STATE_ABSENT = 3;

    private final AbsenceActivity activity;
    /**
     * The notice answered; also the key used to find the stored copy in the calendar.
     */
    private final Integer notifyId;
    private final String content;

    public NoticeSubmitTask(AbsenceActivity activity, Integer notifyId, String content) {
        this.activity = activity;
        this.notifyId = notifyId;
        this.content = content;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("notifyId", notifyId);
        params.put("status", STATE_ABSENT);
        // The reason goes through StringEncoder.encode before it is put in the body.
        params.put("reason", StringEncoder.encode(content));
        new BaseHttp().post("/auth/notify/answer", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // The loading dialog is dismissed on both paths.
        AbsenceActivity.getLoadingDialog(activity).dismiss();
        // A result built from no JSON supplies the message shown for a failed connection.
        AppContext.getInstance().showToast(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        AbsenceActivity.getLoadingDialog(activity).dismiss();
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        CalendarItemDao store = new CalendarItemDao();
        // Looked up by kind 2 and the notice id. When no copy is stored, only the server holds the
        // answer.
        CalendarItem item = store.findItem(2, notifyId);
        if (item != null) {
            // The stored status changes only after the server accepted the answer, so the calendar
            // never shows an absence that failed.
            item.setStatus(STATE_ABSENT);
            store.update(item);
        }
        AppContext.getInstance().showToast("已请假");
        // RESULT_OK goes back to the notice detail that started this screen.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.notice.FeedbackActivity;

/**
 * FeedbackActivity's feedback button: the user answers the notice as received and attending
 * ("/auth/notify/answer", status 2). On success the button goes and the lists are loaded again,
 * so the user shows up among those attending; on failure the server's message is shown.
 */
public class SendFeedbackTask implements Runnable, BaseHttp.HttpCallback {

    /**
     * Sent as "status" and stands for attending.
     */
    private static final int STATE_ATTEND = 2;

    private final FeedbackActivity activity;
    private final Integer notifyId;

    public SendFeedbackTask(FeedbackActivity activity, Integer notifyId) {
        this.activity = activity;
        this.notifyId = notifyId;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("notifyId", notifyId);
        params.put("status", STATE_ATTEND);
        new BaseHttp().post("/auth/notify/answer", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        FeedbackActivity.getProgressDialog(activity).dismiss();
        AppContext.getInstance().showToast(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            // On failure the dialog closes and the send button stays, so the user can try again.
            FeedbackActivity.getProgressDialog(activity).dismiss();
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // Hides the send area so the same answer cannot be sent twice.
        FeedbackActivity.getSendLayout(activity).setVisibility(View.GONE);
        AppContext.getInstance().showToast("反馈成功");
        // Reloads the lists so the user shows up among those attending.
        AppContext.getInstance().getExecutor().submit(new LoadFeedbackTask(activity));
    }
}

package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.Feedback;
import com.em.org.model.FeedbackItem;
import com.em.org.notice.FeedbackActivity;

/**
 * Loads FeedbackActivity's answers from the server ("/auth/notify/feedback"): every member the
 * notice went to, with their answer (a Feedback STATUS value) and the reason of an absence. The
 * screen's pages are then made again from them; on failure the server's message is shown.
 */
public class LoadFeedbackTask implements Runnable, BaseHttp.HttpCallback {

    private final FeedbackActivity activity;

    public LoadFeedbackTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("notifyId", FeedbackActivity.getNotifyId(activity));
        new BaseHttp().post("/auth/notify/feedback", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // A network failure shows the message of an empty result model.
        fail(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            fail(result.getMessage());
            return;
        }
        Feedback feedback = JSON.parseObject(result.getDataString(), Feedback.class);
        // A null result list is left null; only the absence reasons are encoded and need decoding.
        if (feedback.getResult() != null) {
            for (FeedbackItem item : feedback.getResult()) {
                item.setReason(StringEncoder.decode(item.getReason()));
            }
        }
        FeedbackActivity.setFeedback(activity, feedback);
        // The progress dialog is not dismissed on this path.
        FeedbackActivity.requestRefresh(activity);
    }

    private void fail(String message) {
        FeedbackActivity.getProgressDialog(activity).dismiss();
        AppContext.getInstance().showToast(message);
    }
}

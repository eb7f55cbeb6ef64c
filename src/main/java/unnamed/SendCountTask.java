/*
 * run posts the request, and exactly one callback then closes the page's progress dialog before
 * any toast, so the dialog closes whether the request fails or succeeds. A success only shows a
 * confirmation toast and changes nothing else on the screen.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.notice.CountingActivity;

/**
 * CountingActivity's "send to mail": asks the server ("/auth/count/send") to mail the count's
 * answers, item by item, to the sender's mail address. The server's answer is shown either way.
 */
public class SendCountTask implements Runnable, BaseHttp.HttpCallback {

    private final CountingActivity activity;
    private final Integer countId;

    public SendCountTask(CountingActivity activity, Integer countId) {
        this.activity = activity;
        this.countId = countId;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        // The request body is just {"countId": countId}.
        params.put("countId", countId);
        new BaseHttp().post("/auth/count/send", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        CountingActivity.getProgressDialog(activity).dismiss();
        // With no response to read, the message comes from a HttpResultModel built from null JSON,
        // so that class's default message is shown.
        AppContext.getInstance().showToast(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        CountingActivity.getProgressDialog(activity).dismiss();
        HttpResultModel result = new HttpResultModel(res);
        // A non-success error id shows the server's own message instead of the confirmation.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        AppContext.getInstance().showToast("统计结果已发送到邮箱");
    }
}

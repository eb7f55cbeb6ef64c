/*
 * Submits a count's answers in one POST and updates CountingActivity's views from the callbacks.
 * Both callbacks first dismiss the activity's progress dialog.
 */
package unnamed;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.Count;
import com.em.org.notice.CountingActivity;

import java.util.ArrayList;

/**
 * Sends CountingActivity's answers ("/auth/count/submit", one {itemId, content} per item). On
 * success the count is marked as answered, the number who answered goes up by one, the submit
 * button goes and the fields are locked; on failure the server's message is shown.
 */
public class SubmitAnswersTask implements Runnable, BaseHttp.HttpCallback {

    private final CountingActivity activity;
    private final Integer countId;
    private final ArrayList<JSONObject> answers;

    public SubmitAnswersTask(CountingActivity activity, Integer countId, ArrayList<JSONObject> answers) {
        this.activity = activity;
        this.countId = countId;
        this.answers = answers;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("countId", countId);
        // The answer list is sent as the items array beside countId.
        params.put("items", answers);
        new BaseHttp().post("/auth/count/submit", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        CountingActivity.getProgressDialog(activity).dismiss();
        // With no answer to read, the message comes from a result model built from null.
        AppContext.getInstance().showToast(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        CountingActivity.getProgressDialog(activity).dismiss();
        HttpResultModel result = new HttpResultModel(res);
        // Any error id other than SUCCESS leaves the count and the views unchanged.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        Count count = CountingActivity.getCount(activity);
        count.setHasCount(1);
        // A null count of answerers becomes 1; otherwise it grows by one, so 4 becomes 5 and the
        // label reads "5人已统计".
        count.setCountUser(count.getCountUser() == null ? 1 : count.getCountUser() + 1);
        CountingActivity.getCountView(activity).setText(count.getCountUser() + "人已统计");
        CountingActivity.getSubmitButton(activity).setVisibility(View.GONE);
        // Redraws the rows, which now see the count marked as answered.
        CountingActivity.getAdapter(activity).notifyDataSetChanged();
        activity.setTitle("统计结果");
        AppContext.getInstance().showToast("提交成功");
    }
}

package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.Count;
import com.em.org.model.CountItem;
import com.em.org.notice.CountingActivity;

/**
 * Loads CountingActivity's count from the server ("/auth/count/query"): title, items (what is
 * asked, with this user's answer once given), the number who answered, whether the user has
 * answered (hasCount 1) and whether the user may have the answers sent by mail (showSend 1, the
 * sender). The screen then shows it; on failure the server's message is shown.
 */
public class LoadCountTask implements Runnable, BaseHttp.HttpCallback {

    private final CountingActivity activity;

    public LoadCountTask(CountingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("countId", CountingActivity.getCountId(activity));
        new BaseHttp().post("/auth/count/query", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // A network failure shows the message of an empty result model.
        fail(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        // On a server error the count shown stays as it was.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            fail(result.getMessage());
            return;
        }
        Count count = JSON.parseObject(result.getDataString(), Count.class);
        // Texts come encoded from the server and are decoded before the screen sees them.
        count.setTitle(StringEncoder.decode(count.getTitle()));
        // A count without items gets an empty array, so the loop here and the screen can iterate
        // without a null check.
        if (count.getItems() == null) {
            count.setItems(new CountItem[0]);
        }
        for (CountItem item : count.getItems()) {
            item.setTitle(StringEncoder.decode(item.getTitle()));
            item.setContent(StringEncoder.decode(item.getContent()));
        }
        // The progress dialog is not dismissed on this path.
        CountingActivity.setCount(activity, count);
        CountingActivity.requestRefresh(activity);
    }

    private void fail(String message) {
        CountingActivity.getProgressDialog(activity).dismiss();
        AppContext.getInstance().showToast(message);
    }
}

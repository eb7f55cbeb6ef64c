package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.points.MyPoints;

/**
 * MyPoints' load: asks the server for the signed-in user's points (/auth/user/points, answered
 * with data {points, sign, share, active, rule}: the total and its parts) and fills the screen's
 * texts. The loading dialog closes either way; a refusal or a failed connection is told in a
 * toast and leaves the texts as they were.
 */
public class MyPointsLoadTask implements Runnable, BaseHttp.HttpCallback {

    public static final String PATH = "/auth/user/points";

    private final MyPoints activity;

    public MyPointsLoadTask(MyPoints activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The body is an empty JSON object; the request names no user itself.
        new BaseHttp().post(PATH, "{}", 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // The dialog is closed before anything else on both paths, so it never outlives the
        // answer.
        MyPoints.getLoadingDialog(activity).close(MyPoints.getPointsService(activity));
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        MyPoints.getLoadingDialog(activity).close(MyPoints.getPointsService(activity));
        HttpResultModel result = new HttpResultModel(res);
        // An answer without data is treated like a refusal: the server's message is shown and the
        // texts stay.
        if (result.getErrorId() != HttpResultModel.SUCCESS || result.getDataString() == null) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        JSONObject data = JSON.parseObject(result.getDataString());
        // getIntValue gives 0 for a missing key, so an absent part shows "0".
        MyPoints.getPointsText(activity).setText(String.valueOf(data.getIntValue("points")));
        MyPoints.getSignPointsText(activity).setText(String.valueOf(data.getIntValue("sign")));
        MyPoints.getSharePointsText(activity).setText(String.valueOf(data.getIntValue("share")));
        MyPoints.getActivePointsText(activity).setText(String.valueOf(data.getIntValue("active")));
        MyPoints.getRulePointsText(activity).setText(String.valueOf(data.getIntValue("rule")));
    }
}

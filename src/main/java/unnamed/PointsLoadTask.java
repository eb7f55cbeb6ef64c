package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.points.ActivityGroupPoints;

/**
 * ActivityGroupPoints' load: asks the server for one activity's points (/auth/event/points with
 * {eventId}, answered with data {points, members}: the sum of its participants' points and how
 * many they are) and shows them. An activity the device does not know closes the dialog with a
 * toast; so do a refusal and a failed connection.
 */
public class PointsLoadTask implements Runnable, BaseHttp.HttpCallback {

    public static final String PATH = "/auth/event/points";

    private final ActivityGroupPoints activity;

    public PointsLoadTask(ActivityGroupPoints activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null eventId means the device does not know the activity. Then no request is sent and
        // the dialog closes at once.
        String eventId = ActivityDataHelper.toEventId(ActivityGroupPoints.getActivityId(activity));
        if (eventId == null) {
            ActivityGroupPoints.getLoadingDialog(activity)
                    .close(ActivityGroupPoints.getPointsService(activity));
            AppContext.getInstance().showToast("活动不存在");
            return;
        }
        JSONObject params = new JSONObject();
        params.put("eventId", eventId);
        // The body is {"eventId": id}, and 0 is passed as ext.
        new BaseHttp().post(PATH, JSON.toJSONString(params), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        ActivityGroupPoints.getLoadingDialog(activity)
                .close(ActivityGroupPoints.getPointsService(activity));
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // The dialog closes first on every answer, refusals included.
        ActivityGroupPoints.getLoadingDialog(activity)
                .close(ActivityGroupPoints.getPointsService(activity));
        HttpResultModel result = new HttpResultModel(res);
        // A success without data counts as a refusal and shows the server's message.
        if (result.getErrorId() != HttpResultModel.SUCCESS || result.getDataString() == null) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        JSONObject data = JSON.parseObject(result.getDataString());
        // getIntValue gives 0 for a missing key. For example, {points: 120, members: 4} shows
        // "120" and "4 位参与者的积分之和".
        ActivityGroupPoints.getPointsText(activity).setText(String.valueOf(data.getIntValue("points")));
        ActivityGroupPoints.getRuleText(activity)
                .setText(data.getIntValue("members") + " 位参与者的积分之和");
    }
}

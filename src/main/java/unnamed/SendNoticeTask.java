package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.PartNotifyItem;
import com.em.org.notice.SendNoticeActivity;

/**
 * Sends SendNoticeActivity's notice to the server ("/auth/notify/create"): the calendar item's
 * title, content and time range with the sender, targets and extras of the PartNotifyItem. On
 * success the notice goes into the sender's calendar as a notice item (fromType 2, fromId the new
 * notice's id) and the screen closes; on failure the server's message is shown and the send button
 * works again.
 */
public class SendNoticeTask implements Runnable, BaseHttp.HttpCallback {

    private static final int FROM_NOTICE = 2;

    private final SendNoticeActivity activity;
    private final CalendarItem item;
    private final PartNotifyItem partNotifyItem;

    public SendNoticeTask(SendNoticeActivity activity, CalendarItem item, PartNotifyItem partNotifyItem) {
        this.activity = activity;
        this.item = item;
        this.partNotifyItem = partNotifyItem;
    }

    @Override
    public void run() {
        // Starts from the PartNotifyItem's fields. The keys put below replace any key of the same
        // name.
        JSONObject params = (JSONObject) JSON.toJSON(partNotifyItem);
        // Title, content and address are encoded with StringEncoder; the times are sent as they
        // are.
        params.put("title", StringEncoder.encode(item.getTitle()));
        params.put("content", StringEncoder.encode(item.getContent()));
        params.put("begintime", item.getBegintime());
        params.put("endtime", item.getEndtime());
        // The address is only added when the notice has one.
        if (partNotifyItem.getAddress() != null) {
            params.put("address", StringEncoder.encode(partNotifyItem.getAddress()));
        }
        new BaseHttp().post("/auth/notify/create", params.toJSONString(), 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        fail(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            fail(result.getMessage());
            return;
        }
        // fromType 2 and the new notice's id link the calendar item to the notice it came from.
        item.setFromType(FROM_NOTICE);
        item.setFromId(result.getDataJson().getInteger("notifyId"));
        SendNoticeActivity.getCalendarStore(activity).save(item);
        // Tells the calendar views to reload.
        ConfigUtils.setFlag("DAO_SCHEDULE_UPDATE", true);
        SendNoticeActivity.getProgressDialog(activity).dismiss();
        AppContext.getInstance().showToast("通知已发送");
        activity.finish();
    }

    private void fail(String message) {
        SendNoticeActivity.getProgressDialog(activity).dismiss();
        // The send button becomes clickable again so the user can retry.
        SendNoticeActivity.getSendButton(activity).setClickable(true);
        AppContext.getInstance().showToast(message);
    }
}

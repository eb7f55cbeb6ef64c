package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.notice.NoticeDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads NoticeDetailActivity's notice from the server ("/auth/notify/query"): its title, content,
 * times, place and sender, this user's answer (status: 1 none yet, 2 attending, 3 absent; another
 * value when the user is not one of its targets), whether the user may still answer from the
 * feedback page (showSendMsg), and the ids of its vote and count. The notice is kept in the user's
 * calendar (the screen's store, a notice item with the notice's id), added there when missing, so
 * the screen's state changes find it. Then the vote summary is loaded and the views refreshed.
 */
public class LoadNoticeTask implements Runnable, BaseHttp.HttpCallback {

    /**
     * The same type marks the item looked up and the item made, so a later load finds the item
     * made here.
     */
    private static final int FROM_NOTICE = 2;

    private final NoticeDetailActivity activity;
    private final Integer notifyId;

    public LoadNoticeTask(NoticeDetailActivity activity, Integer notifyId) {
        this.activity = activity;
        this.notifyId = notifyId;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("notifyId", notifyId);
        new BaseHttp().post("/auth/notify/query", params.toJSONString(), 0, this);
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
        JSONObject data = result.getDataJson();
        String title = StringEncoder.decode(data.getString("title"));
        String content = StringEncoder.decode(data.getString("content"));
        // Kept as an Integer; a missing status stays null in the screen and the stored item.
        Integer status = data.getInteger("status");

        NoticeDetailActivity.setNoticeTitle(activity, title);
        NoticeDetailActivity.setNoticeContent(activity, content);
        NoticeDetailActivity.setNoticeSender(activity, data.getString("sender"));
        NoticeDetailActivity.setNoticeLocation(activity, StringEncoder.decode(data.getString("address")));
        // The begin time fills the date field and the end time the time field, both as "yyyy-MM-dd
        // HH:mm".
        NoticeDetailActivity.setNoticeDate(activity, format(data.getString("begintime")));
        NoticeDetailActivity.setNoticeTime(activity, format(data.getString("endtime")));
        NoticeDetailActivity.setRemindState(activity, status);
        NoticeDetailActivity.setShowSendMsg(activity, data.getInteger("showSendMsg"));
        NoticeDetailActivity.setVoteId(activity, data.getInteger("voteId"));
        NoticeDetailActivity.setCountId(activity, data.getInteger("countId"));

        CalendarItemDao store = new CalendarItemDao();
        // The screen is given this store, so its state changes save into the same calendar.
        NoticeDetailActivity.setCalendarStore(activity, store);
        // Looked up by type and notice id; when none is found a new item is made and saved below.
        CalendarItem item = store.findItem(FROM_NOTICE, notifyId);
        if (item == null) {
            item = new CalendarItem();
            item.setFromType(FROM_NOTICE);
            item.setFromId(notifyId);
        }
        // Title, content, times and status are overwritten on every load; the times are stored as
        // the server sent them, not formatted.
        item.setTitle(title);
        item.setContent(content);
        item.setBegintime(data.getString("begintime"));
        item.setEndtime(data.getString("endtime"));
        item.setStatus(status);
        // Saves the new item and the existing one alike.
        store.save(item);

        // Asked after the vote id is set above, since the vote summary reads it.
        NoticeDetailActivity.requestDetails(activity, notifyId);
        NoticeDetailActivity.requestRefresh(activity);
    }

    private void fail(String message) {
        NoticeDetailActivity.getProgressDialog(activity).dismiss();
        AppContext.getInstance().showToast(message);
    }

    /** Epoch milliseconds as text, shown as "yyyy-MM-dd HH:mm"; anything else is shown as it is. */
    private static String format(String millis) {
        // A null or non-numeric value throws NumberFormatException and is shown unchanged; null
        // stays null.
        try {
            // The formatter uses the device's default time zone; minutes are the finest unit
            // shown.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }
}

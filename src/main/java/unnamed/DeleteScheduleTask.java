/*
 * Removes a schedule in one of two ways, picked by run. An item with no group id has no server
 * event, so the local removal is posted to the screen's schedule store. Otherwise EventHttp.remove
 * sends the request and answers through this object's onHttpResponse or onHttpFailure. Both ways
 * end in delete(), the only place that touches local data.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.schedule.ScheduleInfoActivity;

/**
 * Deletes the schedule ScheduleInfoActivity shows: its private event on the server
 * ("/auth/event/private/remove"), then, once the server has removed it or no longer knows it, its
 * calendar item and its reminder; the screen closes. A failure keeps everything and says why.
 */
public class DeleteScheduleTask implements Runnable, BaseHttp.HttpCallback {

    private final ScheduleInfoActivity activity;

    public DeleteScheduleTask(ScheduleInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String eventId = ScheduleInfoActivity.getCalendarItem(activity).getGroupId();
        // A null or empty group id means the event never reached the server, so no request is
        // made.
        if (eventId == null || eventId.length() == 0) {
            ScheduleInfoActivity.getScheduleDb(activity).post(new Runnable() {
                @Override
                public void run() {
                    delete();
                }
            });
        } else {
            new EventHttp().remove(eventId, 0, this);
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // With no answer from the server, nothing local is removed and the schedule stays on
        // screen.
        AppContext.getInstance().showToast("删除失败：" + new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        int errorId = result.getErrorId();
        // ACTIVITY_NOT_EXIST counts as done: the server no longer has the event, so the local copy
        // goes as well.
        if (errorId == HttpResultModel.SUCCESS || errorId == HttpResultModel.ACTIVITY_NOT_EXIST) {
            delete();
        } else {
            AppContext.getInstance().showToast("删除失败：" + result.getMessage());
        }
    }

    /**
     * Cancels the reminder and deletes the calendar item, both using the same CalendarItem. It
     * then sets DAO_SCHEDULE_UPDATE so list screens reload, and closes the screen.
     */
    private void delete() {
        CalendarItem item = ScheduleInfoActivity.getCalendarItem(activity);
        ScheduleInfoActivity.getNotifier(activity).cancel(item);
        ScheduleInfoActivity.getCalendarDao(activity).delete(item);
        ConfigUtils.setFlag("DAO_SCHEDULE_UPDATE", true);
        AppContext.getInstance().showToast("日程已删除");
        activity.finish();
    }
}

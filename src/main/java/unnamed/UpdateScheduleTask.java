/*
 * Runs off the screen's thread as a Runnable and is also the HTTP callback for its own request, so
 * run() must come first: it saves the fetched calendar item and repeat value in fields that
 * onHttpResponse later stores. The in-memory item takes the new title, note, times and remind
 * before the request is sent. The database row and the reminder are written only after the server
 * reports success.
 */
package unnamed;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.schedule.ScheduleInfoActivity;
import com.em.org.schedule.ScheduleUpdateActivity;
import com.em.org.widget.datepicker.ChooseTimeDialog;

import java.util.HashMap;

/**
 * Saves ScheduleUpdateActivity's changes: its private event on the server ("/auth/event/modify":
 * title, note, address, remind list, and the poster when a tag was picked), then its calendar item
 * and its reminder; the schedule then opens again in ScheduleInfoActivity. A failure keeps the
 * screen open and says why.
 */
public class UpdateScheduleTask implements Runnable, BaseHttp.HttpCallback {

    /**
     * Both fields are set by run() and read only in onHttpResponse, so each instance serves a
     * single save.
     */
    private final ScheduleUpdateActivity activity;
    private CalendarItem item;
    private Integer redo;

    public UpdateScheduleTask(ScheduleUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        item = ScheduleUpdateActivity.getCalendarItem(activity);
        // With no item there is nothing to send, so the screen is closed through the app handler's
        // post and no request starts.
        if (item == null) {
            AppContext.getInstance().showToast("日程不存在");
            AppContext.getInstance().getHandler().post(activity::finish);
            return;
        }
        String title = ScheduleUpdateActivity.getTitleText(activity);
        ChooseTimeDialog timeDialog = ScheduleUpdateActivity.getTimeDialog(activity);
        RemindRedoHelper helper = ScheduleUpdateActivity.getRemindRedoHelper(activity);
        String note = ScheduleUpdateActivity.getContentEdit(activity).getText().toString();
        String address = ScheduleUpdateActivity.getAddressEdit(activity).getText().toString();
        Integer tagId = ScheduleUpdateActivity.getTagId(activity);
        redo = helper.getRedo();

        // These edits change the fetched item right away; if the request then fails they are never
        // written to CalendarItemDao.
        item.setTitle(title);
        item.setContent(note);
        item.setBegintime(String.valueOf(timeDialog.getStartTime()));
        item.setEndtime(String.valueOf(timeDialog.getEndTime()));
        item.setRemind(helper.getRemind());

        HashMap<String, Object> modified = new HashMap<String, Object>();
        modified.put("eventId", item.getGroupId());
        modified.put("title", title);
        modified.put("content", note);
        modified.put("address", address);
        // The server receives remind times worked out from the start time, the remind choice and
        // the repeat value together, not the raw remind setting.
        modified.put("remind", RemindRedoHelper.toRemindTimes(timeDialog.getStartTime(),
                helper.getRemind(), redo));
        // The poster is sent, and set on the item, only for a picked tag; with the default tag the
        // key is absent and the item's poster stays as it was.
        if (tagId != Constants.DEFAULT_TAG_ID) {
            item.setPoster(new ScheduleTagLoader().iconOf(tagId));
            modified.put("poster", item.getPoster());
        }
        // The ext value 0 is passed to the request and handed back unused to whichever callback
        // below answers.
        new EventHttp().modifyEvent(modified, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // With no response body, the message comes from a result model built from a null JSON
        // object.
        AppContext.getInstance().showToast("修改失败：" + new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        // On any non-success error id only the server's message is shown; nothing is stored and
        // the screen stays open.
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast("修改失败：" + result.getMessage());
            return;
        }
        // The local row is updated first, then the reminder is scheduled from that same item and
        // repeat value, then the DAO_SCHEDULE_UPDATE flag is set in ConfigUtils.
        new CalendarItemDao().update(item);
        new ScheduleNotifier().schedule(item, redo);
        ConfigUtils.setFlag("DAO_SCHEDULE_UPDATE", true);
        AppContext.getInstance().showToast("日程已修改");
        // The info screen is opened with the same calendar id before this screen finishes.
        Intent intent = new Intent(activity, ScheduleInfoActivity.class);
        intent.putExtra("cid", ScheduleUpdateActivity.getCalendarId(activity));
        activity.startActivity(intent);
        activity.finish();
    }
}

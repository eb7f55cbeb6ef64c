package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.schedule.ScheduleAddActivity;
import com.em.org.widget.datepicker.ChooseTimeDialog;

/**
 * Saves the schedule of ScheduleAddActivity. The server keeps it as a private event (title, note,
 * tag icon as poster, address, and the remind list of RemindRedoHelper.toRemindTimes); once it
 * answers, the schedule goes into the account's calendar (a CalendarItem of fromType 1 whose
 * groupId holds the event id), its reminder is set and the screen closes. A failure keeps the
 * screen open and says why.
 */
public class SaveScheduleTask implements Runnable, BaseHttp.HttpCallback {

    /** The fromType of the account's own schedules in the calendar. */
    public static final int FROM_SCHEDULE = 1;

    private final ScheduleAddActivity activity;
    private CalendarItem item;
    /**
     * Kept for onHttpResponse, which passes it to the reminder.
     */
    private Integer redo;

    public SaveScheduleTask(ScheduleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String title = ScheduleAddActivity.getTitleText(activity);
        ChooseTimeDialog timeDialog = ScheduleAddActivity.getTimeDialog(activity);
        RemindRedoHelper helper = ScheduleAddActivity.getRemindRedoHelper(activity);
        String note = ScheduleAddActivity.getNoteView(activity).getText().toString();
        String address = ScheduleAddActivity.getAddressEdit(activity).getText().toString();
        String poster = new ScheduleTagLoader().iconOf(ScheduleAddActivity.getTagId(activity));
        // The item and redo are captured now. Changes made on the screen while the request runs do
        // not alter what is stored.
        redo = helper.getRedo();

        item = new CalendarItem();
        item.setTitle(title);
        item.setContent(note);
        item.setBegintime(String.valueOf(timeDialog.getStartTime()));
        item.setEndtime(String.valueOf(timeDialog.getEndTime()));
        item.setFromType(FROM_SCHEDULE);
        item.setPoster(poster);
        item.setRemind(helper.getRemind());

        // The remind list sent to the server is derived from the start time, the remind and the
        // redo.
        new EventHttp().create4Private(title, note, poster,
                RemindRedoHelper.toRemindTimes(timeDialog.getStartTime(), helper.getRemind(), redo),
                address, null, 0, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        // A connection failure shows the message of a result built from no JSON, after "保存失败：".
        fail(new HttpResultModel((JSONObject) null).getMessage());
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            fail(result.getMessage());
            return;
        }
        // The server's eventId goes into groupId; this is what links the calendar item to the
        // event.
        item.setGroupId(result.getByDataKey("eventId"));
        // The item is stored in the calendar and its reminder set only after the server accepts
        // the event.
        new CalendarItemDao().save(item);
        new ScheduleNotifier().schedule(item, redo);
        ConfigUtils.setFlag("DAO_SCHEDULE_UPDATE", true);
        ScheduleAddActivity.getLoadingDialog(activity).dismiss();
        AppContext.getInstance().showToast("日程已保存");
        activity.finish();
    }

    private void fail(String message) {
        // Only the dialog closes, so the screen stays open for another try.
        ScheduleAddActivity.getLoadingDialog(activity).dismiss();
        AppContext.getInstance().showToast("保存失败：" + message);
    }
}

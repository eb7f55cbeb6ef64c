package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.model.ScheduleVO;
import com.em.org.schedule.ScheduleInfoActivity;

/**
 * Loads the schedule ScheduleInfoActivity shows. Title, times, note and remind come from its
 * calendar item; the address and the redo from its private event on the server (the item's
 * groupId), read with "/auth/event/query". When the server cannot be asked or does not answer,
 * the schedule is shown without them (once, no address) and a toast says so.
 */
public class LoadScheduleTask implements Runnable, BaseHttp.HttpCallback {

    private final ScheduleInfoActivity activity;
    private ScheduleVO schedule;

    public LoadScheduleTask(ScheduleInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CalendarItem item = ScheduleInfoActivity.getCalendarItem(activity);
        schedule = new ScheduleVO();
        schedule.setTitle(item.getTitle());
        schedule.setBegintime(item.getBegintime());
        schedule.setEndtime(item.getEndtime());
        schedule.setContent(item.getContent());
        // A missing remind becomes REMIND_NONE.
        schedule.setRemind(item.getRemind() == null ? RemindRedoHelper.REMIND_NONE : item.getRemind());
        // Once and an empty address are the defaults, kept when the server is not asked or gives
        // nothing.
        schedule.setRedo(RemindRedoHelper.REDO_ONCE);
        schedule.setAddress("");
        String eventId = item.getGroupId();
        // With no groupId there is no private event, so the schedule is shown without asking the
        // server.
        if (eventId == null || eventId.length() == 0) {
            show();
        } else {
            new EventHttp().getDetail(eventId, 0, this);
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // A result built from null stands for "no answer". Its message is the toast text.
        AppContext.getInstance().showToast(new HttpResultModel((JSONObject) null).getMessage());
        show();
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel model = new HttpResultModel(res);
        // A refusal and a success without a result are handled alike: toast, then show the
        // defaults.
        JSONObject event = model.getErrorId() == HttpResultModel.SUCCESS ? model.getResult() : null;
        if (event == null) {
            AppContext.getInstance().showToast(model.getMessage());
        } else {
            // A missing address key sets null, replacing the empty default.
            schedule.setAddress(event.getString("address"));
            JSONArray reminds = event.getJSONArray("remind");
            // Only the first remind entry's type decides the redo. Without one, the redo stays
            // once.
            if (reminds != null && !reminds.isEmpty()) {
                schedule.setRedo(RemindRedoHelper.redoOf(reminds.getJSONObject(0).getString("type")));
            }
        }
        show();
    }

    private void show() {
        // The schedule is stored and bound inside the posted step, whichever path led here.
        ScheduleInfoActivity.getScheduleDb(activity).post(new Runnable() {
            @Override
            public void run() {
                ScheduleInfoActivity.setSchedule(activity, schedule);
                ScheduleInfoActivity.bindSchedule(activity, schedule);
            }
        });
    }
}

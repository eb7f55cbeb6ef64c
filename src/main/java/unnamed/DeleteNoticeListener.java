package unnamed;

import android.view.View;

import com.em.org.AppContext;
import com.em.org.entity.CalendarItem;
import com.em.org.notice.NoticeDetailActivity;

/**
 * The confirm button of NoticeDetailActivity's delete dialog: takes the notice out of the user's
 * calendar (and so out of the notice list and schedule) and closes the screen.
 */
public class DeleteNoticeListener implements View.OnClickListener {

    private final NoticeDetailActivity activity;

    public DeleteNoticeListener(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CalendarItemDao store = NoticeDetailActivity.getCalendarStore(activity);
        // Without the screen's store a new one is used, so the delete still happens.
        if (store == null) {
            store = new CalendarItemDao();
        }
        CalendarItem item = store.findItem(2, NoticeDetailActivity.getNotifyId(activity));
        // When no item matches 2 and the notice id, nothing is deleted, but the toast shows and
        // the screen closes.
        if (item != null) {
            store.delete(item);
        }
        AppContext.getInstance().showToast("通知已删除");
        activity.finish();
    }
}

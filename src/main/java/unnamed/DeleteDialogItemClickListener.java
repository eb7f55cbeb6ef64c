package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.em.org.schedule.ScheduleInfoActivity;

/**
 * Taps in ScheduleInfoActivity's delete menu: the first line is the question, the second ("确定")
 * starts the screen's delete task.
 */
public class DeleteDialogItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Row 0 is the question; only a tap on row 1 deletes.
     */
    private static final int CONFIRM = 1;

    private final ScheduleInfoActivity activity;

    public DeleteDialogItemClickListener(ScheduleInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == CONFIRM) {
            // The delete task runs on the screen's executor; taps on other rows do nothing.
            ScheduleInfoActivity.getExecutor(activity).submit(activity.deleteTask);
        }
    }
}

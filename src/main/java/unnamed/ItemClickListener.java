/*
 * Opens the detail screen for a tapped row of a day's list in the schedule pager. The tap position
 * becomes an index into the shared row list. The row's fromType then picks the target screen and
 * the id extra, and the intent starts from the adapter's context. A row outside the list, an
 * unknown type or a non-numeric value opens nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.em.org.activity.ActivityRecord;
import com.em.org.cal.SchedulePagerAdapter;
import com.em.org.notice.NoticeDetailActivity;
import com.em.org.schedule.ScheduleInfoActivity;

import java.util.HashMap;
import java.util.List;

/**
 * A tap on a row of a day's page opens what the row stands for: a schedule (fromType 1) in
 * ScheduleInfoActivity, a notice (2) in NoticeDetailActivity, an activity (3) in ActivityRecord.
 * The list's pull header comes before the rows.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

    private final SchedulePagerAdapter adapter;
    /**
     * The same list the page shows, read at tap time, so its order must match the rows on screen.
     */
    private final List<HashMap<String, String>> items;

    public ItemClickListener(SchedulePagerAdapter adapter, List<HashMap<String, String>> items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows shift positions: with one pull header, position 3 is index 2.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // Taps on the header (a negative index) and on rows past the list, such as a footer, are
        // ignored.
        if (index < 0 || index >= items.size()) {
            return;
        }
        HashMap<String, String> item = items.get(index);
        Context context = SchedulePagerAdapter.getContext(adapter);
        Intent intent;
        try {
            switch (Integer.parseInt(item.get("fromType"))) {
                case SaveScheduleTask.FROM_SCHEDULE:
                    intent = new Intent(context, ScheduleInfoActivity.class);
                    // Schedules open by their own id, while the notice and activity cases below
                    // use the row's fromId.
                    intent.putExtra("cid", Integer.parseInt(item.get("id")));
                    break;
                case 2:
                    intent = new Intent(context, NoticeDetailActivity.class);
                    intent.putExtra("notifyId", Integer.parseInt(item.get("fromId")));
                    break;
                case 3:
                    intent = new Intent(context, ActivityRecord.class);
                    intent.putExtra("activityId", Integer.parseInt(item.get("fromId")));
                    break;
                default:
                    return;
            }
        } catch (NumberFormatException e) {
            return;
        }
        context.startActivity(intent);
    }
}

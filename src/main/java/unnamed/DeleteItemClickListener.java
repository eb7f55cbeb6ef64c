package unnamed;

import android.view.View;

import com.em.org.notice.CountSettingActivity;

import java.util.List;

/**
 * The delete button of an added item row of CountSettingActivity: takes the row out of the screen
 * and its lists, and shows the add button again, as there is room for one more.
 */
public class DeleteItemClickListener implements View.OnClickListener {

    private final CountSettingActivity activity;
    private final CountItemHolder holder;

    public DeleteItemClickListener(CountSettingActivity activity, CountItemHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<View> itemViews = CountSettingActivity.getItemViews(activity);
        // Rows are matched by their tag being this holder (by identity), as a row's index shifts
        // when others are removed.
        for (int i = 0; i < itemViews.size(); i++) {
            View row = itemViews.get(i);
            if (row.getTag() == holder) {
                CountSettingActivity.getItemContainer(activity).removeView(row);
                // Removing by index inside the loop works only because it returns right after.
                itemViews.remove(i);
                CountSettingActivity.getItemEdits(activity).remove(CountItemHolder.getItemEdit(holder));
                // One fewer item leaves room for another, so the add row is shown again.
                CountSettingActivity.setItemCount(activity, CountSettingActivity.getItemCount(activity) - 1);
                CountSettingActivity.getAddLayout(activity).setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}

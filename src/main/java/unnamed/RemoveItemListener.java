package unnamed;

import android.view.View;

import com.em.org.notice.VoteSettingActivity;

import java.util.List;

/**
 * The delete button of an added option row of VoteSettingActivity: takes the row out of the screen
 * and its lists, lowers the row count and shows the add control again.
 */
public class RemoveItemListener implements View.OnClickListener {

    private final VoteSettingActivity activity;
    private final ItemViewHolder holder;

    public RemoveItemListener(VoteSettingActivity activity, ItemViewHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<View> itemViews = VoteSettingActivity.getItemViews(activity);
        for (int i = 0; i < itemViews.size(); i++) {
            View row = itemViews.get(i);
            // The row is found by identity: its tag is this holder.
            if (row.getTag() == holder) {
                VoteSettingActivity.getOptionsLayout(activity).removeView(row);
                // The row is removed by index, and the loop returns at once, so the shift of later
                // indexes does not matter.
                itemViews.remove(i);
                VoteSettingActivity.getItemEdits(activity).remove(ItemViewHolder.getEditText(holder));
                VoteSettingActivity.setViewCount(activity, VoteSettingActivity.getViewCount(activity) - 1);
                // The add controls are shown again without checking the count. With no matching
                // row, nothing changes.
                VoteSettingActivity.getAddItemLayout(activity).setVisibility(View.VISIBLE);
                VoteSettingActivity.getAddItemView(activity).setVisibility(View.VISIBLE);
                return;
            }
        }
    }
}

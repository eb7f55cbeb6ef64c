package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.em.org.schedule.ScheduleAddActivity;

/**
 * Watches the title box of the schedule add screen. A text a tag put there (the screen clears its
 * tagSelected flag just before) keeps the tag and sets the flag; a change after that is the user's
 * own title, which drops the tag: its id goes back to Constants.DEFAULT_TAG_ID and its icon is
 * hidden.
 */
public class TitleTextWatcher implements TextWatcher {

    private final ScheduleAddActivity activity;

    public TitleTextWatcher(ScheduleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The first change after the screen clears the flag is the tag's own text. Setting the
        // flag makes the next change count as the user's.
        if (!ScheduleAddActivity.isTagSelected(activity)) {
            ScheduleAddActivity.setTagSelected(activity, true);
        } else if (ScheduleAddActivity.getTagId(activity) != Constants.DEFAULT_TAG_ID) {
            ScheduleAddActivity.setTagId(activity, Constants.DEFAULT_TAG_ID);
            ScheduleAddActivity.getTagIcon(activity).setVisibility(View.GONE);
        }
    }
}

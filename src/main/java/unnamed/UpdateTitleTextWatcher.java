package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.em.org.schedule.ScheduleUpdateActivity;

/**
 * Watches the title box of the schedule update screen. A text a tag put there (the screen clears its
 * tagSelected flag just before) keeps the tag and sets the flag; a change after that is the user's
 * own title, which drops the tag: its id goes back to Constants.DEFAULT_TAG_ID and its icon is
 * hidden.
 */
public class UpdateTitleTextWatcher implements TextWatcher {

    private final ScheduleUpdateActivity activity;

    public UpdateTitleTextWatcher(ScheduleUpdateActivity activity) {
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
        // One change uses up the cleared flag. A tag title written in two changes (a clear, then a
        // set) would drop the tag on the second one. Once the id is already the default, further
        // typing skips the reset.
        if (!ScheduleUpdateActivity.isTagSelected(activity)) {
            ScheduleUpdateActivity.setTagSelected(activity, true);
        } else if (ScheduleUpdateActivity.getTagId(activity) != Constants.DEFAULT_TAG_ID) {
            ScheduleUpdateActivity.setTagId(activity, Constants.DEFAULT_TAG_ID);
            ScheduleUpdateActivity.getTagIcon(activity).setVisibility(View.GONE);
        }
    }
}

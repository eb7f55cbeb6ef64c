/*
 * Opens ActivityRecord for the tapped activity, passing its number as the "activityId" extra and
 * starting it from the fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.em.org.activity.ActivityRecord;
import com.em.org.fragment.FindFragment;
import com.em.org.model.ActivityBrevVO;

/** A tap on an activity of a FindFragment page opens the activity (ActivityRecord). */
public class PageItemClickListener implements AdapterView.OnItemClickListener {

    private final FindFragment fragment;
    private final int index;

    public PageItemClickListener(FindFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading through the AdapterView also counts the pull list's header and footer rows.
        // Those rows yield no ActivityBrevVO, so the check below ignores taps on them.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof ActivityBrevVO)) {
            return;
        }
        Intent intent = new Intent(FindFragment.getMainActivity(fragment), ActivityRecord.class);
        intent.putExtra("activityId", ((ActivityBrevVO) item).getActivityId());
        fragment.startActivity(intent);
    }
}

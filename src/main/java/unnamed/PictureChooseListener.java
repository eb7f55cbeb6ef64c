package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.em.org.activity.ActivityPosterSelect;
import com.em.org.organization.OrgInfoEditActivity;

/**
 * The rows of OrgInfoEditActivity's picture panel: its one row, "更改背景图", closes the panel and
 * opens the poster picker, which sends the chosen background back to the screen.
 */
public class PictureChooseListener implements AdapterView.OnItemClickListener {

    private final OrgInfoEditActivity activity;

    public PictureChooseListener(OrgInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The panel hides on any row, so a tap on any row other than 0 only closes it.
        OrgInfoEditActivity.getPictureDialog(activity).hidePanel();
        if (position == 0) {
            Intent intent = new Intent(activity, ActivityPosterSelect.class);
            // The tag marks the pick as the organisation background. It has to stay the value the
            // picker reads.
            intent.putExtra("tag", "TAG_IMG_ORG_BACKGROUND");
            activity.startActivity(intent);
        }
    }
}

/*
 * The tapped position indexes items directly, so items must be the same list, in the same order,
 * that the tapped list shows.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.em.org.friend.LinkCardActivity;
import com.em.org.model.FeedbackItem;
import com.em.org.notice.FeedbackActivity;

import java.util.ArrayList;

/** A member in one of FeedbackActivity's lists: a tap opens their card. */
public class FeedbackItemClickListener implements AdapterView.OnItemClickListener {

    private final FeedbackActivity activity;
    private final ArrayList<FeedbackItem> items;

    public FeedbackItemClickListener(FeedbackActivity activity, ArrayList<FeedbackItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, LinkCardActivity.class);
        // The member's user value is handed to LinkCardActivity under EXTRA_USER.
        intent.putExtra(LinkCardActivity.EXTRA_USER, items.get(position).getUser());
        activity.startActivity(intent);
    }
}

/*
 * Each adapter shows one answer's members, and flag stays fixed for its lifetime. getView reuses
 * recycled rows and resets every part of a row each time: the avatar, the name, and the reason,
 * whose visibility depends on both flag and the item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.model.Feedback;
import com.em.org.model.FeedbackItem;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * One page of FeedbackActivity: the members of one answer (flag, a Feedback STATUS value), each
 * with avatar and name; on the absence page also the reason given.
 */
public class FeedbackItemAdapter extends BaseAdapter {

    /**
     * Held as given, so changes the owner makes to this list appear the next time rows are drawn.
     */
    private final ArrayList<FeedbackItem> items;
    private final Context context;
    private final int flag;
    private final BitmapUtils bitmapUtils;

    public FeedbackItemAdapter(ArrayList<FeedbackItem> items, Context context, int flag) {
        this.items = items;
        this.context = context;
        this.flag = flag;
        // avatar_def is shown while an avatar loads and when it fails.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.avatar_def);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.avatar_def);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeedbackItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated without a parent.
            row = View.inflate(context, R.layout.item_feedback, null);
        }
        FeedbackItem item = items.get(position);
        // The avatar is set on every call, which replaces whatever a recycled row showed.
        bitmapUtils.display((ImageView) row.findViewById(R.id.iv_feedback_avatar), item.getProfile());
        ((TextView) row.findViewById(R.id.tv_feedback_name)).setText(item.getName());
        TextView reasonView = (TextView) row.findViewById(R.id.tv_feedback_reason);
        // A reason shows only on the STATUS_ABSENCE page and only when it is non-empty. Otherwise
        // it is hidden, which also clears a reason left from a recycled row.
        if (flag == Feedback.STATUS_ABSENCE && item.getReason() != null && item.getReason().length() > 0) {
            reasonView.setText(item.getReason());
            reasonView.setVisibility(View.VISIBLE);
        } else {
            reasonView.setVisibility(View.GONE);
        }
        return row;
    }
}

/*
 * Fills rows of R.layout.row_invite from a SparseArray of ActivityInvite. A row's title and poster
 * come from the local calendar's entry for the invite's activity id when one is stored, else from
 * the invite itself. The content line is the same fixed text on every row. setData and clearData
 * replace the array and redraw the list.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.entity.ActivityInvite;
import com.em.org.entity.CalendarItem;
import com.lidroid.xutils.BitmapUtils;

/**
 * Rows of the activity invitation list, in key order: the activity's poster and title as the
 * account's calendar holds them, else as the invitation carries them.
 */
public class InviteListAdapter extends BaseAdapter {

    /** CalendarItem.fromType of an activity. */
    private static final int FROM_ACTIVITY = 3;

    private final Context context;
    private SparseArray<ActivityInvite> invites;
    private final BitmapUtils bitmapUtils;
    /**
     * One DAO per adapter, queried once for each bound row with the activity fromType and the
     * invite's activity id.
     */
    private final CalendarItemDao calendar = new CalendarItemDao();

    public InviteListAdapter(Context context, SparseArray<ActivityInvite> invites, BitmapUtils bitmapUtils) {
        this.context = context;
        this.invites = invites;
        this.bitmapUtils = bitmapUtils;
    }

    public void setData(SparseArray<ActivityInvite> invites) {
        this.invites = invites;
        notifyDataSetChanged();
    }

    public void clearData() {
        invites = new SparseArray<ActivityInvite>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return invites.size();
    }

    @Override
    public ActivityInvite getItem(int position) {
        // get looks the position up as a key, so it returns null when no invite is stored under
        // that number; getView handles that null.
        return invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_invite, parent, false);
        }
        ActivityInvite invite = invites.get(position);
        ImageView poster = (ImageView) convertView.findViewById(R.id.invite_poster);
        TextView title = (TextView) convertView.findViewById(R.id.invite_title);
        TextView content = (TextView) convertView.findViewById(R.id.invite_content);
        // A null invite skips the calendar lookup; the else branch then shows an empty title and
        // passes a null poster to BitmapUtils.
        CalendarItem item = invite == null ? null : calendar.find(FROM_ACTIVITY, invite.getActivityId());
        // When a calendar entry exists, its title and poster replace what the invite carries.
        if (item != null) {
            title.setText(item.getTitle());
            bitmapUtils.display(poster, item.getPoster());
        } else {
            title.setText(invite == null ? "" : invite.getTitle());
            bitmapUtils.display(poster, invite == null ? null : invite.getPoster());
        }
        content.setText("邀请你参加这个活动");
        return convertView;
    }
}

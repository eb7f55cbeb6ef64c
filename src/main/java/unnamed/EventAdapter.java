/*
 * setMessages replaces the data and redraws. getMessage is how a click or long press maps a row
 * back to its message group. Rows are read with valueAt, so the position is an index and rows
 * follow ascending key order. getView decides each row's look through getTypeResource: a non-zero
 * resource means a fixed kind with its own icon and name, while zero means a chat with its avatar
 * and title.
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
import com.em.org.entity.EventMessage;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * EventFragment's rows (layout item_event_message), one per message group: the kind's icon (a
 * chat shows its avatar), its name (a chat its title), the last message, its time and the unread
 * count ("99+" above 99, hidden at 0).
 */
public class EventAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Shared by all rows. It shows default_user_photo while an avatar loads and when loading
     * fails.
     */
    private final BitmapUtils bitmapUtils;
    private SparseArray<EventMessage> messages;

    public EventAdapter(Context context, SparseArray<EventMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_user_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_user_photo);
    }

    public void setMessages(SparseArray<EventMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Index, not key: with keys 5 and 9, position 0 is the group stored under key 5.
     */
    public EventMessage getMessage(int position) {
        return messages.valueAt(position);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_event_message, parent, false);
        }
        EventMessage message = messages.valueAt(position);
        ImageView icon = (ImageView) view.findViewById(R.id.event_item_icon);
        TextView title = (TextView) view.findViewById(R.id.event_item_title);
        TextView content = (TextView) view.findViewById(R.id.event_item_content);
        TextView time = (TextView) view.findViewById(R.id.event_item_time);
        TextView count = (TextView) view.findViewById(R.id.event_item_count);

        // A group with no type is drawn as a chat.
        Integer type = message.getType() != null ? message.getType() : EventMessage.Type.TYPE_CHAT;
        int resource = EventMessage.getTypeResource(type);
        if (resource != 0) {
            icon.setImageResource(resource);
            title.setText(EventMessage.getTypeName(type));
        } else {
            // The default photo is set first so that a recycled row never keeps the previous row's
            // avatar when this profile is empty.
            icon.setImageResource(R.drawable.default_user_photo);
            if (message.getProfile() != null && message.getProfile().length() > 0) {
                bitmapUtils.display(icon, message.getProfile());
            }
            title.setText(message.getTitle());
        }
        content.setText(message.getContent());
        String addTime = message.getAddTime();
        // Only an all-digit time, read as milliseconds, is formatted. Null or any other text gives
        // an empty time.
        time.setText(addTime != null && addTime.matches("\\d+")
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(addTime))) : "");
        // A null count counts as 0. For example, 150 shows "99+", 99 shows "99", and 0 hides the
        // badge.
        int unread = message.getCount() != null ? message.getCount() : 0;
        if (unread > 0) {
            count.setVisibility(View.VISIBLE);
            count.setText(unread <= 99 ? String.valueOf(unread) : "99+");
        } else {
            count.setVisibility(View.GONE);
        }
        return view;
    }
}

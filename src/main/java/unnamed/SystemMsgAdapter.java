/*
 * Binds a SparseArray of system messages to list rows by index, not by key. setData swaps in a new
 * array and reset empties the current one in place, and both refresh the list. The time column
 * goes through MessageTime.format.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.entity.SystemMsg;

/**
 * Rows of the system message list, in key order: title, content and time received.
 */
public class SystemMsgAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final, because setData replaces it. reset clears this array itself, so any caller
     * holding the same SparseArray sees it emptied too.
     */
    private SparseArray<SystemMsg> msgs;

    public SystemMsgAdapter(Context context, SparseArray<SystemMsg> msgs) {
        this.context = context;
        this.msgs = msgs;
    }

    public void setData(SparseArray<SystemMsg> msgs) {
        this.msgs = msgs;
        notifyDataSetChanged();
    }

    /** Empties the list. */
    public void reset() {
        msgs.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public SystemMsg getItem(int position) {
        // valueAt takes an index from 0 to size() - 1, not a key: with keys 5 and 9, position 1 is
        // the message under key 9.
        return msgs.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the message's key or its own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the three text views, so only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_system_msg, parent, false);
        }
        SystemMsg msg = msgs.valueAt(position);
        TextView title = (TextView) convertView.findViewById(R.id.system_msg_title);
        TextView content = (TextView) convertView.findViewById(R.id.system_msg_content);
        TextView time = (TextView) convertView.findViewById(R.id.system_msg_time);
        title.setText(msg.getTitle());
        content.setText(msg.getContent());
        time.setText(MessageTime.format(msg.getRecvtime()));
        return convertView;
    }
}

/*
 * Binds the notices the caller passes to recycled row views: each bind fills the three texts and
 * sets the unread mark from the status. setData swaps in a new list and redraws; getNotice and
 * getItem both read the same list by position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.entity.CalendarItem;

import java.util.List;

/**
 * Rows of the new-notice list: title, content and start time of each notice, with a mark on the
 * notices not read yet (status other than 3, the status a read notice gets).
 */
public class NoticeListAdapter extends BaseAdapter {

    /** CalendarItem.status of a notice that has been read. */
    private static final int STATUS_READ = 3;

    private final Context context;
    /**
     * Held as given, not copied, and must not be null, since getCount calls size on it.
     */
    private List<CalendarItem> notices;

    public NoticeListAdapter(Context context, List<CalendarItem> notices) {
        this.context = context;
        this.notices = notices;
    }

    public CalendarItem getNotice(int position) {
        return notices.get(position);
    }

    public void setData(List<CalendarItem> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public CalendarItem getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered; there is no view holder, so the four
            // views are looked up on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_notice, parent, false);
        }
        CalendarItem notice = notices.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.notice_title);
        TextView content = (TextView) convertView.findViewById(R.id.notice_content);
        TextView time = (TextView) convertView.findViewById(R.id.notice_time);
        View unread = convertView.findViewById(R.id.notice_unread);
        title.setText(notice.getTitle());
        content.setText(notice.getContent());
        // Millisecond text becomes "MM-dd HH:mm"; null shows as empty, and text that is not a
        // number shows unchanged.
        time.setText(MessageTime.format(notice.getBegintime()));
        // A null status counts as unread; for example, status 2 shows the mark and status 3 hides
        // it.
        boolean read = notice.getStatus() != null && notice.getStatus().intValue() == STATUS_READ;
        unread.setVisibility(read ? View.GONE : View.VISIBLE);
        return convertView;
    }
}

/*
 * Each item is a string map. getView reuses convertView when given one, fills the time, title and
 * kind text, and loads the poster through BitmapUtils. updateItems swaps the list and redraws,
 * while setItems only swaps it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of a day's page in the schedule pager: begin time ("hhmm"), kind (by "fromType":
 * 1 schedule, 2 notice, 3 activity), "title" and "poster" of each calendar item.
 */
public class ScheduleListAdapter extends BaseAdapter {

    /**
     * Indexed by fromType minus 1: "1" gives 日程, "3" gives 活动.
     */
    private static final String[] KINDS = {"日程", "通知", "活动"};

    private final Context context;
    private final BitmapUtils bitmapUtils;
    /**
     * The list is held as passed in, not copied.
     */
    private List<HashMap<String, String>> items;

    public ScheduleListAdapter(Context context, List<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        this.bitmapUtils = new BitmapUtils(context);
    }

    public List<HashMap<String, String>> getItems() {
        return items;
    }

    /**
     * Doesn't call notifyDataSetChanged, so the list shown changes only at the next redraw;
     * updateItems does both.
     */
    public void setItems(List<HashMap<String, String>> items) {
        this.items = items;
    }

    /** Shows the given items. */
    public void updateItems(List<HashMap<String, String>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.schedule_list_item, parent, false);
        }
        HashMap<String, String> item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_schedule_time)).setText(item.get("hhmm"));
        ((TextView) view.findViewById(R.id.tv_schedule_title)).setText(item.get("title"));
        ((TextView) view.findViewById(R.id.tv_schedule_kind)).setText(kind(item.get("fromType")));
        ImageView poster = (ImageView) view.findViewById(R.id.iv_schedule_poster);
        String path = item.get("poster");
        // A null or empty poster makes the image INVISIBLE, which keeps its space and hides any
        // image a reused row still shows.
        if (path != null && path.length() > 0) {
            poster.setVisibility(View.VISIBLE);
            bitmapUtils.display(poster, path);
        } else {
            poster.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Any failure maps to "": a null or non-numeric value throws NumberFormatException, and "0" or
     * "4" index out of the array (index -1 or 3).
     */
    private static String kind(String fromType) {
        try {
            return KINDS[Integer.parseInt(fromType) - 1];
        } catch (RuntimeException e) {
            return "";
        }
    }
}

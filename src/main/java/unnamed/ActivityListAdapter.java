/*
 * Feeds a ListView with one row per activity in one of two modes set by the constructor: a list of
 * activities, or a SparseArray of models when the activity list is null. getCount, getItem and
 * getView each test that null to pick the source, so a position indexes the list directly or goes
 * through valueAt on the array. Posters load through a BitmapUtils set after construction; without
 * one every row keeps the default picture.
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
import com.em.org.adapter.AdapterModel;
import com.em.org.model.ActivityBrevVO;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A list of activities, one row each (layout item_activity_list): the poster, the title and a
 * line under it. Built over the activities of a find page (place and publishing time under the
 * title) or over rows of the account's own activities (AdapterModel: name, poster).
 */
public class ActivityListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ActivityBrevVO> activities;
    /**
     * Set only by the model constructor and read through valueAt, so position n is the n-th entry
     * in key order, not key n.
     */
    private SparseArray<AdapterModel> models;
    private BitmapUtils bitmapUtils;

    public ActivityListAdapter(Context context, List<ActivityBrevVO> activities) {
        this.inflater = LayoutInflater.from(context);
        this.activities = activities;
    }

    public ActivityListAdapter(Context context, SparseArray<AdapterModel> models) {
        this.inflater = LayoutInflater.from(context);
        this.activities = null;
        this.models = models;
    }

    public void setBitmapUtils(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    /** Shows these activities instead of the ones shown so far. */
    public void setActivities(List<ActivityBrevVO> list) {
        // Skipped when the same list object comes back, since clearing it first would empty the
        // source and then copy nothing. The list given to the constructor is the one refilled, so
        // anyone still holding it sees the new entries.
        if (activities != list) {
            activities.clear();
            activities.addAll(list);
        }
        notifyDataSetChanged();
    }

    public AdapterModel getModel(int position) {
        return models.valueAt(position);
    }

    @Override
    public int getCount() {
        return activities != null ? activities.size() : models.size();
    }

    @Override
    public Object getItem(int position) {
        return activities != null ? activities.get(position) : models.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_activity_list, parent, false);
        }
        ImageView poster = (ImageView) view.findViewById(R.id.activity_item_poster);
        TextView title = (TextView) view.findViewById(R.id.activity_item_title);
        TextView info = (TextView) view.findViewById(R.id.activity_item_info);
        String image;
        if (activities != null) {
            ActivityBrevVO activity = activities.get(position);
            title.setText(activity.getTitle());
            info.setText(describe(activity));
            image = activity.getPoster();
        } else {
            AdapterModel model = models.valueAt(position);
            title.setText(model.getName());
            info.setText("");
            image = model.getProfile();
        }
        // Reset before any load because rows are recycled; otherwise a row whose image is null or
        // empty would keep the poster of the row it was reused from.
        poster.setImageResource(R.drawable.ac_img_default);
        if (bitmapUtils != null && image != null && image.length() > 0) {
            bitmapUtils.display(poster, image);
        }
        return view;
    }

    /** "place · yyyy-MM-dd HH:mm" of what is known. */
    private static String describe(ActivityBrevVO activity) {
        List<String> parts = new ArrayList<String>();
        if (activity.getAddress() != null && activity.getAddress().length() > 0) {
            parts.add(activity.getAddress());
        }
        String time = activity.getBegintime();
        // Only an all-digit begintime is shown, read as milliseconds since the epoch and formatted
        // in the device's time zone; a missing or non-numeric value just drops the time part.
        if (time != null && time.matches("\\d+")) {
            parts.add(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time))));
        }
        StringBuilder sb = new StringBuilder();
        // The separator goes only between parts: address "Park" with no time gives "Park", both
        // give "Park · <date>", neither gives an empty line.
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(" · ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}

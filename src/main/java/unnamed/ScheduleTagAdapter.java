/*
 * The tag list starts empty, and setTags swaps it without redrawing. getView reuses convertView
 * when given one, sets the title, and loads the icon through BitmapUtils only when there is one.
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
import com.em.org.entity.ScheduleTag;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/** The cells of the schedule screens' tag grid: each tag's icon over its title. */
public class ScheduleTagAdapter extends BaseAdapter {

    private final Context context;
    private final BitmapUtils bitmapUtils;
    /**
     * Starts empty, so getCount is 0 until setTags is called.
     */
    private ArrayList<ScheduleTag> tags = new ArrayList<ScheduleTag>();

    public ScheduleTagAdapter(Context context) {
        this.context = context;
        this.bitmapUtils = new BitmapUtils(context);
    }

    /**
     * Doesn't call notifyDataSetChanged; the caller must redraw the grid for the new tags to show.
     */
    public void setTags(ArrayList<ScheduleTag> tags) {
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the tags change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.schedule_tag_item, parent, false);
        }
        ScheduleTag tag = tags.get(position);
        ((TextView) view.findViewById(R.id.tv_tag_title)).setText(tag.getTitle());
        ImageView icon = (ImageView) view.findViewById(R.id.iv_tag_icon);
        // A null or empty icon starts no load, and the icon view is left as it was.
        if (tag.getIcon() != null && tag.getIcon().length() > 0) {
            bitmapUtils.display(icon, tag.getIcon());
        }
        return view;
    }
}

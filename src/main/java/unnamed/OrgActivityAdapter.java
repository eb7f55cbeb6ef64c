/*
 * Binds activity summaries to recycled list rows and loads each poster through a BitmapUtils that
 * may be set after construction. setData clears and refills the very list given to the
 * constructor, then notifies the list. The caller's list therefore changes along with the
 * adapter's rows.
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
import com.em.org.model.ActivityBrevVO;
import com.lidroid.xutils.BitmapUtils;

import org.apache.commons.lang.StringUtils;

import java.util.List;

/**
 * The rows of OrgMainActivity's activity list: poster, title and place of each activity. The
 * adapter keeps its own list; setData copies the screen's list into it, in the same order.
 */
public class OrgActivityAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The constructor's list itself, not a copy, so the adapter and its creator share one list.
     */
    private final List<ActivityBrevVO> rows;
    private BitmapUtils bitmapUtils;

    public OrgActivityAdapter(Context context, List<ActivityBrevVO> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void setBitmapUtils(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    public void setData(List<ActivityBrevVO> activities) {
        rows.clear();
        rows.addAll(activities);
        // Without this the ListView keeps the old count and draws stale rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled row keeps its old views, so every field is set
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_activity, parent, false);
        }
        ActivityBrevVO vo = rows.get(position);
        ImageView poster = (ImageView) convertView.findViewById(R.id.org_activity_item_poster);
        ((TextView) convertView.findViewById(R.id.org_activity_item_title)).setText(vo.getTitle());
        ((TextView) convertView.findViewById(R.id.org_activity_item_info)).setText(
                StringUtils.isBlank(vo.getAddress()) ? "" : vo.getAddress());
        // Until setBitmapUtils is called, or when the poster address is blank, the placeholder is
        // set explicitly. This keeps a recycled row from showing the previous activity's poster.
        if (bitmapUtils != null && !StringUtils.isBlank(vo.getPoster())) {
            bitmapUtils.display(poster, vo.getPoster());
        } else {
            poster.setImageResource(R.drawable.not_loaded);
        }
        return convertView;
    }
}

/*
 * Binds a list of activity summaries to rows showing a poster, a title and a fixed hint that a
 * long press unlinks the activity. The list is held rather than copied, so removing an entry there
 * and calling notifyDataSetChanged drops the row, as UnlinkActivityTask does. The poster loader is
 * set after construction and may be absent.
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
 * The rows of OrgUncorrelateActivity: poster and title of each of the organisation's activities.
 * It shows the screen's own list, so a row's position is its index there.
 */
public class UncorrelateAdapter extends BaseAdapter {

    private final Context context;
    private final List<ActivityBrevVO> activities;
    /**
     * Null until setBitmapUtils is called, and until then every row shows the default picture.
     */
    private BitmapUtils bitmapUtils;

    public UncorrelateAdapter(Context context, List<ActivityBrevVO> activities) {
        this.context = context;
        this.activities = activities;
    }

    public void setBitmapUtils(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a reused row has every view overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_org_activity, parent, false);
        }
        ActivityBrevVO vo = activities.get(position);
        ImageView poster = (ImageView) convertView.findViewById(R.id.org_activity_item_poster);
        ((TextView) convertView.findViewById(R.id.org_activity_item_title)).setText(vo.getTitle());
        ((TextView) convertView.findViewById(R.id.org_activity_item_info)).setText("长按解除关联");
        // A blank address (null, empty or whitespace, by StringUtils.isBlank) or a missing loader
        // falls back to the built-in picture, which also replaces a poster left on a reused row.
        if (bitmapUtils != null && !StringUtils.isBlank(vo.getPoster())) {
            bitmapUtils.display(poster, vo.getPoster());
        } else {
            poster.setImageResource(R.drawable.detail_default_avatar);
        }
        return convertView;
    }
}

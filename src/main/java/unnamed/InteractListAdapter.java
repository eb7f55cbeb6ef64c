/*
 * Binds interaction models to rows of R.layout.row_interact. The models come from a SparseArray
 * read by index, so rows follow its ascending key order. Each row shows the avatar and poster
 * through BitmapUtils, the name, the decoded content and the formatted time. setData and clearData
 * replace the whole array and ask the list to redraw.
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
import com.lidroid.xutils.BitmapUtils;

/**
 * Rows of the interaction list (InteractListActivity), in key order: who (avatar, name), what they
 * wrote (nameY), when (time) and the activity's poster (extProfile).
 */
public class InteractListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final, because setData and clearData replace the reference. The array passed in is held
     * as given, so changes the caller makes show after the next redraw.
     */
    private SparseArray<AdapterModel> models;
    private final BitmapUtils bitmapUtils;

    public InteractListAdapter(Context context, SparseArray<AdapterModel> models, BitmapUtils bitmapUtils) {
        this.context = context;
        this.models = models;
        this.bitmapUtils = bitmapUtils;
    }

    public void setData(SparseArray<AdapterModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public void clearData() {
        // Assigns a new empty array instead of clearing the held one, so an array the caller still
        // holds keeps its entries.
        models = new SparseArray<AdapterModel>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public AdapterModel getItem(int position) {
        // valueAt takes an index from 0 to size-1, not a key: with keys 5 and 9, position 1 gives
        // the model stored under key 9.
        return models.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, and every view below is set on each call, so a reused row keeps
            // nothing of its old model.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_interact, parent, false);
        }
        AdapterModel model = models.valueAt(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.interact_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.interact_name);
        TextView content = (TextView) convertView.findViewById(R.id.interact_content);
        TextView time = (TextView) convertView.findViewById(R.id.interact_time);
        ImageView poster = (ImageView) convertView.findViewById(R.id.interact_poster);
        bitmapUtils.display(avatar, model.getProfile());
        bitmapUtils.display(poster, model.getExtProfile());
        name.setText(model.getName());
        content.setText(StringEncoder.decode(model.getNameY()));
        time.setText(MessageTime.format(model.getTime()));
        return convertView;
    }
}

/*
 * Shows the organisation models of a SparseArray in storage order. Rows are read by index with
 * valueAt rather than by key, so positions run 0..size-1 whatever the keys are. setData swaps in a
 * new array and redraws; posters load only after setBitmapUtils is called.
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

/** OrgFragment's rows (layout item_link): an organisation's poster and title. */
public class OrgAdapter extends BaseAdapter {

    private final Context context;
    private SparseArray<AdapterModel> models;
    private BitmapUtils bitmapUtils;

    public OrgAdapter(Context context, SparseArray<AdapterModel> models) {
        this.context = context;
        this.models = models;
    }

    public void setBitmapUtils(BitmapUtils bitmapUtils) {
        this.bitmapUtils = bitmapUtils;
    }

    public void setData(SparseArray<AdapterModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public AdapterModel getModel(int position) {
        // valueAt takes an index, not a key, so position must lie in 0..size()-1.
        return models.valueAt(position);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_link, parent, false);
        }
        AdapterModel model = models.valueAt(position);
        // The letter header of item_link is hidden on every bind, recycled rows included, since
        // these rows never show one.
        view.findViewById(R.id.link_item_letter).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.link_item_name)).setText(model.getName());
        ImageView avatar = (ImageView) view.findViewById(R.id.link_item_avatar);
        // The default photo goes in first, so a recycled row never keeps another organisation's
        // image. It stays when no BitmapUtils is set or the profile is null or empty.
        avatar.setImageResource(R.drawable.default_org_photo);
        if (bitmapUtils != null && model.getProfile() != null && model.getProfile().length() > 0) {
            bitmapUtils.display(avatar, model.getProfile());
        }
        return view;
    }
}

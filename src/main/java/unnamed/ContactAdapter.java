/*
 * Fills each row_contact row from the caller's SparseArray of AdapterModel. A recycled row is
 * refilled rather than inflated again. A row shows its letter header only when its sort letter
 * differs from the row above, and its state text from the model's type. setData swaps in a new map
 * and redraws the list.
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
import com.em.org.entity.User;
import com.lidroid.xutils.BitmapUtils;

/**
 * Rows of the contact list, in key order (position i shows key i): the letter the name is filed
 * under (shown on the first row of each letter), avatar, name, and whether the contact uses the
 * app (type User.ISREGIST_TYPE_YES) or can be invited.
 */
public class ContactAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final: setData replaces the whole map, and the adapter reads the caller's map directly,
     * so later changes to it show on the next redraw.
     */
    private SparseArray<AdapterModel> models;
    private final BitmapUtils bitmapUtils;

    public ContactAdapter(Context context, SparseArray<AdapterModel> models) {
        this.context = context;
        this.models = models;
        bitmapUtils = new BitmapUtils(context);
        // The same drawable serves while an avatar loads and when it fails, so a row never shows
        // an empty avatar.
        bitmapUtils.configDefaultLoadingImage(R.drawable.people);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.people);
    }

    public void setData(SparseArray<AdapterModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getCount uses the map's size while getItem and getView look rows up by key, so the keys
        // must run 0 to size-1 for every row to resolve.
        return models.size();
    }

    @Override
    public AdapterModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        }
        AdapterModel model = models.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.contact_letter);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.contact_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.contact_name);
        TextView state = (TextView) convertView.findViewById(R.id.contact_state);
        String sortLetter = model.getSortLetter();
        AdapterModel previous = position > 0 ? models.get(position - 1) : null;
        // Row 0 has no previous row, so its letter always shows. For letters A, A, B, the headers
        // show on rows 0 and 2 only.
        if (previous == null || !sortLetter.equals(previous.getSortLetter())) {
            letter.setText(sortLetter);
            letter.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may have had its header visible, so it is hidden explicitly here.
            letter.setVisibility(View.GONE);
        }
        bitmapUtils.display(avatar, model.getProfile());
        name.setText(model.getName());
        // A null type counts as not registered and shows the invite text.
        if (model.getType() != null && model.getType().intValue() == User.ISREGIST_TYPE_YES) {
            state.setText("已注册");
        } else {
            state.setText("邀请");
        }
        return convertView;
    }
}

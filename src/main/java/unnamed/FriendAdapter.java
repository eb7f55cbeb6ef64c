/*
 * Adapts a SparseArray of models to list rows by index order (valueAt), not by key. A row shows
 * its sort letter as a header only when it is the first row carrying that letter, which
 * getPositionForSection finds by scanning from the start, so the array must be sorted by letter
 * for each header to appear once at the top of its group. Avatars load through the BitmapUtils
 * given to setBitmapUtils; until one is set, or for a model without a profile, the default photo
 * stays.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.lidroid.xutils.BitmapUtils;

/**
 * FriendFragment's rows (layout item_link), in the sorted order they are given: a friend's avatar
 * and name, under the letter they are filed under when they are the first of it. As a
 * SectionIndexer it finds the first row of a letter (for the side bar).
 */
public class FriendAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    private SparseArray<AdapterModel> models;
    private BitmapUtils bitmapUtils;

    public FriendAdapter(Context context, SparseArray<AdapterModel> models) {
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
        TextView letter = (TextView) view.findViewById(R.id.link_item_letter);
        String section = model.getSortLetter();
        // Example: rows with letters A, A, B: row 1's letter maps to row 0, so its header is
        // hidden; row 2's B maps to row 2 itself, so its header shows.
        if (getPositionForSection(section.charAt(0)) == position) {
            letter.setText(section);
            letter.setVisibility(View.VISIBLE);
        } else {
            letter.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.link_item_name)).setText(model.getName());
        ImageView avatar = (ImageView) view.findViewById(R.id.link_item_avatar);
        // The default photo is set first so a recycled row never keeps the previous friend's
        // avatar while the new one loads or when there is none.
        avatar.setImageResource(R.drawable.default_user_photo);
        if (bitmapUtils != null && model.getProfile() != null && model.getProfile().length() > 0) {
            bitmapUtils.display(avatar, model.getProfile());
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** The first row filed under this letter, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < models.size(); i++) {
            if (models.valueAt(i).getSortLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the row's first sort letter, the same value
        // getPositionForSection takes, so the two map between rows and letters.
        return models.valueAt(position).getSortLetter().charAt(0);
    }
}

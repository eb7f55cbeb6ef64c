/*
 * getView reuses a recycled row when one is given and inflates item_dimension only otherwise. Each
 * row is looked up with SparseArray.get, so the position is used as the key: the keys must run
 * from 0 to size minus 1 for every row to find its platform.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.entity.Dimension;

import org.apache.commons.lang.StringUtils;

/**
 * The platforms (dimensions) of PlatformDefaultActivity's list, keyed by their row: one row each
 * with its name and, when it has one, its description.
 */
public class DimensionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Protected so DimensionResultAdapter can replace the whole set in place.
     */
    protected SparseArray<Dimension> dimensions;

    public DimensionAdapter(Context context, SparseArray<Dimension> dimensions) {
        this.context = context;
        this.dimensions = dimensions;
    }

    @Override
    public int getCount() {
        return dimensions.size();
    }

    @Override
    public Dimension getItem(int position) {
        // Looked up by key, not by index. For keys 0, 1, 2, position 1 gives the value stored
        // under key 1.
        return dimensions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dimension, parent, false);
        }
        Dimension dimension = getItem(position);
        TextView nameText = (TextView) view.findViewById(R.id.text_dimension_name);
        TextView contentText = (TextView) view.findViewById(R.id.text_dimension_content);
        nameText.setText(dimension.getName());
        // Blank means null, empty or whitespace only. The else branch makes the view visible again
        // because a recycled row may have been hidden.
        if (StringUtils.isBlank(dimension.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(dimension.getContent());
        }
        return view;
    }
}

/*
 * Backs a list of rules from two parallel lists. The titles list sets the row count and is what
 * getItem returns, and the contents entry at the same position fills the second text of that row.
 * A row is inflated from item_points_rule only when no recycled view is given.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;

import java.util.ArrayList;

/** PointsRule's list: one row per rule, its question above its answer (paired by position). */
public class PointsRuleAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Its size is the row count. The contents list must hold at least as many entries, or getView
     * throws an index error for the rows that have no content.
     */
    private final ArrayList<String> titles;
    private final ArrayList<String> contents;

    public PointsRuleAdapter(Context context, ArrayList<String> titles, ArrayList<String> contents) {
        this.context = context;
        this.titles = titles;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        // Only the title is returned; the content is reached through the same position in
        // contents.
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_points_rule, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_rule_title)).setText(titles.get(position));
        ((TextView) view.findViewById(R.id.text_rule_content)).setText(contents.get(position));
        return view;
    }
}

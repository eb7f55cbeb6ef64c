package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.model.Count;
import com.em.org.model.CountItem;

/**
 * CountingActivity's items: each row shows what is asked and a field for the answer, filled with
 * the answer already given. The rows are made at once, one per item, so getEditTexts holds every
 * item's field in item order; the fields can be edited only until the user has answered
 * (hasCount 1).
 */
public class CountAdapter extends BaseAdapter {

    private final Count count;
    private final View[] rows;
    private final EditText[] editTexts;

    public CountAdapter(Context context, Count count) {
        this.count = count;
        CountItem[] items = count.getItems();
        // All rows are built once and never recycled, so each field keeps its typed text while
        // scrolling. The cost grows with the number of items.
        rows = new View[items.length];
        editTexts = new EditText[items.length];
        for (int i = 0; i < items.length; i++) {
            rows[i] = View.inflate(context, R.layout.item_count_answer, null);
            ((TextView) rows[i].findViewById(R.id.tv_count_item_title)).setText(items[i].getTitle());
            editTexts[i] = (EditText) rows[i].findViewById(R.id.et_count_item_answer);
            editTexts[i].setText(items[i].getContent());
        }
    }

    /**
     * This is the adapter's own array, in item order; callers read the answers by index.
     */
    public EditText[] getEditTexts() {
        return editTexts;
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public CountItem getItem(int position) {
        return count.getItems()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // hasCount is read on every getView, so a change shows on the next redraw. A null value
        // counts as not answered.
        boolean answered = count.getHasCount() != null && count.getHasCount().intValue() == 1;
        editTexts[position].setEnabled(!answered);
        // convertView is ignored; each position always gets its own fixed row.
        return rows[position];
    }
}

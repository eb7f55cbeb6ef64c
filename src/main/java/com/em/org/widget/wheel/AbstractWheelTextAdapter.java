package com.em.org.widget.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose rows show one text each. The row comes from the item layout set with
 * setItemResource (its text view is the one set with setItemTextResource, or the layout itself),
 * or is a plain centred TextView when no layout is set.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    /**
     * 0 means not set; 0 is never a valid resource id.
     */
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index outside the items gives null, not a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled row is kept as it is; only its text is set again.
        View view = convertView;
        if (view == null) {
            if (itemResourceId != 0) {
                view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            } else {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                // setTextSize(float) takes sp, but setPadding takes pixels, so the padding is 8px
                // at any density.
                text.setTextSize(18);
                text.setPadding(0, 8, 0, 8);
                view = text;
            }
        }
        TextView textView = null;
        if (itemTextResourceId != 0) {
            // The view with this id must be a TextView or the cast fails. If there is no such
            // view, findViewById gives null and the row keeps its old text.
            textView = (TextView) view.findViewById(itemTextResourceId);
        } else if (view instanceof TextView) {
            textView = (TextView) view;
        }
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null item text shows as empty.
            textView.setText(text == null ? "" : text);
        }
        return view;
    }
}

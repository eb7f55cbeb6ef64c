/*
 * Builds itself on construction: inflates the panel, fills its list from the given maps, wires
 * shade and cancel to hidePanel, and adds itself to container while hidden. show and its three
 * aliases make both container and panel visible; hidePanel hides only the panel, leaving container
 * as it is. isShowing reads the panel's own visibility.
 */
package com.em.org.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.R;

import java.util.HashMap;
import java.util.List;

/**
 * A menu that rises from the bottom of the screen inside the screen's container: one line per
 * entry (its "NAME" in its "COLOR", the decimal text of a colour int) and a cancel button. The
 * caller handles taps by setting the item listener of getListView(); cancel and taps on the shade
 * above the menu close it.
 */
@SuppressLint("ViewConstructor")
public class DialogBottomFragment extends FrameLayout {

    private final ViewGroup container;
    private final ListView listView;

    public DialogBottomFragment(Context context, AttributeSet attrs, ViewGroup container,
            final List<HashMap<String, String>> items) {
        super(context, attrs);
        this.container = container;
        LayoutInflater.from(context).inflate(R.layout.dialog_bottom_panel, this);
        listView = (ListView) findViewById(R.id.lv_dialog_items);
        listView.setAdapter(new ItemAdapter(context, items));
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        };
        findViewById(R.id.v_dialog_shade).setOnClickListener(close);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(close);
        setVisibility(GONE);
        // Matches the container in both directions; added as its last child, the panel draws above
        // the container's earlier children.
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void show() {
        // The container is made visible too, since the panel inside a hidden container would not
        // show.
        container.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showPanel() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void showMenu() {
        show();
    }

    public void hidePanel() {
        // Only the panel is hidden; the container stays visible after closing.
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private static class ItemAdapter extends BaseAdapter {
        private final Context context;
        private final List<HashMap<String, String>> items;

        ItemAdapter(Context context, List<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids only hold while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                // Inflated against parent but not attached, so the layout's parameters apply and
                // the ListView attaches it itself.
                view = (TextView) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_item,
                        parent, false);
            }
            HashMap<String, String> item = items.get(position);
            view.setText(item.get("NAME"));
            String color = item.get("COLOR");
            if (color != null) {
                // COLOR holds a colour int as decimal text, e.g. "-65536" for opaque red
                // (0xFFFF0000); a non-numeric value throws NumberFormatException.
                view.setTextColor(Integer.parseInt(color));
            }
            return view;
        }
    }
}

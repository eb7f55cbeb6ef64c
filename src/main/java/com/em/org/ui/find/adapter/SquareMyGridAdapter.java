/*
 * Shows each string of the given list in one grid cell, reading the list on every call so that
 * in-place edits appear after notifyDataSetChanged; item ids are simply positions.
 */
package com.em.org.ui.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;

import java.util.ArrayList;

/**
 * Grid of saved square names; it shows the caller's list as it is, so the caller changes that list
 * in place and notifies.
 */
public class SquareMyGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;

    public SquareMyGridAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are inflated once and then recycled, and the text is set on each bind so a reused
        // cell shows its new name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_square_my, parent, false);
        }
        TextView tvSquare = (TextView) convertView.findViewById(R.id.tv_square);
        tvSquare.setText(list.get(position));
        return convertView;
    }
}

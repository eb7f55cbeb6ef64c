/*
 * Fills each newly inflated or recycled row from the scene at that position, reading the title,
 * link and adder's name straight from the entity. getItemId is the position itself, so ids shift
 * whenever the caller's list changes.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.http.result.EventDetailResult;

import java.util.List;

/**
 * The scenes of an event: each row shows the scene's name, its link and who added it. The list is
 * the caller's, not a copy.
 */
public class ScenesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<EventDetailResult.DataEntity.ResultEntity.ScenesEntity> list;

    public ScenesAdapter(Context context, List<EventDetailResult.DataEntity.ResultEntity.ScenesEntity> list) {
        this.inflater = LayoutInflater.from(context);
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
        // Rows are inflated once and then recycled, which is why all three text fields are set on
        // every bind: no text from an earlier scene can survive in a reused row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_event_scene, parent, false);
        }
        EventDetailResult.DataEntity.ResultEntity.ScenesEntity scene = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_scene_title)).setText(scene.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_scene_link)).setText(scene.getLink());
        // A scene with no user, or a user whose name is null, shows an empty adder field, and
        // setting "" each time also clears a recycled row's old name.
        String by = scene.getUser() == null ? "" : scene.getUser().getName();
        ((TextView) convertView.findViewById(R.id.tv_scene_user)).setText(by == null ? "" : by);
        return convertView;
    }
}

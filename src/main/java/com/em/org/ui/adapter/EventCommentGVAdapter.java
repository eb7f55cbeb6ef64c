/*
 * Binds a list of photo addresses to grid cells, each showing a small image through ImgService,
 * and makes each cell open PicViewPagerActivity with the whole list under "photos" and the tapped
 * position under "index". The adapter keeps the caller's list and reads it on every call, so
 * changes to it show after a notify.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.em.org.R;
import com.em.org.photoview.PicViewPagerActivity;
import com.em.org.util.ImgService;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a comment in a grid; a tap opens the viewer on all of them at the tapped one.
 */
public class EventCommentGVAdapter extends BaseAdapter {

    private List<String> photos;
    private Context context;

    public EventCommentGVAdapter(List<String> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid passes one in, and only a fresh cell is
        // inflated, so everything below must reset the image and the listener on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_comment_pic, parent, false);
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic);
        ImgService.displaySize100(iv, photos.get(position), ImgService.littlePicOptions);
        // A new listener replaces the old one on each bind, so a recycled cell opens the position
        // it now shows and not the one it showed before.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is copied at tap time because the extra needs an ArrayList; e.g.
                // tapping the third of five photos sends all five with index 2.
                context.startActivity(new Intent(context, PicViewPagerActivity.class)
                        .putStringArrayListExtra("photos", new ArrayList<>(photos)).putExtra("index", position));
            }
        });
        return convertView;
    }
}

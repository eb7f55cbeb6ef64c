/*
 * Shows a horizontal strip of local image files as thumbnails, each with a delete button.
 * onCreateViewHolder inflates a row and ButterKnife fills the ViewHolder fields. onBindViewHolder
 * loads the file through Universal Image Loader and, once it is decoded, sizes the image and its
 * container to a fixed height that keeps the aspect ratio. The adapter keeps the caller's list
 * reference rather than a copy, so remove and update change what the caller sees. A delete tap
 * removes the entry and then calls the registered RecyclerViewItemListener.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private LayoutInflater inflater = null;
    private List<String> dataList;
    private RecyclerViewItemListener listener = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail memory.
     * considerExifParams makes the loader apply the file's EXIF orientation.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Pixel height every thumbnail is given. It is computed once in the constructor and used in
     * each load callback.
     */
    private int height = 0;

    public PhotoAdapter(Context context, List<String> dataList) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        // Takes 46% of the device height, less 100 times the density. For example, height 1920 and
        // density 3 give 1920*0.46 - 300 = 583.2, truncated to 583.
        height = (int) (AppContext.getInstance().getDeviceHeight() * 0.46 - 100.0F * AppContext.getInstance().getDeviceDensity());
    }

    /**
     * Replaces the held list reference and redraws every row.
     */
    public void update(List<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setRecyclerViewItemListener(RecyclerViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = inflater.inflate(R.layout.item_event_reply_photo, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        String url = dataList.get(position);
        // The position is captured at bind time. Because remove calls notifyDataSetChanged, every
        // row is rebound and gets a fresh listener with its current position. The listener
        // receives the index of the entry that has already been removed.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
                listener.onItemClickListener(v, position);
            }
        });
        // The placeholder is set before loading starts, so a recycled holder does not keep showing
        // the previous row's picture.
        viewHolder.ivProfile.setImageResource(R.mipmap.bg_no);
        imageLoader.displayImage("file://" + url, new ImageViewAware(viewHolder.ivProfile), imageOptions ,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Float division keeps the fraction. For example, a 1200x800 bitmap gives 1.5, so
                // with height 583 the width becomes (int)(874.5) = 874.
                float wHScale = new Float(bitmap.getWidth()) / new Float(bitmap.getHeight());
                ViewGroup.LayoutParams para = viewHolder.ivProfile.getLayoutParams();
                para.height = height;
                para.width = (int) (height * wHScale);
                viewHolder.ivProfile.setLayoutParams(para);
                // The container gets the same width as the image. This is written into its
                // existing params object without a separate setLayoutParams call.
                viewHolder.rlContent.getLayoutParams().width = para.width;
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.rl_content)
        RelativeLayout rlContent;
        @Bind(R.id.iv_profile)
        ImageView ivProfile;
        @Bind(R.id.iv_delete)
        ImageView ivDelete;

        public ViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Deletes the entry from the shared list and redraws every row. An index outside the list
     * makes List.remove throw.
     */
    public void remove(int position) {
        dataList.remove(position);
        notifyDataSetChanged();
    }
}

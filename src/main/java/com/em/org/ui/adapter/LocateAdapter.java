/*
 * Shows address search results in a RecyclerView, one row per BaiduAddress with its name and a
 * city and district line. update swaps in a new list and redraws every row; row taps go to the
 * listener given at construction, with the row's current adapter position.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.em.org.vo.BaiduAddress;

import java.util.List;

public class LocateAdapter extends RecyclerView.Adapter<LocateAdapter.ViewHolder> {
    private LayoutInflater inflater = null;
    private List<BaiduAddress> dataList;
    private RecyclerViewItemListener listener = null;

    public LocateAdapter(Context context, List<BaiduAddress> data, RecyclerViewItemListener listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = data;
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, then refreshes every row.
     */
    public void update(List<BaiduAddress> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_event_address, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BaiduAddress location = dataList.get(position);
        holder.tvName.setText(location.getName());
        // City and district are joined by one space, e.g. city A and district B give "A B"; a null
        // part prints as the text null through string concatenation.
        holder.tvDescription.setText(location.getCity() + " " + location.getDistrict());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvDescription;
        private LinearLayout rlRoot;

        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvDescription = (TextView) v.findViewById(R.id.tv_description);
            rlRoot = (LinearLayout) v.findViewById(R.id.rl_root);
            // Set once per holder; getAdapterPosition is read at tap time, so it reports the row's
            // current position, which can be NO_POSITION while updates are pending.
            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClickListener(view, getAdapterPosition());
                }
            });
        }
    }
}

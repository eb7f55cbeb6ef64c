/*
 * Shows event messages (changes, invitations, praises and discussions) as RecyclerView rows built
 * from EventMsg records. onBindViewHolder picks which parts of a row to show from the message's
 * type string, and for praises and discussions fills a side area with a poster image or a title
 * for the thing acted on. The holder sends taps on the row, the avatar and the reply text to one
 * listener, with the current adapter position. That listener is set separately after construction.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.em.org.R;
import com.em.org.ui.widget.NoScrollGridView;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.em.org.util.ImgService;
import com.em.org.util.TimeUtil;
import com.jalranor.me.database.EventMsg;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater = null;
    private List<EventMsg> dataList;
    /**
     * Stays null until setRecyclerViewItemListener is called; every tap in a holder dereferences
     * it, so it must be set before rows can be clicked.
     */
    private RecyclerViewItemListener listener = null;

    public NewsAdapter(Context context, List<EventMsg> data) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = data;
    }

    /**
     * Swaps the list reference and redraws all rows, with no diffing.
     */
    public void update(List<EventMsg> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    public void setRecyclerViewItemListener(RecyclerViewItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_event_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EventMsg data = dataList.get(position);
        holder.tvPerson.setText(data.getName());
        ImgService.displaySize40(holder.ivPerson, data.getProfile(), ImgService.littleHeadOptions);
        holder.tvTime.setText(TimeUtil.getInstance().formatToMDHM_EN(data.getAddTime()));
        // Holders are recycled, so each case resets the visibility of the views it relies on
        // instead of trusting the previous row's state.
        switch (data.getType()) {
            // Only rlMore is hidden here; tvContent is shown again, since a holder last used for a
            // praise row has its content hidden.
            case "EventModify":
                holder.rlMore.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText(data.getContent());
                break;
            case "EventInvite":
                holder.rlMore.setVisibility(View.GONE);
                holder.tvContent.setVisibility(View.VISIBLE);
                // The invite text puts the message title inside a fixed quoted phrase.
                String invite = "邀请你加入“" + data.getTitle() + "”";
                holder.tvContent.setText(invite);
                break;
            case "EventPraise":
                // Praise rows show the more area with the like icon and first hide content, grid,
                // title and reply; the targetId check below may show the poster or the title
                // again.
                holder.rlMore.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.GONE);
                holder.gvPic.setVisibility(View.GONE);
                holder.tvTitle.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.GONE);
                holder.ivZan.setVisibility(View.VISIBLE);
                // With no targetId a non-empty poster wins over the title, and with neither both
                // stay hidden; with a targetId only the poster is hidden and the title stays
                // hidden from above.
                if (TextUtils.isEmpty(data.getTargetId())) {
                    String poster = data.getPoster();
                    String title = data.getTitle();
                    if (!TextUtils.isEmpty(poster)) {
                        holder.ivPoster.setVisibility(View.VISIBLE);
                        holder.tvTitle.setVisibility(View.GONE);
                        ImgService.displaySize100(holder.ivPoster, poster);
                    } else if (!TextUtils.isEmpty(title)) {
                        holder.ivPoster.setVisibility(View.GONE);
                        holder.tvTitle.setVisibility(View.VISIBLE);
                        holder.tvTitle.setText(title);
                    } else {
                        holder.ivPoster.setVisibility(View.GONE);
                        holder.tvTitle.setVisibility(View.GONE);
                    }
                } else {
                    holder.ivPoster.setVisibility(View.GONE);
                }
                break;
            case "EventDiscuss":
                // Discussion rows always show the reply text and hide the like icon; the content
                // text and the photo grid each appear only when present.
                holder.rlMore.setVisibility(View.VISIBLE);
                holder.ivZan.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);

                String content = data.getContent();
                String photos = data.getPhotos();
                if (!TextUtils.isEmpty(content)) {
                    holder.tvContent.setVisibility(View.VISIBLE);
                    holder.tvContent.setText(content);
                } else {
                    holder.tvContent.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(photos)) {
                    holder.gvPic.setVisibility(View.GONE);
                } else {
                    // photos holds a JSON array of strings; an empty array such as [] hides the
                    // grid the same way an empty string does.
                    List<String> list = JSON.parseArray(photos, String.class);
                    if(list.size() != 0){
                        EventCommentGVAdapter gvAdapter = new EventCommentGVAdapter(list, context);
                        holder.gvPic.setVisibility(View.VISIBLE);
                        holder.gvPic.setAdapter(gvAdapter);
                    }else{
                        holder.gvPic.setVisibility(View.GONE);
                    }

                }
                // With no targetId this makes the same poster-or-title choice as praise rows; with
                // a targetId the side area shows the content of the target instead.
                if (TextUtils.isEmpty(data.getTargetId())) {
                    String poster = data.getPoster();
                    String title = data.getTitle();
                    if (!TextUtils.isEmpty(poster)) {
                        holder.ivPoster.setVisibility(View.VISIBLE);
                        holder.tvTitle.setVisibility(View.GONE);
                        ImgService.displaySize100(holder.ivPoster, poster);
                    } else if (!TextUtils.isEmpty(title)) {
                        holder.ivPoster.setVisibility(View.GONE);
                        holder.tvTitle.setVisibility(View.VISIBLE);
                        holder.tvTitle.setText(title);
                    } else {
                        holder.ivPoster.setVisibility(View.GONE);
                        holder.tvTitle.setVisibility(View.GONE);
                    }
                } else {
                    // The target's text takes the title slot first; only when it is empty does the
                    // first entry of the target's photo array become the poster, e.g. ["a","b"]
                    // shows a.
                    String targetContent = data.getTargetContent();
                    String targetPhotos = data.getTargetPhotos();
                    if(!TextUtils.isEmpty(targetContent)){
                        holder.ivPoster.setVisibility(View.GONE);
                        holder.tvTitle.setVisibility(View.VISIBLE);
                        holder.tvTitle.setText(targetContent);
                    }else if(!TextUtils.isEmpty(targetPhotos)){
                        holder.tvTitle.setVisibility(View.GONE);
                        List<String> list = JSON.parseArray(targetPhotos, String.class);
                        if(list.size() != 0){
                            holder.ivPoster.setVisibility(View.VISIBLE);
                            String poster = list.get(0);
                            ImgService.displaySize100(holder.ivPoster, poster);
                        }else{
                            holder.ivPoster.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_person)ImageView ivPerson;
        @Bind(R.id.tv_person)TextView tvPerson;
        @Bind(R.id.tv_time)TextView tvTime;
        @Bind(R.id.tv_content)TextView tvContent;
        @Bind(R.id.iv_zan)ImageView ivZan;
        @Bind(R.id.iv_poster)ImageView ivPoster;
        @Bind(R.id.tv_title)TextView tvTitle;
        @Bind(R.id.tv_reply)TextView tvReply;
        @Bind(R.id.rl_more) RelativeLayout rlMore;
        @Bind(R.id.gv_pic)NoScrollGridView gvPic;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // One listener instance serves the row, the avatar and the reply text, so the receiver
            // tells them apart by the view passed in.
            NewsItemClickListener itemClickListener = new NewsItemClickListener();
            view.setOnClickListener(itemClickListener);
            ivPerson.setOnClickListener(itemClickListener);
            tvReply.setOnClickListener(itemClickListener);
        }
        private class NewsItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so a moved row reports its current
                // index, or NO_POSITION while changes are pending.
                listener.onItemClickListener(view, getAdapterPosition());
            }
        }
    }
}

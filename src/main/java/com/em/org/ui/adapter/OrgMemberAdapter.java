/*
 * Shows members in a RecyclerView with a name, an avatar, an optional extra line and a choose
 * mark, and reports taps on a row's root layout to the ItemClickListener given at construction.
 * The choose mark appears only when selection display is on and the member is checked. showSelect
 * sets that switch, and the switch is read at bind time.
 */
package com.em.org.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.ui.organization.Member;
import com.em.org.util.ImgService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 成员列表
 */
public class OrgMemberAdapter extends RecyclerView.Adapter<OrgMemberAdapter.ViewHolder> {

    List<Member> memList = null;
    /**
     * Defaults to true, so checked members show their mark until showSelect(false) is called.
     */
    boolean bShowIvChoose = true;

    public OrgMemberAdapter(List<Member> memList, ItemClickListener listener) {
        this.memList = memList;
        this.listener = listener;
    }

    /**
     * Only stores the flag; rows already bound keep their current mark until they are rebound, so
     * callers need to notify the adapter afterwards for the change to show.
     */
    public void showSelect(boolean isShowCheckBox) {
        bShowIvChoose = isShowCheckBox;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_org_member, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Member mem = memList.get(position);
        holder.tvTitle.setText(mem.getName());
        ImgService.displaySize40(holder.ivPic, mem.getProfile(), ImgService.littlePicOptions);
        // Both conditions are needed, and the else branch also hides the mark on a recycled holder
        // that showed it for an earlier member.
        if (bShowIvChoose && mem.isCheck()) {
            holder.iv.setVisibility(View.VISIBLE);
        } else {
            holder.iv.setVisibility(View.GONE);
        }
        //要显示拓展字段的时候显示
        if (TextUtils.isEmpty(mem.getExtra())) {
            holder.tvExtra.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches so a reused holder never keeps the extra line of
            // a previous member.
            holder.tvExtra.setVisibility(View.VISIBLE);
            holder.tvExtra.setText(mem.getExtra());
        }
    }

    @Override
    public int getItemCount() {
        return memList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle = null;
        TextView tvExtra = null;
        CircleImageView ivPic = null;
        LinearLayout llRoot = null;
        ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_name);
            tvExtra = (TextView) itemView.findViewById(R.id.tv_extra);
            ivPic = (CircleImageView) itemView.findViewById(R.id.iv_pic);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
            iv = (ImageView) itemView.findViewById(R.id.iv_choose);

            // The tap goes to the adapter-level listener with getAdapterPosition, which is
            // RecyclerView.NO_POSITION (-1) while the item is being removed or a layout is
            // pending, so the listener may receive -1.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Shared by every holder's click handler and set once in the constructor.
     */
    ItemClickListener listener;

    public interface ItemClickListener {
        public void itemClick(int position);
    }
}

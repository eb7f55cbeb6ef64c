/*
 * Renders organisation notification messages in a RecyclerView, using one layout for all kinds.
 * Binding first maps the message's type string to an index. A second switch then fills the type
 * label, header image, content text and trailing icon for that kind, and for two kinds it reads
 * fields from JSON held in the message's extra string. Acting users' names are tinted with the
 * primary colour through one shared span. Taps and long presses on a row's root are forwarded with
 * the adapter position to a RecyclerViewItemListener.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.R;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.em.org.util.ImgService;
import com.jalranor.me.database.OrgMsg;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 组织每个item 的适配器
 */
public class OrgMsgAdapter extends RecyclerView.Adapter<OrgMsgAdapter.ViewHolder> {

    LayoutInflater inflater = null;
    List<OrgMsg> dataList = null;
    /**
     * One span instance, built from colorPrimary in the constructor, is reused by every
     * showContent call.
     */
    ForegroundColorSpan span = null;

    public OrgMsgAdapter(Context context, List<OrgMsg> list, RecyclerViewItemListener itemListener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = list;
        this.itemListener = itemListener;
        span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_org_msg, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrgMsg msg = dataList.get(position);

        // Indexes 0 to 4 stand for apply, add, remove, modify and role-modify; any other type
        // leaves -1, which matches no case below, so nothing is bound.
        int ptI = -1;
        switch (msg.getType()) {
            case "OrgApply":
                ptI = 0;
                break;
            case "OrgAdd":
                ptI = 1;
                break;
            case "OrgRemove":
                ptI = 2;
                break;
            case "OrgModify":
                ptI = 3;
                break;
            case "OrgRoleModify":
                ptI = 4;
                break;
        }
        switch (ptI) {
            case 0://组织申请消息
                holder.tvType.setText("组织申请");
                // The extra holds JSON with an optional message and a joinWay code.
                String extra = msg.getExtra();
                try {
                    JSONObject js = JSON.parseObject(extra);
                    String message = js.getString("message");
                    // A blank message falls back to generated text built from the applicant's name
                    // and the organisation title.
                    if (!TextUtils.isEmpty(message))
                        holder.tvContent.setText(message);
                    else {
                        //没有自定义消息时使用自动生成的提示
                        String content = msg.getName() + "申请加入您的组织“" + msg.getTitle() + "”";
                        holder.tvContent.setText(content);
                    }
                    String joinWay = js.getString("joinWay");
                    // Only the suffix of joinWay is checked: one ending in Add gets the pressed
                    // add icon and one ending in Apply gets the normal one; anything else keeps
                    // the icon the view already had.
                    if (joinWay.endsWith("Add")) {
                        holder.ivTail.setImageResource(R.mipmap.icon_add_pressed);
                    } else if (joinWay.endsWith("Apply")) {
                        holder.ivTail.setImageResource(R.mipmap.icon_add_normal);
                    }
                    // Reached only when parsing and the joinWay check succeed; any exception, such
                    // as from a missing joinWay, skips this line and leaves the tail's previous
                    // visibility.
                    holder.ivTail.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set outside the try so the applicant's profile picture loads even when the extra
                // cannot be parsed.
                ImgService.displaySize40(holder.ivHeader, msg.getProfile());
                break;
            case 1:
                holder.tvType.setText("您有一个新组织");
                // The non-apply kinds hide the tail icon and show the message's poster rather than
                // a profile picture.
                holder.ivTail.setVisibility(View.GONE);
                ImgService.displaySize40(holder.ivHeader, msg.getPoster());

                try {
                    String joinWay = JSON.parseObject(msg.getExtra()).getString("joinWay");
                    // An Add suffix means a manager added the user, shown with the manager's name
                    // highlighted; an Apply suffix means the user's own request was accepted,
                    // shown as plain text.
                    if (joinWay.endsWith("Add")) {//管理员将用户添加进组织
                        showContent(holder.tvContent, msg.getName(), "将您加入组织“" + msg.getTitle() + "”");
                    } else if (joinWay.endsWith("Apply")) {//用户进入一个组织申请被同意
                        holder.tvContent.setText("组织“" + msg.getTitle() + "”通过了您的申请");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2://移除组织
                holder.tvType.setText("被移除组织");
                holder.ivTail.setVisibility(View.GONE);
                ImgService.displaySize40(holder.ivHeader, msg.getPoster());
                showContent(holder.tvContent, msg.getName(), "将您移出了组织“" + msg.getTitle() + "”");
                break;
            case 3://修改组织
                holder.tvType.setText("组织信息修改");
                holder.ivTail.setVisibility(View.GONE);
                ImgService.displaySize40(holder.ivHeader, msg.getPoster());
                showContent(holder.tvContent, msg.getName(), "修改了组织信息“" + msg.getTitle() + "”");
                break;
            case 4:
                holder.tvType.setText("角色修改");
                holder.ivTail.setVisibility(View.GONE);
                ImgService.displaySize40(holder.ivHeader, msg.getPoster());
                // Role changes show the extra string itself as the content, without JSON parsing.
                holder.tvContent.setText(msg.getExtra());
                break;
        }
    }

    /**
     * Builds name + tailStr and tints only the first name.length() characters; for example, a
     * four-character name colours indexes 0 to 3. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from
     * spreading to text inserted at either edge.
     */
    private void showContent(TextView tvContent, String name, String tailStr) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name + tailStr);
        builder.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlRoot = null;
        CircleImageView ivHeader = null;
        TextView tvType = null;
        TextView tvContent = null;
        ImageView ivTail = null;

        public ViewHolder(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            ivHeader = (CircleImageView) itemView.findViewById(R.id.iv_header);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ivTail = (ImageView) itemView.findViewById(R.id.iv_tail);

            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both handlers pass rlRoot and getAdapterPosition(), which is -1 while the
                    // item is being removed.
                    itemListener.onItemClickListener(rlRoot, getAdapterPosition());
                }
            });

            rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClickListener(rlRoot, getAdapterPosition());
                    // Returning false leaves the long press unconsumed, so the click listener can
                    // also fire when the touch ends.
                    return false;
                }
            });
        }
    }

    RecyclerViewItemListener itemListener = null;

}

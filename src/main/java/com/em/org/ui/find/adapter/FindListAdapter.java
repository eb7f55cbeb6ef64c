/*
 * Adapts a list of ResultEntity items into rows showing the author's avatar and name, a time, a
 * title, an optional poster, a like count, a join count and the square the item came from. getView
 * recycles rows through a ViewHolder kept in the view's tag. It rebinds every field and listener
 * on each call, so values left from a reused row are overwritten. Tapping the avatar opens
 * VisitingCardActivity for that user, and tapping the square name opens SquareMainActivity for
 * that square.
 */
package com.em.org.ui.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.result.FindResult;
import com.em.org.ui.SquareMainActivity;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.util.ImgService;
import com.em.org.util.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FindListAdapter extends BaseAdapter implements BaseHttp.HttpCallback {

    /**
     * Context passed to this adapter, used to inflate rows and start screens.
     */
    private Context context;
    private ArrayList<FindResult.DataEntity.ResultEntity> list;//列表数据
    private boolean isSpecificSquare = false;//如果这个adapter用在某个特定广场,则必须得修改此变量为true，否则将其留在默认值false

    /**
     * This form leaves isSpecificSquare false, so rows show their square link whenever the item
     * names one.
     */
    public FindListAdapter(Context context, ArrayList<FindResult.DataEntity.ResultEntity> list) {
        this.context = context;
        this.list = list;
    }

    public FindListAdapter(Context context, ArrayList<FindResult.DataEntity.ResultEntity> list, boolean isSpecificSquare) {
        this.context = context;
        this.list = list;
        this.isSpecificSquare = isSpecificSquare;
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
        // The row index doubles as the id, so ids only stay stable while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FindResult.DataEntity.ResultEntity data = list.get(position);
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and a new holder
        // is attached as its tag; otherwise the tag set earlier is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_find_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //点头像进入个人信息
        ImgService.displaySize100(holder.civHead, data.getUser().getProfile(), ImgService.littleHeadOptions);
        // A new listener is set on each bind because a recycled row must open the user of its
        // current item, captured through the final data.
        holder.civHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userIntent = new Intent(context, VisitingCardActivity.class);
                userIntent.putExtra("user", data.getUser().getUser());
                context.startActivity(userIntent);
            }
        });
        holder.tvName.setText(data.getUser().getName());
        // Inside a single square the origin line is always hidden; elsewhere it shows only when
        // the item names a square.
        if (isSpecificSquare) {
            holder.llShowSquare.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(data.getSquare())) {
                holder.llShowSquare.setVisibility(View.GONE);
            } else {
                holder.llShowSquare.setVisibility(View.VISIBLE);
                holder.tvActionFrom.setText(data.getSquare());
                holder.tvActionFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent squareIntent = new Intent(context, SquareMainActivity.class);
                        squareIntent.putExtra("squareName", data.getSquare());
                        context.startActivity(squareIntent);
                    }
                });
            }
        }
        //图像链接是否为空,不为空时加载,为空时不可见
        if (!TextUtils.isEmpty(data.getPoster())) {
            ImgService.displaySize100(holder.ivPic, data.getPoster(), ImgService.littlePicOptions);
            holder.ivPic.setVisibility(View.VISIBLE);
        } else {
            holder.ivPic.setVisibility(View.GONE);
        }
        holder.tvLike.setText(data.getPraiseCount() + "");
        holder.tvContent.setText(data.getTitle());
        // Appends the joined-schedule suffix to the count, so an add count of 3 shows as 3
        // followed by that text.
        holder.tvJoinNum.setText(data.getAddCount() + "人加入日程");
        // The creation time goes through Long.valueOf and is then formatted by TimeUtil's
        // getCommentTime.
        holder.tvTime.setText(TimeUtil.getInstance().getCommentTime(Long.valueOf(data.getCtime())));
        return convertView;
    }


    /**
     * Holds one row's child views so recycled rows skip repeated lookups; ButterKnife.bind fills
     * the fields in the constructor.
     */
    static class ViewHolder {
        @Bind(R.id.civ_head) CircleImageView civHead;
        @Bind(R.id.tv_name) TextView tvName;
        @Bind(R.id.tv_time) TextView tvTime;
        @Bind(R.id.tv_content) TextView tvContent;
        @Bind(R.id.tv_join_num) TextView tvJoinNum;
        @Bind(R.id.tv_like) TextView tvLike;
        @Bind(R.id.tv_action_from) TextView tvActionFrom;
        @Bind(R.id.ll_show_square) LinearLayout llShowSquare;
        @Bind(R.id.iv_pic) ImageView ivPic;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {

    }

    @Override
    public void onHttpFailure(int ext) {

    }
}

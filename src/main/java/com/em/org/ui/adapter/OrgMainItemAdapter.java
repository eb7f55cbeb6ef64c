/*
 * Binds a list of event results to rows of a ListView for the main page, using the
 * convertView-plus-tag ViewHolder pattern so a recycled row reuses its looked-up child views. Each
 * row shows the event title, a formatted creation time, the poster user's avatar and name, and an
 * optional poster image. A divider line is hidden on the final row. A static helper turns a
 * build-way code into a display label.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.http.result.OrgEventResult;
import com.em.org.util.ImgService;
import com.em.org.util.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 主页列表的适配器
 */
public class OrgMainItemAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    /**
     * Holds the caller's list by reference, so the caller's later changes show up after
     * notifyDataSetChanged; it must be non-null because getCount calls size on it.
     */
    List<OrgEventResult.DataEntity.ResultEntity> dataList = null;

    public OrgMainItemAdapter(Context context, List<OrgEventResult.DataEntity.ResultEntity> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated, its children
        // are found once and stored in the tag; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_org_main_event, parent, false);
            holder = new ViewHolder();
            holder.vLine = convertView.findViewById(R.id.v_line);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivHeader = (CircleImageView) convertView.findViewById(R.id.iv_header);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The divider is dropped for the last item only; the else branch restores it because a
        // recycled row may have been the last one before.
        if (position == dataList.size() - 1) {//最后一个的时候
            holder.vLine.setVisibility(View.GONE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }
        OrgEventResult.DataEntity.ResultEntity ent = dataList.get(position);
        if (TextUtils.isEmpty(ent.getPoster())) {
            holder.ivPic.setVisibility(View.GONE);
        } else {
            ImgService.displaySize100(holder.ivPic, ent.getPoster());
        }
        holder.tvContent.setText(ent.getTitle());
        holder.tvTime.setText(TimeUtil.getInstance().formatToYMD_EN(ent.getCtime()));
        ImgService.displaySize40(holder.ivHeader, ent.getUser().getProfile(), ImgService.littlePicOptions);
        // A recycled row may have had its picture hidden for an earlier item, so a non-empty
        // poster sets it back to VISIBLE after loading.
        if (TextUtils.isEmpty(ent.getPoster())) {
            holder.ivPic.setVisibility(View.GONE);
        } else {
            ImgService.displaySize100(holder.ivPic, ent.getPoster(), ImgService.littlePicOptions);
            holder.ivPic.setVisibility(View.VISIBLE);
        }
        // Concatenating with an empty string turns the name into a String, so a null name shows as
        // the text null.
        holder.tvName.setText("" + ent.getUser().getName());
        return convertView;
    }

    public class ViewHolder {
        View vLine = null;
        ImageView ivPic = null;
        TextView tvContent = null;
        TextView tvName = null;
        CircleImageView ivHeader = null;
        TextView tvTime = null;
    }

    /**
     * Maps a build-way code to a Chinese label; null or empty input and any unrecognised code fall
     * back to the generic add label, while for example "BuildInWeb" gives the PC-side label. The
     * match is case-sensitive because a Java string switch compares with equals.
     */
    public static String getBuildType(String buildWay) {
        if (TextUtils.isEmpty(buildWay)) {
            return "添加";
        }
        switch (buildWay) {
            case "BuildInApp":
                return "App内创建";
            case "BuildInWeb":
                return "PC端创建";
            case "AddFromWeixin":
                return "从微信添加";
            case "AddFromQQ":
                return "从QQ添加";
            default:
                return "添加";
        }
    }
}

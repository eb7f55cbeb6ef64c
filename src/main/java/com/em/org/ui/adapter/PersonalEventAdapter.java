/*
 * Lists personal events in a ListView, grouped under date headers. adjustData must run over the
 * list before it is shown: it fills each item's day, month name and today flag, and decides which
 * rows start a new date and which close one. getView then picks one of two layouts from viewType
 * and shows the date block (a today marker, or the day and month), an optional poster and the
 * content text. Rows are looked up by position in a SparseArray rather than taken from
 * convertView.
 */
package com.em.org.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.util.ImgService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonalEventAdapter extends BaseAdapter {

    /**
     * Two-digit day and month patterns; getDate relies on the month text matching its 01 to 12
     * cases.
     */
    private static final SimpleDateFormat day = new SimpleDateFormat("dd");

    private static final SimpleDateFormat month = new SimpleDateFormat("MM");

    List<Item> dataList = null;
    SparseArray<View> viewArray = new SparseArray<View>();
    LayoutInflater inflater = null;

    public PersonalEventAdapter(Context context, List<Item> dataList) {
        this.dataList = dataList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Item item = dataList.get(position);
        ViewHolder holder;
        // With no view stored for this position a new row is inflated: NORMAL items use the card
        // layout, and any other viewType, namely LAST, uses the text variant.
        if (viewArray.get(position) == null) {
            holder = new ViewHolder();
            if (Item.NORMAL == item.viewType) {
                view = inflater.inflate(R.layout.item_visiting_card, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_visiting_card_text, parent, false);
            }
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.tvDay = (TextView) view.findViewById(R.id.tv_day);
            holder.tvMonth = (TextView) view.findViewById(R.id.tv_month);
            holder.tvToday = (TextView) view.findViewById(R.id.tv_today);
            holder.rlDate = (RelativeLayout) view.findViewById(R.id.rl_date);
            holder.ivPoster = (ImageView) view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        } else {
            view = viewArray.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // Only the first item of each date group shows the date block, and for today's date a
        // today label replaces the day and month.
        if (item.showDate) {
            holder.rlDate.setVisibility(View.VISIBLE);
            if (item.isToday) {
                holder.tvToday.setVisibility(View.VISIBLE);
                holder.tvDay.setVisibility(View.GONE);
                holder.tvMonth.setVisibility(View.GONE);
            } else {
                holder.tvToday.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.tvMonth.setVisibility(View.VISIBLE);
                holder.tvMonth.setText(item.month);
                holder.tvDay.setText(item.day);
            }
        } else {
            holder.rlDate.setVisibility(View.GONE);
        }
        // Visibility is set in both branches so a reused row never keeps the poster state of
        // another item.
        if (TextUtils.isEmpty(item.poster)) {
            holder.ivPoster.setVisibility(View.GONE);
        } else {
            holder.ivPoster.setVisibility(View.VISIBLE);
            ImgService.displaySize100(holder.ivPoster, item.poster, ImgService.littlePicOptions);
        }
        holder.tvContent.setText(item.content);
        return view;
    }

    /**
     * Processes items in order, and getDate fills the current item first so it can be compared
     * with the previous, already-filled one. For dates 3 Mar, 3 Mar and 5 Mar, items 0 and 2 get
     * showDate true and item 1 gets false, and item 1 becomes LAST because the next date differs.
     * The final item keeps its viewType. A null list is ignored.
     */
    public static void adjustData(List<Item> list) {
        if (list == null) return;
        Item item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            getDate(item);
            if (i == 0) {
                list.get(i).showDate = true;
                continue;
            }
            // Compares month and day only, so the same day in different years falls into one
            // group.
            if (!(list.get(i).month.equals(list.get(i - 1).month) && list.get(i).day.equals(list.get(i - 1).day))) {
                list.get(i).showDate = true;
                list.get(i - 1).viewType = Item.LAST;
            } else {
                list.get(i).showDate = false;
            }
        }
    }

    /**
     * item.time must be epoch milliseconds as a decimal string, or Long.valueOf throws
     * NumberFormatException. Today's day and month are formatted before d is reused for the item's
     * time.
     */
    private static void getDate(Item item) {
        Date d = new Date();
        String thisMonth = month.format(d);
        String thisDay = day.format(d);
        d.setTime(Long.valueOf(item.time));
        item.day = day.format(d);
        item.month = month.format(d);
        // Like the grouping, today is matched on day and month alone; this method only ever sets
        // the flag to true.
        if (thisDay.equals(item.day) && thisMonth.equals(item.month)) {
            item.isToday = true;
        }
        // Replaces the two-digit month with its Chinese name, so 03 becomes the third-month label;
        // this label is what getView displays and what adjustData compares.
        switch (item.month) {
            case "01":
                item.month = "一月";
                break;
            case "02":
                item.month = "二月";
                break;
            case "03":
                item.month = "三月";
                break;
            case "04":
                item.month = "四月";
                break;
            case "05":
                item.month = "五月";
                break;
            case "06":
                item.month = "六月";
                break;
            case "07":
                item.month = "七月";
                break;
            case "08":
                item.month = "八月";
                break;
            case "09":
                item.month = "九月";
                break;
            case "10":
                item.month = "十月";
                break;
            case "11":
                item.month = "十一月";
                break;
            case "12":
                item.month = "十二月";
                break;
        }
    }

    public class ViewHolder {
        TextView tvContent = null, tvDay = null, tvMonth = null, tvToday = null;
        RelativeLayout rlDate = null;
        ImageView ivPoster;
    }

    public static class Item {
        public String content = null;
        public String time = null;
        public String day = null;
        public String month = null;
        /**
         * LAST marks the final item of a date group and is set by adjustData; NORMAL is the
         * default.
         */
        public static final int NORMAL = 1, LAST = 2;
        public int viewType = NORMAL;
        public String eventId;
        public String poster;
        public boolean isToday = false;
        public boolean showDate = false;
    }
}

/*
 * Feeds a ViewPager one list page per day of a DateRange, each a list with pull actions off whose
 * rows are the calendar items stored for that day. A page is inflated on first request and cached
 * by position along with its list adapter. bindItems queries CalendarItemDao, turns each item into
 * a string map, sorts the maps and hands them to the adapter and to a new item click listener.
 * refreshItems later reapplies the adapter's current rows without querying again.
 */
package com.em.org.cal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.em.org.R;
import com.em.org.entity.CalendarItem;
import com.em.org.fragment.ScheduleFragment;
import com.em.org.listview.XBaseListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.CalendarDate;
import unnamed.CalendarItemDao;
import unnamed.DateRange;
import unnamed.ItemClickListener;
import unnamed.ItemComparator;
import unnamed.ScheduleListAdapter;
import unnamed.TimeFormatter;

@SuppressLint("ClickableViewAccessibility")
public class SchedulePagerAdapter extends PagerAdapter {
    private Context context;
    private ScheduleFragment fragment;
    private DateRange months;
    private SparseArray<ScheduleListAdapter> adapters;
    private SparseArray<XBaseListView> listViews;
    private int pendingRefresh = 0;
    private CalendarItemDao itemRepository;
    private LayoutInflater inflater;

    /**
     * Static accessors expose the context and fragment to code that is handed this adapter, as the
     * click listener and comparator are.
     */
    public static Context getContext(SchedulePagerAdapter schedulePagerAdapter) {
        return schedulePagerAdapter.context;
    }

    public static ScheduleFragment getFragment(SchedulePagerAdapter schedulePagerAdapter) {
        return schedulePagerAdapter.fragment;
    }

    public SchedulePagerAdapter(Context context, ScheduleFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.months = new DateRange();
        this.adapters = new SparseArray<ScheduleListAdapter>();
        this.listViews = new SparseArray<XBaseListView>();
        this.itemRepository = new CalendarItemDao();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        XBaseListView view = listViews.get(position);
        if (view == null) {
            view = (XBaseListView) inflater.inflate(R.layout.scheduler_view,null);
            view.setPullRefreshEnable(false);
            view.setPullLoadEnable(false);
            // Starts empty; bindItems fills it right after it is set on the list.
            ScheduleListAdapter adapter = new ScheduleListAdapter(fragment.getActivity(), new ArrayList<HashMap<String,String>>());
            view.setAdapter(adapter);
            adapters.put(position, adapter);
            // The day's text form is the key for the item query, and the same text goes into every
            // row's date field.
            String date = getMonth(position).toString();
            bindItems(view, adapter, date);
            container.addView(view);
            listViews.put(position, view);
        }
        return view;
    }

    /**
     * Each row map holds id, title, fromType, fromId, begintime, endtime, date, hhmm and poster as
     * strings. begintime must parse as a long, because hhmm is formatted from it; otherwise
     * Long.valueOf throws and the page is not built.
     */
    public void bindItems(XBaseListView listView, ScheduleListAdapter adapter, String date) {
        List<HashMap<String, String>> items = new ArrayList<>();
        ArrayList<CalendarItem> calendarItems = itemRepository.queryByDate(date);
        for (int i = 0; i < calendarItems.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            CalendarItem item = calendarItems.get(i);
            map.put("id", String.valueOf(item.getId()));
            map.put("title", item.getTitle());
            map.put("fromType", String.valueOf(item.getFromType()));
            map.put("fromId", String.valueOf(item.getFromId()));
            map.put("begintime", item.getBegintime());
            map.put("endtime", item.getEndtime());
            map.put("date", date);
            map.put("hhmm", TimeFormatter.getInstance().formatHhmm(Long.valueOf(item.getBegintime())));
            map.put("poster", item.getPoster());
            items.add(map);
        }
        // Collections.sort then reorders this same list object in place, after it has been passed
        // to the listener.
        listView.setOnItemClickListener(new ItemClickListener(this, items));
        Collections.sort(items, new ItemComparator(this));
        adapter.setItems(items);
        adapter.updateItems(items);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The entry in adapters stays, but refreshItems needs both entries, so it skips a
        // destroyed page until instantiateItem rebuilds it with a new adapter.
        listViews.remove(position);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Pages count days, not months; getMonth likewise returns the day at a position.
        return months.dayCount();
    }

    public CalendarDate getMonth(int position) {
        return months.dayAt(position);
    }

    public int getPosition(CalendarDate date) {
        return months.indexOf(date);
    }

    public ScheduleListAdapter getAdapter(int position) {
        return adapters.get(position);
    }

    /**
     * Reapplies the adapter's present rows and rebuilds the click listener over them, without
     * reading the store.
     */
    public void refreshItems(int position) {
        ListView listView = listViews.get(position);
        ScheduleListAdapter adapter = getAdapter(position);
        if (null == listView || null == adapter)
            return;
        List<HashMap<String, String>> items = adapter.getItems();
        adapter.updateItems(items);
        listView.setOnItemClickListener(new ItemClickListener(SchedulePagerAdapter.this, items));
    }

    @Override
    public int getItemPosition(Object object) {
        int result;
        // Force every page to be recreated once after notifyDataSetChanged()
        if (pendingRefresh > 0) {
            result = POSITION_NONE;
            --pendingRefresh;
        } else {
            result = super.getItemPosition(object);
        }
        return result;
    }

    @Override
    public void notifyDataSetChanged() {
        // Allows one POSITION_NONE answer per day page, counted down in getItemPosition.
        pendingRefresh = getCount();
        super.notifyDataSetChanged();
    }


}

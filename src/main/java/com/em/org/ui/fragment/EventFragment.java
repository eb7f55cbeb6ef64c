/*
 * Shows the user's events from the local EventHelper store as a two-column grid grouped under date
 * headers, and keeps the system alarms for those events in step with that list. initData reloads
 * the store and passes the events to initEventList, which builds DataModel rows and Section
 * headers, feeds both adapters and arms reminders through initAlarm. Swipe actions on a row record
 * it in actionModel and then start a server request, open a confirm dialog or open an input
 * screen. onActivityResult and onHttpResponse finish the change in the local store and reload.
 * onResume reloads when a preference flag is set or when the calendar day has changed.
 */
package com.em.org.ui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.db.EventHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.ui.InputMoreActivity;
import com.em.org.ui.MainActivity;
import com.em.org.ui.NewsListActivity;
import com.em.org.ui.PointContainer;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.event.EventEditActivity;
import com.em.org.ui.event.EventRemindActivity;
import com.em.org.ui.widget.BadgeView;
import com.em.org.ui.widget.SectionedGridAdapter;
import com.em.org.ui.widget.SectionedGridAdapter.Section;
import com.em.org.ui.widget.SwipeAdapter;
import com.em.org.ui.widget.ViewDoubleClick;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.ui.widget.dialog.WeatherDialog;
import com.em.org.util.ImgService;
import com.em.org.util.TimeUtil;
import com.em.org.vo.EventModel;
import com.em.org.vo.RemindTime;
import com.jalranor.me.database.Event;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implementing HttpCallback lets each EventHttp request report back to onHttpResponse or
 * onHttpFailure with the ext tag it was sent with.
 */
public class EventFragment extends Fragment implements BaseHttp.HttpCallback {

    /**
     * ButterKnife fills these four fields in onCreateView and clears them in onDestroyView, so
     * they are null outside that window.
     */
    @Bind(R.id.ib_news)
    ImageButton ibNews;
    @Bind(R.id.rv)
    RecyclerView gv;
    @Bind(R.id.tv_date)
    TextView tvDate;
    @Bind(R.id.ll_blank)
    LinearLayout llBlank;

    EventAdapter mAdapter;
    SectionedGridAdapter mSectionedAdapter;

    /**
     * Holds the day string from the last reload in onResume. Being static, it is shared by every
     * instance and outlives the view. Because it starts empty, the first onResume always reloads.
     */
    public static String curDate = "";
    /**
     * These are set once in onCreateView and compared with each EventModel date to label section
     * headers.
     */
    String todayEn = "", tomorowEn = "";

    BadgeView badge = null;
    WeatherDialog whetherDialog;
    private AlertDialog dialog;
    /**
     * Number of events loaded by the last initData. The complete response uses it for the main
     * screen's tip count.
     */
    private int all = 0;
    /**
     * Tells the shared confirm dialog which request to send on confirm. ActionListener sets it
     * before the dialog appears.
     */
    int dialogType = 0;
    private final int DIALOG_TYPE_DELETE = 1001;
    private final int DIALOG_TYPE_COMPLETE = 1002;
    /**
     * The row most recently acted on. onDialogFinish, onActivityResult and onHttpResponse all read
     * its eventId, so it must be set before any request that relies on it.
     */
    private DataModel actionModel = null;
    /**
     * Tags passed as ext to EventHttp and switched on in onHttpResponse to pick the local update.
     */
    private final int HTTP_EVENT_REMOVE = 1002;
    private final int HTTP_EVENT_COMPLETE = 1003;
    private final int HTTP_EVENT_REMARK = 1004;
    private final int HTTP_EVENT_REMIND = 1005;
    /**
     * eventList holds the raw events from the store, and eventModelList holds the same events
     * regrouped per date by event2remind.
     */
    private List<Event> eventList = new ArrayList<>();
    private List<EventModel> eventModelList = new ArrayList<>();
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int REQUEST_CODE_EVENT_REMARK = 1001;
    private final int REQUEST_CODE_EVENT_REMIND = 1002;
    /**
     * These hold the value sent to the server until a success response writes it into the local
     * store, after which they are reset to empty.
     */
    private String remark = "";
    private String remind = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.activity_fragment_event, container, false);
        // Binding must come before the init calls below, because they all use the bound views.
        ButterKnife.bind(this, vRoot);
        long todayMillis = TimeUtil.getInstance().getTime();
        // Tomorrow is today's time plus 24 * 3600 * 1000 = 86,400,000 ms, formatted the same way
        // as today for the header comparison.
        long tomorowMillis = todayMillis + 24 * 3600 * 1000;
        todayEn = TimeUtil.getInstance().formatToYMD_EN(todayMillis);
        tomorowEn = TimeUtil.getInstance().formatToYMD_EN(tomorowMillis);
        String todayZH = TimeUtil.getInstance().formatToMD_ZH(TimeUtil.getInstance().getTime());
        tvDate.setText(todayZH);

        // A double tap on the date label scrolls the grid back to its first item.
        ViewDoubleClick doubleClick = new ViewDoubleClick();
        doubleClick.setCallback(new ViewDoubleClick.DoubleClickListener() {
            @Override
            public void callback() {
                gv.smoothScrollToPosition(0);
            }
        });
        tvDate.setOnTouchListener(doubleClick);

        // initEventView must create both adapters before initData reaches initEventList, which
        // calls setSections and setDataList on them.
        initWhether();
        initEventView();
        refreshEventCnt();
        initData();
        return vRoot;
    }

    /**
     * The badge is created once on ibNews and reused. A stored count of 3 shows "3" plus the
     * home-tab point, while a null or non-positive count hides both.
     */
    public void refreshEventCnt() {
        if (badge == null) {
            badge = new BadgeView(getActivity(), ibNews);
        }
        Integer cnt = AppPreference.readIntVariable("REDPOINT_EVENT");

        if (cnt != null && cnt > 0) {
            badge.setText(cnt.toString());
            badge.show();
            PointContainer.show(R.id.ll_home);
        } else {
            badge.hide();
            PointContainer.hide(R.id.ll_home);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Today's date, compared with the static curDate to detect that the day has changed since
        // the last reload.
        String tempDate = TimeUtil.getInstance().formatToYMD(TimeUtil.getInstance().getTime());

        refreshEventCnt();

        // Another screen sets this flag to ask for a reload. Removing it first makes the reload
        // happen once per request.
        boolean refresh = AppPreference.readBooleanVariable("UPDATE_EVENT");
        if (refresh) {
            AppPreference.removeVariable("UPDATE_EVENT");
            initData();
            // Setting curDate here keeps the day check below from reloading a second time on the
            // same resume.
            curDate = tempDate;
        }

        if (!tempDate.equals(curDate)) {
            curDate = tempDate;
            initData();
        }
    }

    public void initData() {
        // Clearing before refilling makes the grid reflect only the current store. A null query
        // result leaves the list empty, which shows the blank view.
        eventList.clear();
        List<Event> list = new EventHelper().queryAll();
        if (list != null) {
            eventList.addAll(list);
        }
        all = eventList.size();
        initEventList(eventList);
    }

    void initEventView() {
        gv.setHasFixedSize(true);
        // Two columns per row; the sectioned adapter places the date headers among the cells.
        gv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter starts with an empty list, and initEventList later replaces it through
        // setDataList.
        mAdapter = new EventAdapter(getActivity(), new ArrayList<DataModel>());

        mSectionedAdapter = new SectionedGridAdapter(getActivity(), R.layout.item_event_section, R.id.section_text, gv, mAdapter);
        List<Section> sections = new ArrayList<Section>();
        // The headers start out empty; the zero-length array only gives toArray its element type.
        Section[] dummy = new Section[sections.size()];
        mSectionedAdapter.setSections(sections.toArray(dummy));

        gv.setAdapter(mSectionedAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, so nothing may use tvDate, gv, ibNews or llBlank after
        // this.
        ButterKnife.unbind(this);
    }

    void initWhether() {
        // The weather dialog is created once and reused on every tv_whether click.
        if (whetherDialog == null) {
            whetherDialog = new WeatherDialog(getContext());
        }
    }

    @OnClick({R.id.tv_whether, R.id.ib_add, R.id.ib_news})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_whether:
                whetherDialog.show();
                break;
            case R.id.ib_add:
                //显示添加创建事件
                startActivity(new Intent(getContext(), EventEditActivity.class).putExtra("EVENT_TYPE", 0).putExtra("ACTION_TYPE", 0));
                break;
            case R.id.ib_news:
                // The stored count is cleared before refreshEventCnt reads it again, so the badge
                // is updated before the news list opens.
                AppPreference.removeVariable("REDPOINT_EVENT");
                refreshEventCnt();
                startActivity(new Intent(getActivity(), NewsListActivity.class));
                break;
        }
    }

    private void showDialog(int viewId) {
        // The dialog and its listener are built once. The listener reads dialogType and
        // actionModel when confirm is pressed, so it acts on the row tapped last, not the one
        // present when it was built.
        if (dialog == null) {
            dialog = new AlertDialog(getActivity());
            dialog.setDialogClickListener(new AlertDialog.DialogClickListener() {
                @Override
                public void onDialogCancel() {

                }

                @Override
                public void onDialogFinish() {
                    if (dialogType == DIALOG_TYPE_DELETE) {
                        // Both requests reply to this fragment, where onHttpResponse applies the
                        // change to the local store.
                        new EventHttp().remove(actionModel.eventId, HTTP_EVENT_REMOVE, EventFragment.this);
                    } else if (dialogType == DIALOG_TYPE_COMPLETE) {
                        new EventHttp().complete(actionModel.eventId, HTTP_EVENT_COMPLETE, EventFragment.this);
                    }
                }
            });
        }
        // The id only chooses the title, message and button text. Any other id keeps the text from
        // the previous showing.
        switch (viewId) {
            case R.id.action_finish:
                dialog.setTitle("结束事件");
                dialog.setContent("结束此事件，您将不会再收到该事件的提醒。将从首页删除此事件，并收进您的历史事件里");
                dialog.setFinish("结束");
                break;
            case R.id.action_delete:
                dialog.setTitle("删除事件");
                dialog.setContent("将从首页删除此事件，并且您将不会再收到该事件的提醒");
                dialog.setFinish("删除");
                break;
        }
        dialog.show();
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // Each branch runs only after the server accepted the request. It mirrors the change in
        // the local store for actionModel and then rebuilds the grid through initData.
        switch (ext) {
            case HTTP_EVENT_REMOVE:
                new EventHelper().deleteByEventId(actionModel.eventId);
                // The static flag tells MeFragment to refresh its data the next time it checks.
                MeFragment.REFRESH_BASE = true;
                initData();
                break;
            case HTTP_EVENT_COMPLETE:
                new EventHelper().complete(actionModel.eventId);
                initData();
                ((MainActivity) getActivity()).initEventTip(all - mAdapter.getDataList().size() - 1);
                MeFragment.REFRESH_SELF_EVENT = true;
                break;
            case HTTP_EVENT_REMARK:
                // The remark saved in onActivityResult is written locally, then cleared so a later
                // request starts empty.
                new EventHelper().remark(actionModel.eventId, remark);
                remark = "";
                initData();
                MeFragment.REFRESH_SELF_EVENT = true;
                break;
            case HTTP_EVENT_REMIND:
                new EventHelper().remind(actionModel.eventId, remind);
                remind = "";
                initData();
                MeFragment.REFRESH_SELF_EVENT = true;
                break;
        }

    }

    public void initEventList(List<Event> eventList) {

        EventHelper eventHelper = new EventHelper();
        // eventModelList is rebuilt from scratch, with each EventModel holding one date and its
        // entities.
        eventModelList.clear();
        eventModelList.addAll(eventHelper.event2remind(eventList));

        // Resetting here makes the 50-alarm cap in initAlarm apply per rebuild, not for the
        // fragment's lifetime.
        alarmCount = 0; //每次初始化界面后获取到的提醒事件
        List<DataModel> adapterModelList = new ArrayList<>();
        List<Section> sections = new ArrayList<Section>();
        // Running total of cells already added, used as each header's offset. For example, two
        // dates with 3 and 2 events get headers at 0 and 3.
        int count = 0;
        for (int i = 0; i < eventModelList.size(); i++) {
            EventModel eventModel = eventModelList.get(i);
            List<EventModel.DataEntity> entityList = eventModel.getDataList();
            String date = eventModel.getDate();
            String showDate = date;

            // Headers for today's and tomorrow's date read "今天" and "明天"; every other date is
            // shown as stored.
            if (todayEn.equals(date)) {
                showDate = "今天";
            } else if (tomorowEn.equals(date)) {
                showDate = "明天";
            }
            sections.add(new Section(count, showDate));
            count += entityList.size();
            // Each entity becomes one cell. date comes from the group, while time and redo come
            // from the entity's getFirst and getText.
            for (EventModel.DataEntity entity : entityList) {
                DataModel dataModel = new DataModel();
                dataModel.date = eventModel.getDate();
                dataModel.time = entity.getFirst();
                dataModel.redo = entity.getText();
                Event event = entity.getEvent();
                dataModel.event = event;
                dataModel.eventId = event.getEventId();
                dataModel.content = event.getTitle();
                dataModel.remark = event.getRemark();
                dataModel.profile = event.getPoster();
                adapterModelList.add(dataModel);

                //显示提醒
                List<RemindTime> remindList = JSON.parseArray(event.getRemind(), RemindTime.class);
                // Alarms are armed only when the reminder JSON parses to a non-empty list whose
                // first entry's type is not "None". A null or empty remind string arms nothing.
                if (remindList != null && remindList.size() != 0 && !"None".equals(remindList.get(0).getType())) {
                    initAlarm(entity);
                }
            }
        }

        Section[] dummy = new Section[sections.size()];
        // Headers must be set along with the new data, so that header offsets and the item list
        // come from the same pass.
        mSectionedAdapter.setSections(sections.toArray(dummy));
        mAdapter.setDataList(adapterModelList);

        // The blank placeholder is shown only when no cell was produced.
        if (adapterModelList.size() == 0) {
            llBlank.setVisibility(View.VISIBLE);
        } else {
            llBlank.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // On any failure only a toast is shown; actionModel, remark and remind keep their values.
        AppContext.getInstance().showText("请检查网络设置");

    }

    /**
     * One grid cell. remark and profile decide the cell layout, and event is kept so the remind
     * action can read its reminder JSON.
     */
    class DataModel {
        String date;
        String time;
        String eventId;
        String content;
        String redo;
        String remark;
        String profile;
        Event event;
    }

    /**
     * Keeps its own reference to the list passed to the base class, so position lookups,
     * getDataList and getItemCount all use that same list.
     */
    class EventAdapter extends SwipeAdapter<DataModel> {

        List<DataModel> list;

        public EventAdapter(Context context, List<DataModel> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public void setDataList(List<DataModel> list) {
            // Storing the reference before calling super keeps this class and SwipeAdapter
            // pointing at the same list.
            this.list = list;
            super.setDataList(list);
        }

        public List<DataModel> getDataList() {
            return list;
        }

        @Override
        public void setContentView(View contentView, int position, HorizontalScrollView parent) {
            // Positions outside the list leave the view unchanged.
            if (0 <= position && position < list.size()) {
                final DataModel model = list.get(position);
                ImageView ivProfile = (ImageView) contentView.findViewById(R.id.iv_profile);
                TextView tvTime = (TextView) contentView.findViewById(R.id.tv_time);
                TextView tvRedo = (TextView) contentView.findViewById(R.id.tv_redo);
                TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
                tvTime.setText(model.time);
                tvRedo.setText(model.redo);
                // A non-empty remark wins: the image is hidden and the remark replaces the title.
                // Otherwise the title shows in 6 lines without a poster, or in 2 lines above the
                // poster.
                if (!TextUtils.isEmpty(model.remark)) {
                    ivProfile.setVisibility(View.GONE);
                    tvContent.setText(model.remark);
                } else {
                    tvContent.setText(model.content);
                    if (TextUtils.isEmpty(model.profile)) {
                        ivProfile.setVisibility(View.GONE);
                        tvContent.setLines(6);
                    } else {
                        tvContent.setLines(2);
                        ivProfile.setVisibility(View.VISIBLE);

                        ViewGroup.LayoutParams lpImage = ivProfile.getLayoutParams();
                        // The image height is 0.46 of the cell's layout width. For a width of 300
                        // px that is (int) 138.0 = 138.
                        lpImage.height = (int) (contentView.getLayoutParams().width * 0.46);
                        ImageLoader.getInstance().displayImage(ImgService.path(model.profile, true), ivProfile);
                    }
                }

                //点击事件后查看事件详情
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets only the event id.
                        startActivity(new Intent(getActivity(), EventActivity.class).putExtra("eventId", model.eventId));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Each of the four action buttons gets its own listener, holding the position this row was
         * bound at.
         */
        @Override
        public void setActionView(View actionView, final int position, HorizontalScrollView parent) {
            ButterKnife.bind(actionView);
            if (0 <= position && position < list.size()) {
                actionView.findViewById(R.id.action_delete).setOnClickListener(new ActionListener(position));
                actionView.findViewById(R.id.action_remark).setOnClickListener(new ActionListener(position));
                actionView.findViewById(R.id.action_remind).setOnClickListener(new ActionListener(position));
                actionView.findViewById(R.id.action_finish).setOnClickListener(new ActionListener(position));
            }
        }

        class ActionListener implements View.OnClickListener {
            private int position;

            public ActionListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // The row is read from the current list at click time and kept in actionModel for
                // the dialog, result and response handlers.
                actionModel = list.get(position);
                Intent intent;
                switch (view.getId()) {
                    case R.id.action_finish:
                        // Finishing sends the complete request straight away. dialogType is still
                        // set, but no confirm dialog is shown on this path.
                        dialogType = DIALOG_TYPE_COMPLETE;
                        new EventHttp().complete(actionModel.eventId, HTTP_EVENT_COMPLETE, EventFragment.this);
                        break;
                    case R.id.action_delete:
                        dialogType = DIALOG_TYPE_DELETE;
                        // Deleting waits for confirmation; onDialogFinish sends the remove
                        // request.
                        showDialog(R.id.action_delete);

                        break;
                    case R.id.action_remark:
                        String tag = "TAG_EVENT_REMARK";
                        String title = "备注";
                        String id = actionModel.eventId;
                        String hint = getResources().getString(R.string.hint_event_remark);
                        // The current remark is passed as CONTENT so it can be edited. The edited
                        // text comes back under CONTENT in onActivityResult.
                        String remark = actionModel.remark;
                        startActivityForResult(
                                new Intent(getContext(), InputMoreActivity.class)
                                        .putExtra("TAG", tag)
                                        .putExtra("TITLE", title)
                                        .putExtra("ID", id)
                                        .putExtra("HINT", hint)
                                        .putExtra("CONTENT", remark)
                                , REQUEST_CODE_EVENT_REMARK
                        );
                        break;
                    case R.id.action_remind:
                        intent = new Intent(getContext(), EventRemindActivity.class);
                        Event event = actionModel.event;
                        if (event != null) {
                            // The reminder JSON is copied into an ArrayList so it can go in the
                            // intent as a Serializable extra. If event is null, no REMINDLIST
                            // extra is sent and the screen still opens.
                            List<RemindTime> remindList = JSONObject.parseArray(event.getRemind(), RemindTime.class);
                            ArrayList<RemindTime> arrayList = new ArrayList<RemindTime>();
                            if (remindList != null) {
                                arrayList.addAll(remindList);
                            }
                            intent.putExtra("REMINDLIST", arrayList);
                        }
                        startActivityForResult(intent, REQUEST_CODE_EVENT_REMIND);
                        break;
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a request; a cancelled screen changes nothing.
        if (requestCode == REQUEST_CODE_EVENT_REMARK && resultCode == Activity.RESULT_OK) {
            if (data != null && actionModel != null) {
                // The new remark is kept in the field until the response writes it locally in
                // onHttpResponse.
                remark = data.getStringExtra("CONTENT");
                new EventHttp().remark(actionModel.eventId, remark, HTTP_EVENT_REMARK, this);
            }
        } else if (requestCode == REQUEST_CODE_EVENT_REMIND && resultCode == Activity.RESULT_OK) {
            // Like the remark branch, this checks data and actionModel for null before using them.
            if (data != null && actionModel != null) {
                ArrayList<RemindTime> remindList = (ArrayList<RemindTime>) data.getSerializableExtra("REMINDLIST");
                // The list goes to the server as objects, while its JSON text is kept for the
                // local write once the response arrives.
                remind = JSON.toJSONString(remindList);
                new EventHttp().remind(actionModel.eventId, remindList, HTTP_EVENT_REMIND, this);
            }
        }
    }

    /**
     * Counts alarms armed since the last initEventList reset, and is shared by both initAlarm
     * overloads.
     */
    public int alarmCount = 0;

    /**
     * Cancels any alarm registered under request code id, then re-arms it for time if that moment
     * is still ahead. PendingIntent matching ignores extras, so the cancel finds the earlier alarm
     * even though TIME differs.
     */
    public void initAlarm(String type, long id, String eventId, String title, String time) {

        AlarmManager am;
        am = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.intent.action.ALARM_RECEIVER");

        intent.putExtra("EVENTID", eventId);
        intent.putExtra("TYPE", type);
        intent.putExtra("TITLE", title);
        PendingIntent cancelIntent = PendingIntent.getBroadcast(AppContext.getInstance(), (int) id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(cancelIntent);

        long timeInMillis = TimeUtil.getInstance().parseFromYMDHM_EN(time);
        // The && short-circuits, so past times never increment alarmCount. A future time counts
        // only while fewer than 50 have been armed.
        if (timeInMillis > System.currentTimeMillis() && (alarmCount++) < 50) {
            String hhmm = TimeUtil.getInstance().formatToHM_EN(timeInMillis);
            intent.putExtra("TIME", hhmm);
            PendingIntent sender = PendingIntent.getBroadcast(AppContext.getInstance(), (int) id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
        }
    }

    /**
     * Arms one alarm per time in the entity, but only for times from now up to the bound computed
     * below, after clearing any alarm left under either request-code scheme.
     */
    public void initAlarm(EventModel.DataEntity entity) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);// 把日期往后增加一天.整数往后推,负数往前移动
        // The bound is tomorrow's date with the HOUR, MINUTE and SECOND fields set to 0; the
        // millisecond field is left as it was.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        long todayEndMillis = calendar.getTimeInMillis();

        List<Long> timeList = entity.getTimeList();
        // An entity with no times arms nothing and clears nothing.
        if (timeList == null || timeList.size() == 0) {
            return;
        }
        for (long time : timeList) {
            // A null event skips a time entirely, including its cancels.
            Event event = entity.getEvent();
            if (event != null) {
                AlarmManager am;
                am = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent("android.intent.action.ALARM_RECEIVER");

                intent.putExtra("EVENTID", event.getEventId());
                intent.putExtra("TYPE", "EVENT");
                intent.putExtra("TITLE", event.getTitle());
                intent.putExtra("USER", AppContext.me());
                long id = event.getId();
                // Both the event id and each time's request code below are cleared, so alarms
                // from either scheme are removed before re-arming.
                PendingIntent cancelIntent = PendingIntent.getBroadcast(AppContext.getInstance(), (int) id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                am.cancel(cancelIntent);
                // Cancelling under the per-time code too means an earlier alarm for this exact
                // time is replaced rather than duplicated.
                cancelIntent = PendingIntent.getBroadcast(AppContext.getInstance(), 31 * (int) time + (int) id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                am.cancel(cancelIntent);

                long curMillis = System.currentTimeMillis();

                long l = time - curMillis;
                long l1 = time - todayEndMillis;

                // Times already past or beyond the bound are only cancelled, never re-armed.
                if (time >= curMillis && time <= todayEndMillis) {
                    // at most 50 alarms are scheduled per refresh
                    if (alarmCount++ < 50) {
                        // The receiver gets the hour and minute as the TIME extra, alongside the
                        // event id, type, title and user.
                        String hhmm = TimeUtil.getInstance().formatToHM_EN(time);
                        intent.putExtra("TIME", hhmm);
                        // The request code combines the truncated epoch-millis time with the event
                        // id, so events sharing a reminder time keep separate alarms.
                        PendingIntent sender = PendingIntent.getBroadcast(AppContext.getInstance(), 31 * (int) time + (int) id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        am.set(AlarmManager.RTC_WAKEUP, time, sender);
                    } else {
                        // Once the cap is hit, the remaining times of this entity are skipped.
                        // Later entities still cancel their old alarms but arm none.
                        return;
                    }
                }
            }
        }
    }

}

/*
 * Shows the account from AccountHelper.queryMe and a list of the events returned by
 * EventHelper.queryOverdue, both read from the local database. onCreateView binds the views,
 * attaches the list adapter, fills the profile and starts a background query whose rows are posted
 * back to the handler to replace the list. Header buttons open other screens. A long press on an
 * event opens a confirm dialog; confirming sends a remove request, and a successful reply deletes
 * the event locally and from both lists. Two static flags ask for a profile or list reload on the
 * next onResume.
 */
package com.em.org.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.db.AccountHelper;
import com.em.org.db.EventHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.photoview.PicViewPagerActivity;
import com.em.org.ui.adapter.PersonalEventAdapter;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.me.AmendSelfActivity;
import com.em.org.ui.me.CommentActivity;
import com.em.org.ui.me.SetActivity;
import com.em.org.ui.scanner.ScannerActivity;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.ui.widget.dialog.BarcodeDialog;
import com.em.org.util.ImgService;
import com.jalranor.me.database.Account;
import com.jalranor.me.database.Event;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeFragment extends Fragment
        implements BaseHttp.HttpCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @Bind(R.id.lv_event) ListView lvEvent;
    @Bind(R.id.iv_profile) ImageView ivProfile;
    @Bind(R.id.tv_event) TextView tvEvent;
    @Bind(R.id.tv_affect) TextView tvAffect;
    @Bind(R.id.tv_sign) TextView tvSign;
    @Bind(R.id.rl_empty) RelativeLayout rlEmpty;
    @Bind(R.id.ll_affect) LinearLayout llAffect;
    @Bind(R.id.iv_affect) CircleImageView ivAffect;
    /**
     * eventList holds the Event objects and viewList the adapter rows built from them; clicks
     * index eventList while removal indexes viewList, so both must be edited together.
     */
    List<Event> eventList = new ArrayList<>();

    /**
     * These are static, so they can be set without a reference to this instance; onResume resets
     * each before reloading, so one set causes one reload.
     */
    public static boolean REFRESH_BASE = false;
    public static boolean REFRESH_SELF_EVENT = false;
    List<PersonalEventAdapter.Item> viewList = new ArrayList<>();
    PersonalEventAdapter adapter = null;

    Account account;
    BarcodeDialog dialog;
    /**
     * Keeps at most one database query in flight; it is set when a query starts and cleared on a
     * null result or once results are applied.
     */
    private AtomicBoolean querying = new AtomicBoolean(false);// 是否在查询数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.activity_fragment_me, container, false);
        ButterKnife.bind(this, vRoot);
        initListView();// 初始化List View
        fillMeInfo();// 填充个人信息
        getEventAsync();// 异步获取事件
        return vRoot;
    }

    private void initListView() {
        adapter = new PersonalEventAdapter(getActivity(), viewList);
        lvEvent.setAdapter(adapter);
        lvEvent.setOnItemClickListener(this);
        lvEvent.setOnItemLongClickListener(this);
    }

    /**
     * All six ids share this handler, and the switch on the view id picks the action.
     */
    @OnClick({R.id.iv_profile, R.id.ib_barcode, R.id.btn_edit, R.id.ib_set, R.id.ib_scan, R.id.tv_list_comment})
    void click(View v) {
        switch (v.getId()) {
            case R.id.iv_profile:
                // account stays null until fillMeInfo finds a stored account, and the tap is
                // ignored until then.
                if (account != null) {
                    ArrayList<String> strList = new ArrayList<>();
                    strList.add(account.getProfile());
                    getActivity().startActivity(new Intent(getActivity(), PicViewPagerActivity.class)//阅览图片
                            .putStringArrayListExtra("photos", strList)
                            .putExtra("index", 0));
                }
                break;
            case R.id.ib_scan:
                startActivity(new Intent(getActivity(), ScannerActivity.class));// 扫描
                break;
            case R.id.ib_barcode:
                if (account == null) break;
                // The dialog is built once, from the account as it is on the first tap, and reused
                // on later taps.
                if (dialog == null) {
                    dialog = new BarcodeDialog(getActivity());
                    dialog.setTitle(account.getName());
                    dialog.setTip("扫一扫二维码，关注我");
                    dialog.setUserBarcode(account.getUser());
                    dialog.setImage(account.getProfile());
                }
                dialog.show();
                break;
            case R.id.btn_edit:// 修改资料
                startActivity(new Intent(getActivity(), AmendSelfActivity.class));
                break;
            case R.id.ib_set:// 设置
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.tv_list_comment:// 评论列表
                startActivity(new Intent(getActivity(), CommentActivity.class));
                break;
        }
    }

    /**
     * Reloads account from the database and writes its counts, motto and avatar into the views;
     * the ivProfile check skips all view work while the views are not bound.
     */
    public void fillMeInfo() {
        account = new AccountHelper().queryMe();
        if (account != null && ivProfile != null) {
            ImgService.displaySize100(ivProfile, account.getProfile(), ImgService.littlePicOptions);
            tvEvent.setText(String.valueOf(account.getEventCount()));
            tvAffect.setText(String.valueOf(account.getEffectCount()));
            // An empty or null motto hides the signature line instead of showing the label alone.
            if (TextUtils.isEmpty(account.getMotto()))
                tvSign.setVisibility(View.GONE);
            else {
                tvSign.setVisibility(View.VISIBLE);
                tvSign.setText("个性签名：" + account.getMotto());
            }
            // EFFECT_PROFILE is consumed once: its image is shown, then the preference is removed,
            // so a stored value reveals the affect row on a single fill.
            String affectProfile = AppPreference.readStringVariable("EFFECT_PROFILE");
            if (!TextUtils.isEmpty(affectProfile)) {
                ImgService.displaySize40(ivAffect, affectProfile, ImgService.littlePicOptions);
                AppPreference.removeVariable("EFFECT_PROFILE");
                llAffect.setVisibility(View.VISIBLE);// 动效
            }
        }
    }

    /**
     * Must run after viewList changes, so the placeholder replaces the list exactly when it has no
     * rows.
     */
    private void showEmpty() {
        if (viewList.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
            lvEvent.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            lvEvent.setVisibility(View.VISIBLE);
        }
    }

    private void getEventAsync() {
        // getAndSet returns the old value, so a call made while a query is running sees true and
        // returns without queuing another.
        if (!querying.getAndSet(true)) {
            AppContext.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final List<Event> events = new EventHelper().queryOverdue();
                    if (events == null) {
                        // Without this reset, a null result would leave the flag set and block
                        // every later refresh.
                        querying.set(false);
                        return;
                    }
                    // eventList and viewList are both replaced later on the handler, so their
                    // positions stay in step.

                    final List<PersonalEventAdapter.Item> itemList = new ArrayList<>();
                    for (Event e : events) {
                        PersonalEventAdapter.Item item = new PersonalEventAdapter.Item();
                        item.eventId = e.getEventId();
                        item.time = e.getEndtime();
                        item.content = e.getTitle();
                        item.poster=e.getPoster();
                        itemList.add(item);
                    }
                    PersonalEventAdapter.adjustData(itemList);
                    // The shared lists and the adapter are changed inside this posted runnable,
                    // not on the worker thread.
                    AppContext.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            querying.set(false);
                            eventList.clear();
                            eventList.addAll(events);
                            viewList.clear();
                            viewList.addAll(itemList);
                            adapter.notifyDataSetChanged();
                            showEmpty();
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (REFRESH_BASE) {
            REFRESH_BASE = false;
            fillMeInfo();
        }
        if (REFRESH_SELF_EVENT) {
            REFRESH_SELF_EVENT = false;
            getEventAsync();
        }
    }
    ////////////////////////////////删除历史事件//////////////////////////////////

    private AlertDialog deleteDialog;
    /**
     * Tag passed to EventHttp.remove and matched in onHttpResponse to route the reply.
     */
    private final int HTTP_EVENT_REMOVE = 1001;

    private void showDialog() {
        // The dialog is built once and reused; confirming calls removeEvent for whatever event
        // holds at that moment.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialog(getActivity());
            deleteDialog.setTitle("删除事件");
            deleteDialog.setContent("将从历史记录中删除此事件，并且您将不会再收到该事件的提醒");
            deleteDialog.setFinish("删除");
            deleteDialog.setDialogClickListener(new AlertDialog.DialogClickListener() {
                @Override
                public void onDialogCancel() {

                }

                @Override
                public void onDialogFinish() {
                    removeEvent();
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Relies on event and clickPostion as stored by the last onItemLongClick; the reply comes back
     * to onHttpResponse with HTTP_EVENT_REMOVE.
     */
    public void removeEvent() {
        new EventHttp().remove(event.getEventId(), HTTP_EVENT_REMOVE, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case HTTP_EVENT_REMOVE:
                ResultModel result = JSON.parseObject(res, ResultModel.class);
                // A non-SUCCESS errorId only shows the server message and leaves local data
                // untouched.
                if (result.getErrorId() != ResultModel.SUCCESS) {
                    AppContext.getInstance().showText(result.getMessage());
                } else {
                    // On success the event is removed from the database, from eventList by object
                    // and from viewList by position; for example, a long press on row 2 stores 2,
                    // so viewList.remove(2) drops that row.
                    new EventHelper().deleteByEventId(event.getEventId());
                    eventList.remove(event);
                    viewList.remove(clickPostion);
                    PersonalEventAdapter.adjustData(viewList);
                    adapter.notifyDataSetChanged();
                    showEmpty();
                    tvEvent.setText(String.valueOf(account.getEventCount()));
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // Every failed request, whatever its tag, shows the same network hint.
        AppContext.getInstance().showText("请检查网络设置");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions with no matching entry in eventList are ignored.
        if (eventList != null && position >= 0 && position < eventList.size()) {
            Event event = eventList.get(position);
            startActivity(new Intent(getActivity(), EventActivity.class).putExtra("eventId", event.getEventId()));
        }
    }

    private Event event;
    int clickPostion = 0;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (eventList != null && position >= 0 && position < eventList.size()) {
            // Position and event are kept in fields because the dialog callback and the HTTP reply
            // arrive later and need them.
            clickPostion = position;
            event = eventList.get(position);
            showDialog();
        }
        // Returning true consumes the long press, so the normal item click is not also delivered.
        return true;
    }
}

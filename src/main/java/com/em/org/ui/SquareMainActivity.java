/*
 * Shows one square named by the intent: a header with its description, its publishers and a
 * publish button, then its events in a pull-to-refresh XListView. Every onResume asks SquareHttp
 * for the detail and the first page. All requests call back into onHttpResponse, which tells them
 * apart by the HTTP_ codes. The detail answer sets the header and the collected state, event pages
 * replace or extend eventList, and collect answers also update the local SquareHelper store.
 * pageNo and hasCollect are the shared state: pageNo counts the pages loaded, and hasCollect picks
 * which request the title-bar button sends.
 */
package com.em.org.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.db.SquareHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.SquareHttp;
import com.em.org.http.result.FindResult;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.SquareDetailResult;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.event.EventEditActivity;
import com.em.org.ui.find.adapter.FindListAdapter;
import com.em.org.ui.widget.XListView;
import com.em.org.widget.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One square (string extra "squareName"): what it is about, who published in it, its events page
 * by page (a tap opens one), collecting or no longer collecting it, and publishing an event in it.
 */
public class SquareMainActivity extends BaseTitleActivity implements BaseHttp.HttpCallback, XListView.IXListViewListener {

    /**
     * Request codes passed as ext and switched on in onHttpResponse; each must be distinct.
     */
    static final int HTTP_DETAIL = 1;
    static final int HTTP_EVENT = 2;
    static final int HTTP_EVENT_MORE = 3;
    static final int HTTP_COLLECT = 4;
    static final int HTTP_COLLECT_REMOVE = 5;
    /**
     * Pages of the event list hold this many events; a shorter page is the last.
     */
    static final int PAGE_SIZE = 10;

    String squareName;
    /**
     * Set only by showCollect, either from the server's detail or after a successful collect or
     * removal; it decides which request the title-bar button sends.
     */
    boolean hasCollect;
    /**
     * Number of the last page merged into eventList; onRefresh resets it to 1, and only a
     * successful load-more answer raises it.
     */
    int pageNo = 1;

    XListView lvEvent;
    TextView tvContent;
    TextView tvContributes;
    TextView tvEmpty;
    ArrayList<FindResult.DataEntity.ResultEntity> eventList = new ArrayList<>();
    FindListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_main);
        squareName = getIntent().getStringExtra("squareName");
        setTitle(squareName);
        setRightTvText("收藏");

        View header = getLayoutInflater().inflate(R.layout.head_square_main, null);
        ((TextView) header.findViewById(R.id.tv_square_name)).setText(squareName);
        tvContent = (TextView) header.findViewById(R.id.tv_square_content);
        tvContributes = (TextView) header.findViewById(R.id.tv_contributes);
        tvEmpty = (TextView) header.findViewById(R.id.tv_empty);
        header.findViewById(R.id.tv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SquareMainActivity.this, EventEditActivity.class)
                        .putExtra(EventEditActivity.EVENT_TYPE, EventEditActivity.EventType.SQUARE)
                        .putExtra(EventEditActivity.ACTION_TYPE, EventEditActivity.ActionType.CREATE)
                        .putExtra(EventEditActivity.ENTITY_NAME, squareName));
            }
        });

        lvEvent = (XListView) findViewById(R.id.lv_event);
        // The header takes list position 0, so positions in the item listener are one ahead of
        // indexes in eventList.
        lvEvent.addHeaderView(header);
        lvEvent.setPullRefreshEnable(true);
        // Loading more stays off until a full page arrives; each event response decides it again.
        lvEvent.setPullLoadEnable(false);
        lvEvent.setAutoLoadEnable(false);
        lvEvent.setXListViewListener(this);
        adapter = new FindListAdapter(this, eventList, true);
        lvEvent.setAdapter(adapter);
        lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition with the type check skips the header row, which yields no
                // event entity.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FindResult.DataEntity.ResultEntity) {
                    startActivity(new Intent(SquareMainActivity.this, EventActivity.class)
                            .putExtra("eventId", ((FindResult.DataEntity.ResultEntity) item).getEventId()));
                }
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until a collect answer or a failure arrives, so a second tap cannot
                // send another request in the meantime.
                tvNext.setEnabled(false);
                if (hasCollect) {
                    new SquareHttp().removeCollect(squareName, HTTP_COLLECT_REMOVE, SquareMainActivity.this);
                } else {
                    new SquareHttp().collect(squareName, HTTP_COLLECT, SquareMainActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also after coming back from publishing here.
        new SquareHttp().getDetail(squareName, HTTP_DETAIL, this);
        // Starts again from page 1 and replaces eventList, so pages loaded before leaving the
        // screen are dropped.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        new SquareHttp().getEvent(squareName, pageNo, HTTP_EVENT, this);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after pageNo without changing it; if this request fails, the next
        // load-more asks for the same page again.
        new SquareHttp().getEvent(squareName, pageNo + 1, HTTP_EVENT_MORE, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case HTTP_DETAIL: {
                SquareDetailResult result = JSON.parseObject(res, SquareDetailResult.class);
                // A detail error or missing data shows an invitation to publish and marks the
                // square as not collected.
                if (result.getErrorId() != ResultModel.SUCCESS || result.getData() == null) {
                    // A square with no events yet is not known to the server.
                    tvContent.setText("这个广场还没有活动，来发布第一个吧");
                    showCollect(false);
                    return;
                }
                SquareDetailResult.DataEntity data = result.getData();
                tvContent.setText(TextUtils.isEmpty(data.getContent()) ? "广场：" + squareName : data.getContent());
                List<SquareDetailResult.DataEntity.ContributesEntity> contributes = data.getContributes();
                StringBuilder names = new StringBuilder();
                if (contributes != null) {
                    for (SquareDetailResult.DataEntity.ContributesEntity c : contributes) {
                        // Puts the "、" separator only before the second and later names; for
                        // example, A, B and C give "A、B、C".
                        names.append(names.length() == 0 ? "" : "、").append(c.getName());
                    }
                }
                tvContributes.setText(names.length() == 0 ? "" : "发布者：" + names);
                showCollect(data.isHasCollect());
                break;
            }
            case HTTP_EVENT:
            case HTTP_EVENT_MORE: {
                lvEvent.stopRefresh();
                lvEvent.stopLoadMore();
                FindResult result = JSON.parseObject(res, FindResult.class);
                if (result.getErrorId() != ResultModel.SUCCESS) {
                    // A failed first page empties the list and shows the empty text; a failed
                    // extra page keeps what is already shown.
                    if (ext == HTTP_EVENT) {
                        eventList.clear();
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                List<FindResult.DataEntity.ResultEntity> page = result.getData().getResult();
                if (ext == HTTP_EVENT) {
                    eventList.clear();
                } else {
                    // Counted only here, so pageNo follows the pages actually received; for
                    // example, after page 1 and two more loads it is 3.
                    pageNo++;
                }
                if (page != null) {
                    eventList.addAll(page);
                }
                // A page of at least PAGE_SIZE events suggests another page exists: 10 events
                // enable loading more, and 7 disable it. Exactly 10 events in total still enable
                // one more request, whose empty page then turns it off.
                boolean more = page != null && page.size() >= PAGE_SIZE;
                lvEvent.setPullLoadEnable(more);
                lvEvent.setAutoLoadEnable(more);
                tvEmpty.setVisibility(eventList.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                break;
            }
            case HTTP_COLLECT:
            case HTTP_COLLECT_REMOVE: {
                tvNext.setEnabled(true);
                ResultModel result = JSON.parseObject(res, ResultModel.class);
                if (result.getErrorId() != ResultModel.SUCCESS) {
                    AppContext.getInstance().showText(result.getMessage());
                    return;
                }
                boolean collected = ext == HTTP_COLLECT;
                SquareHelper helper = new SquareHelper();
                if (collected) {
                    // Checked first so that a square already stored locally is not inserted twice.
                    if (helper.query(squareName) == null) {
                        helper.insert(squareName);
                    }
                } else {
                    helper.delete(squareName);
                }
                showCollect(collected);
                AppContext.getInstance().showText(collected ? "已收藏" : "已取消收藏");
                break;
            }
        }
    }

    private void showCollect(boolean collected) {
        hasCollect = collected;
        setRightTvText(collected ? "取消收藏" : "收藏");
    }

    @Override
    public void onHttpFailure(int ext) {
        lvEvent.stopRefresh();
        lvEvent.stopLoadMore();
        // One handler serves every request code, so it stops both list animations and re-enables
        // the collect button whichever request failed.
        tvNext.setEnabled(true);
        AppContext.getInstance().showText("请检查网络连接");
    }
}

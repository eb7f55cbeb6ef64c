/*
 * One page of a find pager, chosen by the "index" argument: 0 lists events from collected squares,
 * 1 nearby events at the app's location, 2 all events plus hot squares. Events show in an
 * XListView with pull-to-refresh and paged loading. Indexes 0 and 2 add a header whose flow layout
 * holds square tags, each opening that square. Requests carry a request code that onHttpResponse
 * switches on: HTTP_GET_LIST replaces the list, HTTP_GET_MORE appends a page and advances pageNo,
 * HTTP_GET_SQUARE refills the tags. For index 0, the header and the blank message follow the local
 * SquareHelper collection, rechecked on refresh and on each resume after the first pause.
 */
package com.em.org.ui.find;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.db.SquareHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.FindHttp;
import com.em.org.http.SquareHttp;
import com.em.org.http.result.FindResult;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.SquareResult;
import com.em.org.ui.SquareMainActivity;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.find.adapter.FindListAdapter;
import com.em.org.ui.widget.SingleLineFlowLayout;
import com.em.org.ui.widget.XListView;
import com.em.org.util.ScreenUtil;
import com.em.org.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class FindSonFragment extends Fragment implements BaseHttp.HttpCallback, XListView.IXListViewListener {
    /**
     * Request codes handed to the HTTP calls and echoed back to onHttpResponse and onHttpFailure.
     */
    final static int HTTP_GET_LIST = 999;
    final static int HTTP_GET_MORE = 998;
    final static int HTTP_GET_SQUARE = 888;
    XListView lv;
    SingleLineFlowLayout flowLayout;
    TextView tvBlank;
    FindListAdapter lvAdapter;
    View headView;
    private FindHttp findHttp;
    /**
     * Last page loaded successfully. initData resets it to 1, loadMore asks for pageNo + 1, and
     * only a successful HTTP_GET_MORE increments it.
     */
    private int pageNo = 1;
    private ArrayList<FindResult.DataEntity.ResultEntity> list = new ArrayList<>();
    /**
     * Shared tag source for fillSquare. Index 0 refills it from the database in hasCollection;
     * index 2 refills it from the hot-square response.
     */
    ArrayList<String> squareList = new ArrayList<>();
    /**
     * hasHeadView says whether a header is attached. isFirstShow skips the header refresh on the
     * first resume. isLoadMore blocks overlapping page requests. hasBlankShowed makes a
     * reappearing collection trigger a reload.
     */
    boolean hasHeadView = false, isFirstShow = true, isLoadMore = false, hasBlankShowed = false;

    public static FindSonFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);

        FindSonFragment fragment = new FindSonFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData uses the findHttp instance that
        // initView creates.
        View vRoot = inflater.inflate(R.layout.activity_fragment_find_pager, container, false);
        lv = (XListView) vRoot.findViewById(R.id.lv);
        tvBlank = (TextView) vRoot.findViewById(R.id.tv_blank);
        initView();
        initData();
        return vRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isFirstShow is cleared only in onPause, so the resume right after creation skips what
        // initView already did. Every later resume re-reads the collection.
        if (!isFirstShow) {
            refreshHeadView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirstShow = false;
    }

    /**
     * Re-reads the collection into squareList and returns whether it has entries. When it is
     * empty, it clears the event list and shows the blank hint. When entries return after the hint
     * was shown, it hides the hint and reloads page 1. lvAdapter must already exist, which
     * initView ensures by creating it first.
     */
    private boolean hasCollection() {
        boolean has = true;
        squareList = new SquareHelper().queryString();
        if (squareList == null || squareList.size() == 0) {
            list.clear();
            lvAdapter.notifyDataSetChanged();
            tvBlank.setText("去附近或全部里逛逛，感兴趣的广场记得收藏下来");
            tvBlank.setVisibility(View.VISIBLE);
            hasBlankShowed = true;
            has = false;
        } else {
            tvBlank.setVisibility(View.GONE);
            if (hasBlankShowed) {
                initData();
                hasBlankShowed = false;
            }
        }
        return has;
    }

    /**
     * Rebuilds all tags from squareList in the flowLayout of the most recently generated header.
     * Each tag is a RadioButton with a transparent button drawable, so only the selector
     * background and 4dp margins show.
     */
    private void fillSquare() {
        if (flowLayout != null)
            flowLayout.removeAllViews();
        for (final String square : squareList) {
            RadioButton checkBox = new RadioButton(getContext());
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            int marSpace = ScreenUtil.dip2px(getContext(), 4);
            lp.setMargins(marSpace, marSpace, marSpace, marSpace);
            checkBox.setLayoutParams(lp);
            checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            checkBox.setBackgroundResource(R.drawable.selector_square_tag_black);
            checkBox.setText(square);
            checkBox.setTextColor(getResources().getColorStateList(R.color.selector_black_action));
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            flowLayout.addView(checkBox);
            flowLayout.setVisibility(View.VISIBLE);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // square is final per iteration, so each tag opens its own square name.
                    getActivity().startActivity(new Intent(getActivity(), SquareMainActivity.class).putExtra("squareName", square));
                }
            });
        }
    }

    /**
     * Only index 0 reacts. With a collection, it either refills the existing header's tags or
     * creates and attaches one. With no collection it removes an attached header. Each condition
     * calls hasCollection again, so the collection is re-queried per check.
     */
    private void refreshHeadView() {
        switch (getArguments().getInt("index")) {
            case 0:
                if (hasCollection() && hasHeadView) {
                    fillSquare();
                } else if (hasCollection() && !hasHeadView) {
                    hasHeadView = true;
                    headView = genHeadView(0);
                    lv.addHeaderView(headView);
                    fillSquare();
                } else if (!hasCollection() && hasHeadView) {
                    lv.removeHeaderView(headView);
                    hasHeadView = false;
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        findHttp = new FindHttp();
        lvAdapter = new FindListAdapter(getContext(), list);

        // Loading more starts off and is switched on only by a first page of 10 or more events.
        lv.setPullRefreshEnable(true);
        lv.setAutoLoadEnable(false);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        // Headers are added before setAdapter, as older ListView versions require. The index 2
        // header is not kept in headView and is never removed.
        switch (getArguments().getInt("index")) {
            case 0:
                if (hasCollection()) {
                    hasHeadView = true;
                    headView = genHeadView(0);
                    lv.addHeaderView(headView);
                    fillSquare();
                }
                break;
            case 2:
                hasHeadView = true;
                lv.addHeaderView(genHeadView(2));
                break;
            default:
                break;
        }
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows added with addHeaderView(View) carry null item data, so the null
                // check keeps header clicks from being cast to an event.
                if (id >= -1 && parent.getAdapter().getItem(position) != null)
                    startActivity(new Intent(getActivity(), EventActivity.class).putExtra("eventId", ((FindResult.DataEntity.ResultEntity) parent.getAdapter().getItem(position)).getEventId()));
            }
        });
    }

    /**
     * Every index asks for page 1 under HTTP_GET_LIST and turns load-more off until that response
     * decides. Index 2 also fetches the hot squares for its header tags.
     */
    private void initData() {
        pageNo = 1;
        lv.setAutoLoadEnable(false);
        lv.setPullLoadEnable(false);
        switch (getArguments().getInt("index")) {
            case 0:
                findHttp.getCollectEvent(1, HTTP_GET_LIST, this);
                break;
            case 1:
                findHttp.getNearEvent(1, AppContext.getInstance().getLocation(), HTTP_GET_LIST, this);
                break;
            case 2:
                new SquareHttp().getHotSquare(HTTP_GET_SQUARE, this);
                findHttp.getAllEvent(1, HTTP_GET_LIST, this);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the header without a parent and, as a side effect, repoints flowLayout at this
     * header's tag group. Type 0 reveals the my-collection link, and type 2 reveals the search
     * bar.
     */
    private View genHeadView(int type) {
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_find_recommend, null);
        flowLayout = (SingleLineFlowLayout) headView.findViewById(R.id.square_group);
        switch (type) {
            case 0:
                TextView tvCollect = (TextView) headView.findViewById(R.id.tv_action_my_collection);
                tvCollect.setVisibility(View.VISIBLE);
                tvCollect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().startActivity(new Intent(getActivity(), SquareMyActivity.class));
                    }
                });
                break;
            case 2:
                RelativeLayout rlSearch = (RelativeLayout) headView.findViewById(R.id.rl_action_search);
                rlSearch.setVisibility(View.VISIBLE);
                rlSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().startActivity(new Intent(getActivity(), HybridSearchActivity.class));
                    }
                });
                break;
            default:
                break;
        }

        return headView;
    }

    @Override
    public void onHttpResponse(String string, int requestCode) {
        switch (requestCode) {
            case HTTP_GET_MORE:
                // The loading footer is stopped before the result is inspected, so it never stays
                // spinning.
                lv.stopLoadMore();
                FindResult findResultMore = JSON.parseObject(string, FindResult.class);
                if (findResultMore.getErrorId() != ResultModel.SUCCESS) {
                    isLoadMore = false;
                    showText(findResultMore.getMessage());
                }
                if (findResultMore.getErrorId() == ResultModel.SUCCESS) {
                    // For example, with pageNo 1, loadMore asked for page 2, and success sets
                    // pageNo to 2. An empty page still increments it.
                    pageNo++;
                    isLoadMore = false;
                    List<FindResult.DataEntity.ResultEntity> listMore = findResultMore.getData().getResult();
                    if (listMore.size() > 0) {
                        list.addAll(listMore);
                        lvAdapter.notifyDataSetChanged();
                    }
                    // An empty page ends paging: both auto and pull loading are switched off until
                    // the next full reload.
                    if (listMore.size() < 1) {
                        showText("没有更多了~");
                        lv.setAutoLoadEnable(false);
                        lv.setPullLoadEnable(false);
                    }
                }
                break;
            case HTTP_GET_LIST:
                lv.stopRefresh();
                lv.setRefreshTime(TimeUtil.getInstance().getStringTime());
                FindResult findResult = JSON.parseObject(string, FindResult.class);
                if (findResult.getErrorId() != ResultModel.SUCCESS) {
                    showText(findResult.getMessage());
                }
                if (findResult.getErrorId() == ResultModel.SUCCESS) {
                    list.clear();
                    list.addAll(findResult.getData().getResult());
                    lvAdapter.notifyDataSetChanged();
                    // For example, 7 events keep loading more off, while 10 or more switch on both
                    // auto and pull loading.
                    if (list.size() < 10) {
                        lv.setAutoLoadEnable(false);
                        lv.setPullLoadEnable(false);
                    } else {
                        lv.setAutoLoadEnable(true);
                        lv.setPullLoadEnable(true);
                    }
                }
                break;
            case HTTP_GET_SQUARE:
                SquareResult sResult = JSON.parseObject(string, SquareResult.class);
                if (sResult.getErrorId() != ResultModel.SUCCESS) {
                    showText(sResult.getMessage());
                }
                if (sResult.getErrorId() == ResultModel.SUCCESS) {
                    // The list is refilled in place so the shared squareList reference stays the
                    // same.
                    squareList.clear();
                    squareList.addAll(sResult.getData().getResult());
                    fillSquare();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFailure(int requestCode) {
        // Every failure shows the same message. Only list and more requests also stop their
        // indicator, and only a failed page request releases the isLoadMore guard.
        showText("网络请求失败");
        switch (requestCode) {
            case HTTP_GET_LIST:
                lv.stopRefresh();
                break;
            case HTTP_GET_MORE:
                lv.stopLoadMore();
                isLoadMore = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
        // Reloads page 1, then re-evaluates the index 0 header against the current collection.
        refreshHeadView();
    }

    @Override
    public void onLoadMore() {
        // A page request still in flight keeps further scroll-triggered loads from asking for the
        // same page twice.
        if (!isLoadMore) {
            loadMore(pageNo + 1);
        }

    }

    /**
     * The parameter shadows the pageNo field. The field is advanced only by the response handler.
     */
    private void loadMore(int pageNo) {
        isLoadMore = true;
        switch (getArguments().getInt("index")) {
            case 0:
                findHttp.getCollectEvent(pageNo, HTTP_GET_MORE, this);
                break;
            case 1:
                findHttp.getNearEvent(pageNo, AppContext.getInstance().getLocation(), HTTP_GET_MORE, this);
                break;
            case 2:
                findHttp.getAllEvent(pageNo, HTTP_GET_MORE, this);
                break;
            default:
                break;
        }
    }

    private void showText(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

}

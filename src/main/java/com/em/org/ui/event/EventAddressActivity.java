/*
 * Each edit of the search box raises querySeq and, unless the trimmed text is empty, sends the
 * text as a query tagged with that number. onHttpResponse and onHttpFailure ignore any tag that is
 * not the latest, so only the newest query can change the list. A kept answer is parsed with
 * fastjson, and its "result" array replaces addressList, which is handed to the adapter again
 * because the field itself is swapped.
 */
package com.em.org.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.AppHttp;
import com.em.org.http.BaseHttp;
import com.em.org.ui.adapter.LocateAdapter;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.em.org.vo.BaiduAddress;
import com.em.org.widget.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an event's place: typing asks the place-suggestion service (AppHttp.queryAddress) and lists
 * the places it knows; tapping one returns its name ("NAME") and [latitude, longitude]
 * ("LOCATION"). "确定" returns the typed text as the name, with no location. Back returns nothing.
 */
public class EventAddressActivity extends BaseTitleActivity implements BaseHttp.HttpCallback, RecyclerViewItemListener {

    EditText etSearch;
    TextView tvEmpty;
    RecyclerView rvAddress;
    LocateAdapter adapter;
    List<BaiduAddress> addressList = new ArrayList<>();
    /**
     * Numbers the queries (sent as the request tag); an answer to any but the last is dropped.
     */
    int querySeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_address);
        setTitle("选择地点");
        setRightTvText("确定");
        etSearch = (EditText) findViewById(R.id.et_search);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        rvAddress = (RecyclerView) findViewById(R.id.rv_address);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocateAdapter(this, addressList, this);
        rvAddress.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                // The counter rises even for an empty query, so answers still on their way are
                // dropped once the box is cleared; e.g. typing "a" then "ab" sends tags 1 and 2,
                // and clearing moves it to 3, so both answers are ignored.
                querySeq++;
                if (TextUtils.isEmpty(query)) {
                    // A fresh list is assigned rather than cleared in place and passed to update,
                    // so the adapter and onItemClickListener read the same list; the empty hint
                    // stays hidden while nothing is typed.
                    addressList = new ArrayList<>();
                    adapter.update(addressList);
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    new AppHttp().queryAddress(query, querySeq, EventAddressActivity.this);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned name is the trimmed text, which may be empty, and this path never
                // adds "LOCATION".
                setResult(RESULT_OK, new Intent().putExtra("NAME", etSearch.getText().toString().trim()));
                finish();
            }
        });
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        if (ext != querySeq) {
            return;
        }
        JSONObject answer;
        // A body that fastjson cannot parse is handled like a network failure, which checks the
        // tag again before showing the toast.
        try {
            answer = JSON.parseObject(res);
        } catch (Exception e) {
            onHttpFailure(ext);
            return;
        }
        // A reply with a non-zero "status" is shown as a toast with its "message" and leaves the
        // current list unchanged.
        if (answer == null || answer.getIntValue("status") != 0) {
            AppContext.getInstance().showText(answer == null ? "查询地点失败" : "" + answer.getString("message"));
            return;
        }
        // If parsing "result" gives null, an empty list is used instead, so the empty hint appears
        // rather than a stale list.
        List<BaiduAddress> found = JSON.parseArray(answer.getString("result"), BaiduAddress.class);
        addressList = found == null ? new ArrayList<BaiduAddress>() : found;
        adapter.update(addressList);
        tvEmpty.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpFailure(int ext) {
        if (ext != querySeq) {
            return;
        }
        AppContext.getInstance().showText("请检查网络连接");
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // Guards against a position that no longer exists after addressList was replaced by a
        // shorter answer.
        if (position < 0 || position >= addressList.size()) {
            return;
        }
        BaiduAddress address = addressList.get(position);
        Intent data = new Intent().putExtra("NAME", address.getName());
        // Only entries that have a location add "LOCATION", as a two-element double array with
        // latitude first, e.g. {lat, lng}.
        if (address.getLocation() != null) {
            data.putExtra("LOCATION", new double[]{address.getLocation().getLat(), address.getLocation().getLng()});
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemLongClickListener(View view, int position) {
    }
}

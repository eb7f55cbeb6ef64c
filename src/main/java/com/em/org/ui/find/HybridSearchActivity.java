/*
 * Sends the trimmed key from the search box to SquareHttp.search when "搜索" is tapped, and refuses
 * an empty key with a toast. A successful SquareResult replaces the contents of squares, the list
 * the ArrayAdapter was built on, so notifying redraws the rows and the status line shows the
 * count. A tapped row opens SquareMainActivity with that square's name as "squareName".
 */
package com.em.org.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.SquareHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.http.result.SquareResult;
import com.em.org.ui.SquareMainActivity;
import com.em.org.widget.BaseTitleActivity;

import java.util.ArrayList;

/**
 * Searches the squares by a word in their name; a result opens its square.
 */
public class HybridSearchActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    EditText etSearch;
    TextView tvStatus;
    ArrayList<String> squares = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid_search);
        setTitle("搜索广场");
        setRightTvText("搜索");

        etSearch = (EditText) findViewById(R.id.et_search);
        tvStatus = (TextView) findViewById(R.id.tv_search_status);
        ListView lvResult = (ListView) findViewById(R.id.lv_search_result);
        // ArrayAdapter is built on squares itself, so the list is only ever cleared and refilled
        // in place and never reassigned.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, squares);
        lvResult.setAdapter(adapter);
        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(HybridSearchActivity.this, SquareMainActivity.class)
                        .putExtra("squareName", squares.get(position)));
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    AppContext.getInstance().showText("请输入关键字");
                    return;
                }
                // Every search uses tag 0, which onHttpResponse does not read; whichever reply
                // arrives last fills the list.
                new SquareHttp().search(key, 0, HybridSearchActivity.this);
            }
        });
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        SquareResult result = JSON.parseObject(res, SquareResult.class);
        if (result.getErrorId() != ResultModel.SUCCESS) {
            AppContext.getInstance().showText(result.getMessage());
            return;
        }
        // clear then addAll keeps the adapter's list the same object; e.g. a reply with three
        // names fills three rows and the status reads "找到 3 个广场".
        squares.clear();
        squares.addAll(result.getData().getResult());
        adapter.notifyDataSetChanged();
        tvStatus.setText(squares.isEmpty() ? "没有找到广场" : "找到 " + squares.size() + " 个广场");
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showText("网络请求失败");
    }
}

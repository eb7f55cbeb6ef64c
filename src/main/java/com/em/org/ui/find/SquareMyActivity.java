/*
 * Shows the user's collected squares as a grid: a tap opens the square and a long press offers to
 * remove it. The list of names is reloaded from squareHelper on every onResume, in place, into the
 * same list given to SquareMyGridAdapter, and each change is followed by notifyDataSetChanged.
 * Removal uses one delete dialog that is reused for every long press. Confirming deletes the name
 * from squareHelper, asks SquareHttp to remove it remotely under HTTP_KEEP_REMOVE, and drops it
 * from the grid at once without waiting for the reply. The reply arrives in onHttpResponse, which
 * only shows a toast with the server message when the result is not a success.
 */
package com.em.org.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.em.org.R;
import com.em.org.db.SquareHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.SquareHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.SquareMainActivity;
import com.em.org.ui.find.adapter.SquareMyGridAdapter;
import com.em.org.ui.widget.NoScrollGridView;
import com.em.org.ui.widget.dialog.AlertDialog;

import java.util.ArrayList;

public class SquareMyActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    @Bind(R.id.gv_my) NoScrollGridView gvMy;
    SquareMyGridAdapter adapter;
    AlertDialog delDialog;
    /**
     * Names shown in the grid; initData clears and refills this instance, and deletions remove
     * from it directly.
     */
    ArrayList<String> list = new ArrayList<>();
    AlertDialog.DialogClickListener listener = null;

    /**
     * Request code passed to removeCollect and matched in onHttpResponse to pick out this reply.
     */
    final int HTTP_KEEP_REMOVE = 777;


    SquareHelper squareHelper = new SquareHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_square);
        ButterKnife.bind(this);
        initView();
        initDiaglog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the front, so the grid matches squareHelper's
        // current contents.
        initData();
    }

    private void initView() {
        setTitle("我的收藏");
        setRightIbIcon(R.drawable.selector_seek);
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SquareMyActivity.this, HybridSearchActivity.class));
            }
        });

        adapter = new SquareMyGridAdapter(this, list);
        gvMy.setAdapter(adapter);
        gvMy.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDelDialog(position);
                return true;
            }
        });
        gvMy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped square by passing its name as the squareName extra.
                startActivity(new Intent(SquareMyActivity.this, SquareMainActivity.class)
                .putExtra("squareName", list.get(position)));

            }
        });
    }

    private void initData() {
        list.clear();
        list.addAll(squareHelper.queryString());
        adapter.notifyDataSetChanged();
    }

    private void showDelDialog(final int position) {
        // The dialog is shared, so its text and listener are reset on each long press to target
        // the pressed position.
        delDialog.setContent("您将不会收到来自广场 " + list.get(position) + " 的新事件");
        listener = new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogCancel() {

            }

            @Override
            public void onDialogFinish() {
                squareHelper.delete(list.get(position));
                new SquareHttp().removeCollect(list.get(position), HTTP_KEEP_REMOVE, SquareMyActivity.this);
                // Both calls above read list.get(position) before this removal; after it, position
                // would point at the next entry.
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        };
        delDialog.setDialogClickListener(listener);
        delDialog.show();

    }

    private void initDiaglog() {
        // Built once in onCreate; title and confirm text stay fixed while showDelDialog sets
        // content and listener per use.
        delDialog = new AlertDialog(this);
        delDialog.setTitle("不再收藏");
        delDialog.setFinish("删除");
        delDialog.setDialogClickListener(listener);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // ext is the request code given when the call was made.
        switch (ext) {
            case HTTP_KEEP_REMOVE:
                ResultModel keepModel = JSON.parseObject(res, ResultModel.class);
                if (keepModel.getErrorId() == ResultModel.SUCCESS) {
                    //取消收藏成功
                }
                if (keepModel.getErrorId() != ResultModel.SUCCESS) {
                    Toast.makeText(this, keepModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {

    }
}

/*
 * Tapping "发送" sends the orgId extra and the trimmed message through OrgHttp.apply. A success
 * reply shows a toast and closes the screen, while an error reply shows the server's message and
 * keeps the screen open for another try. Each tap sends a new request.
 */
package com.em.org.ui.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;

/**
 * Asks to join the organisation of the "orgId" extra with a message for its builder and admins,
 * who accept it from RecvApplyActivity.
 */
public class FillApplicationActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    EditText etMessage;
    String orgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_application);
        setTitle("申请加入组织");
        setRightTvText("发送");

        orgId = getIntent().getStringExtra("orgId");
        etMessage = (EditText) findViewById(R.id.et_apply_message);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is trimmed and sent as it is, even when empty.
                new OrgHttp().apply(orgId, etMessage.getText().toString().trim(), 0, FillApplicationActivity.this);
            }
        });
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        ResultModel rm = JSON.parseObject(res, ResultModel.class);
        // Only ResultModel.SUCCESS closes the screen; any other error id leaves it open with the
        // message shown.
        if (rm.getErrorId() == ResultModel.SUCCESS) {
            AppContext.getInstance().showText("申请已发送");
            finish();
        } else {
            AppContext.getInstance().showText(rm.getMessage());
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showText("网络请求失败");
    }
}

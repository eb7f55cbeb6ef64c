/*
 * Lets the user pick organisations and friends from local storage and sends one event to all of
 * them in a single EventHttp request. onCreate builds two parallel lists, the server keys in
 * targets and the display labels for the ListView, so a row's position indexes both. send turns
 * the checked positions back into keys. The response either closes the screen on success or shows
 * the server's message.
 */
package com.em.org.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.db.OrgHelper;
import com.em.org.db.UserHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends an event ("eventId" extra) to chosen contacts: the stored organisations (every member
 * gets it) and the friends followed. Each one chosen gets the event as an invitation.
 */
public class ShareLinkActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    ListView lvTargets;
    String eventId;
    /** The server key of each row: an organisation's id or a friend's user key. */
    List<String> targets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_link);
        setTitle("发送给联系人");
        setRightTvText("发送");

        eventId = getIntent().getStringExtra("eventId");

        List<String> labels = new ArrayList<>();
        for (Org org : new OrgHelper().queryAll()) {
            // Organisations are added first and friends after, each key at the same index as its
            // label, so both lists must be filled in the same order.
            targets.add(org.getOrgId());
            labels.add("组织：" + org.getTitle());
        }
        for (com.em.org.adapter.AdapterModel user : new unnamed.RelationDao().getFriendModels()) {
            targets.add(user.getMid());
            labels.add(user.getName());
        }

        lvTargets = (ListView) findViewById(R.id.lv_share_targets);
        // Multiple-choice mode keeps a checked state per position, which send reads back.
        lvTargets.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvTargets.setEmptyView(findViewById(R.id.tv_share_empty));
        lvTargets.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // A set drops a key that appears in more than one row, so each receiver is sent only once.
        Set<String> chosen = new HashSet<>();
        SparseBooleanArray checked = lvTargets.getCheckedItemPositions();
        // The ListView has no header, so list positions equal indexes into targets; positions
        // never checked read as false.
        for (int i = 0; i < targets.size(); i++) {
            if (checked.get(i)) {
                chosen.add(targets.get(i));
            }
        }
        if (chosen.isEmpty()) {
            AppContext.getInstance().showText("请选择联系人");
            return;
        }
        // ShareActivity's request code is passed, but the callbacks here do not look at it.
        new EventHttp().shareEventToLink(eventId, chosen, ShareActivity.HTTP_SHARE_LINK, this);
    }

    @Override
    public void onHttpResponse(String json, int ext) {
        ResultModel resultModel = JSON.parseObject(json, ResultModel.class);
        if (resultModel.getErrorId() == ResultModel.SUCCESS) {
            AppContext.getInstance().showText("分享成功");
            finish();
        } else {
            AppContext.getInstance().showText(resultModel.getMessage());
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showText("网络请求失败");
    }
}

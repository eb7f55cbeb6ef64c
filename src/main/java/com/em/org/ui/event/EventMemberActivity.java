/*
 * Loads the members once in onCreate through EventHttp.getMember and, on a successful reply,
 * rebuilds memList in place from data.result, turning each entry's user, name, profile and ctime
 * into a Member. The adapter holds that same memList, so clearing it, refilling it and notifying
 * is enough, and the count label is set from the refilled size. Taps index into the list and open
 * VisitingCardActivity for anyone but the signed-in user.
 */
package com.em.org.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.EventHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.adapter.OrgMemberAdapter;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.ui.organization.Member;
import com.em.org.util.TimeUtil;
import com.em.org.widget.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The people who joined an event (string extra "eventId", /auth/event/users), with the day each
 * joined; a tap on someone else opens their card.
 */
public class EventMemberActivity extends BaseTitleActivity implements BaseHttp.HttpCallback, OrgMemberAdapter.ItemClickListener {

    String eventId;
    List<Member> memList = new ArrayList<>();
    OrgMemberAdapter adapter;
    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_member);
        setTitle("加入日程的人");
        eventId = getIntent().getStringExtra("eventId");
        tvCount = (TextView) findViewById(R.id.tv_member_count);
        RecyclerView rvMember = (RecyclerView) findViewById(R.id.rv_member);
        rvMember.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrgMemberAdapter(memList, this);
        adapter.showSelect(false);
        rvMember.setAdapter(adapter);
        new EventHttp().getMember(eventId, 0, this);
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // The reply is parsed twice: first into ResultModel for the error check, then as a plain
        // JSON tree to walk data.result.
        ResultModel result = JSON.parseObject(res, ResultModel.class);
        if (result.getErrorId() != ResultModel.SUCCESS) {
            AppContext.getInstance().showText(result.getMessage());
            return;
        }
        JSONObject data = JSON.parseObject(res).getJSONObject("data");
        // A missing data object or result array leaves memList empty, so the label reads "共0人".
        JSONArray users = data == null ? null : data.getJSONArray("result");
        memList.clear();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                JSONObject u = users.getJSONObject(i);
                Member mem = new Member();
                mem.setUser(u.getString("user"));
                mem.setName(u.getString("name"));
                mem.setProfile(u.getString("profile"));
                String ctime = u.getString("ctime");
                // ctime is only used when it is non-empty and all digits, so Long.valueOf cannot
                // fail on it; the formatted value gets " 加入" appended, and otherwise the member
                // has no extra text.
                if (!TextUtils.isEmpty(ctime) && TextUtils.isDigitsOnly(ctime)) {
                    mem.setExtra(TimeUtil.getInstance().formatToYMD_EN(Long.valueOf(ctime)) + " 加入");
                }
                memList.add(mem);
            }
        }
        tvCount.setText("共" + memList.size() + "人");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showText("请检查网络连接");
    }

    @Override
    public void itemClick(int position) {
        if (position < 0 || position >= memList.size()) {
            return;
        }
        String user = memList.get(position).getUser();
        // No card opens for an entry without a user id or for the signed-in user's own entry, as
        // given by AppContext.me().
        if (!TextUtils.isEmpty(user) && !user.equals(AppContext.me())) {
            startActivity(new Intent(this, VisitingCardActivity.class).putExtra("user", user));
        }
    }
}

/*
 * Reads all stored organisation messages through OrgMsgHelper.queryAll into msgList, which
 * OrgMsgAdapter shows, and shows an empty-state text when there are none. The list loads in
 * onCreate and again in onResume only when the static REFRESH flag is set; the flag is then
 * cleared. Taps arrive through RecyclerViewItemListener and are sent on by message type to the
 * applicant screen or the organisation screen.
 */
package com.em.org.ui.organization;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.db.OrgMsgHelper;
import com.em.org.ui.ExtendBaseTitleActivity;
import com.em.org.ui.adapter.OrgMsgAdapter;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.jalranor.me.database.OrgMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织消息: the organisation messages kept on the phone (applications, joins, removals, changes),
 * newest first. An application opens RecvApplyActivity; any other message opens its
 * organisation, except a removal.
 */
public class OrgMsgActivity extends ExtendBaseTitleActivity implements RecyclerViewItemListener {

    /** Set when a message was changed elsewhere (an application accepted); the list reloads on resume. */
    public static boolean REFRESH = false;

    RecyclerView rvMsg;
    TextView tvEmpty;
    List<OrgMsg> msgList = new ArrayList<>();
    OrgMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_msg);
        setTitle("组织消息");
        rvMsg = (RecyclerView) findViewById(R.id.rv_msg);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrgMsgAdapter(this, msgList, this);
        rvMsg.setAdapter(adapter);
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before loading makes one set of REFRESH cause exactly one reload.
        if (REFRESH) {
            REFRESH = false;
            load();
        }
    }

    private void load() {
        // msgList is the list object the adapter holds, so it is cleared and refilled in place
        // rather than replaced.
        msgList.clear();
        msgList.addAll(new OrgMsgHelper().queryAll());
        adapter.notifyDataSetChanged();
        // The empty text shows only when the query returned nothing.
        tvEmpty.setVisibility(msgList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // A position outside msgList is ignored.
        if (position < 0 || position >= msgList.size())
            return;
        OrgMsg msg = msgList.get(position);
        if ("OrgApply".equals(msg.getType())) {
            // Every field the apply screen needs travels as an extra; the id is cast to long, so
            // the receiving screen must read it with getLongExtra.
            startActivity(new Intent(this, RecvApplyActivity.class)
                    .putExtra("id", (long) msg.getId())
                    .putExtra("name", msg.getName())
                    .putExtra("profile", msg.getProfile())
                    .putExtra("user", msg.getUser())
                    .putExtra("orgName", msg.getTitle())
                    .putExtra("orgId", msg.getOrgId())
                    .putExtra("extra", msg.getExtra()));
        } else if (!"OrgRemove".equals(msg.getType())) {
            // Any type not matched above, unknown types included, ends up here unless it is
            // OrgRemove.
            startActivity(new Intent(this, OrgActivity.class).putExtra("orgId", msg.getOrgId()));
        }
    }

    @Override
    public void onItemLongClickListener(View view, int position) {
    }
}

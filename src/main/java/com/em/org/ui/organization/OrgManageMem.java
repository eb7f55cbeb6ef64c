/*
 * Loads an organisation's members through OrgHttp.queryAllMem and shows them in a three-column
 * grid, wrapped by SectionedGridAdapter so letter headers can sit between them. The reply is
 * turned into Member rows in rawList, which is handed to MemSortController together with memList
 * (the list OrgMemberAdapter shows) and sections; its callback then gives the sections to the
 * header adapter. The load runs once in onCreate and again in onResume only when the static
 * refreshMem flag was set. A failed request or an error result only shows a toast and leaves the
 * grid as it was.
 */
package com.em.org.ui.organization;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.OrgMemResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.adapter.OrgMemberAdapter;
import com.em.org.ui.widget.SectionedGridAdapter;
import com.em.org.widget.BaseTitleActivity;
import com.jalranor.me.database.Org;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of an organisation ("org" extra) in a grid, grouped under the first letter of their
 * names. The builder and admins get an add button that opens OrgInviteMember in SELECT mode;
 * refreshMem, set there after adding, makes this screen reload when it comes back.
 */
public class OrgManageMem extends BaseTitleActivity implements BaseHttp.HttpCallback {

    /**
     * Static so another screen can set it without a reference to this one; onResume reads and
     * clears it, so one set causes one reload.
     */
    public static boolean refreshMem = false;

    RecyclerView rvMember;
    OrgMemberAdapter adapter;
    SectionedGridAdapter sectionedAdapter;
    List<Member> memList = new ArrayList<>();
    List<Member> rawList = new ArrayList<>();
    List<SectionedGridAdapter.Section> sections = new ArrayList<>();
    Org org;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_manage_mem);
        setTitle("组织成员");

        // The intent must carry an Org under "org"; getRole is called on it with no null check.
        org = (Org) getIntent().getSerializableExtra("org");
        // Only these two roles get the add action; for any other role the right text is cleared.
        if ("Builder".equals(org.getRole()) || "Admin".equals(org.getRole())) {
            setRightTvText("添加");
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(OrgManageMem.this, OrgInviteMember.class)
                            .putExtra("org", org)
                            .putExtra("type", OrgInviteMember.SELECT));
                }
            });
        } else {
            setRightTvText("");
        }

        rvMember = (RecyclerView) findViewById(R.id.rv_org_mem);
        // The grid layout manager must be set before SectionedGridAdapter is built, because its
        // constructor reads it to make header rows span all 3 columns.
        rvMember.setLayoutManager(new GridLayoutManager(this, 3));
        // Item clicks are ignored; memList is the same list object that is refilled on each load,
        // so the adapter never has to be replaced.
        adapter = new OrgMemberAdapter(memList, new OrgMemberAdapter.ItemClickListener() {
            @Override
            public void itemClick(int position) {
            }
        });
        adapter.showSelect(false);
        rvMember.setAdapter(adapter);
        sectionedAdapter = new SectionedGridAdapter(this, R.layout.item_member_tag, R.id.tv_alphabet, rvMember, adapter);
        // The sectioned wrapper replaces the plain adapter as what the RecyclerView shows, and
        // maps list positions, headers included, back to memList positions.
        rvMember.setAdapter(sectionedAdapter);

        // Cleared before the first load so a flag left set earlier does not cause a second load in
        // the first onResume.
        refreshMem = false;
        // The reply arrives in onHttpResponse or onHttpFailure.
        new OrgHttp().queryAllMem(org.getOrgId(), 0, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshMem) {
            refreshMem = false;
            new OrgHttp().queryAllMem(org.getOrgId(), 0, this);
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        OrgMemResult result = JSON.parseObject(res, OrgMemResult.class);
        // On an error result the server's message is shown and the current grid stays as it is.
        if (result.getErrorId() != ResultModel.SUCCESS) {
            AppContext.getInstance().showText(result.getMessage());
            return;
        }
        // Cleared first so a reload replaces the members instead of adding to them; extra and
        // check stay unset on each Member.
        rawList.clear();
        for (OrgMemResult.DataEntity.ResultEntity entity : result.getData().getResult()) {
            Member mem = new Member();
            mem.setUser(entity.getUser().getUser());
            mem.setName(entity.getUser().getName());
            mem.setProfile(entity.getUser().getProfile());
            rawList.add(mem);
        }
        // The Runnable copies sections into an array for the header adapter, which sorts its own
        // copy and works out the header positions before notifying the view.
        new MemSortController(rawList, memList, sections).sortByName(new Runnable() {
            @Override
            public void run() {
                sectionedAdapter.setSections(sections.toArray(new SectionedGridAdapter.Section[sections.size()]));
                sectionedAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onHttpFailure(int ext) {
        // A network failure keeps the current list and only shows a toast.
        AppContext.getInstance().showText("网络请求失败");
    }
}

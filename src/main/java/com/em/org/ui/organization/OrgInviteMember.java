/*
 * Lets the user pick contacts to invite into an organization. The contacts are shown in a
 * three-column grid split into alphabetical sections, and the chosen user ids are sent to the
 * server. The intent's "type" extra sets the flow: CREATE lists every friend at once, while SELECT
 * first fetches the organization's current members so they can be left out. Tapping an item
 * toggles its check flag and keeps inviteMap in step with it. The next button posts inviteMap, and
 * the server's answer decides which screen follows. The share row loads the organization poster
 * off the UI thread, then opens ShareActivity with a link to the organization page.
 */
package com.em.org.ui.organization;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppVariables;
import com.em.org.R;
import com.em.org.db.UserHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.OrgMemResult;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.ShareActivity;
import com.em.org.ui.adapter.OrgMemberAdapter;
import com.em.org.ui.widget.SectionedGridAdapter;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.ImageUtil;
import com.em.org.vo.ShareObject;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrgInviteMember extends BaseTitleActivity implements BaseHttp.HttpCallback {

    /**
     * Request codes passed to OrgHttp as ext; onHttpResponse and onHttpFailure switch on them to
     * tell which request answered.
     */
    final int QUERY_MEM = 0;
    final int INVITE_MEM = 1;
    /**
     * Values the caller puts in the "type" extra. With any other value, including the default,
     * showAllMemberAsync takes neither branch and nothing is loaded.
     */
    public static int CREATE = 2;
    public static int SELECT = 3;
    @Bind(R.id.rv_member)
    RecyclerView rvMember;
    int type = AppVariables.DEFAULT_EXP_CODE;
    /**
     * User ids that are checked right now. Because it is a set, checking the same user again never
     * adds a duplicate. The next button sends it as it stands, and it is cleared after a
     * successful invite.
     */
    Set<String> inviteMap = new HashSet<>();
    OrgMemberAdapter adapter = null;
    SectionedGridAdapter mSectionedAdapter = null;
    /**
     * Sorted flat list that both adapters display. MemSortController fills it from contacts, and
     * sections holds the header entries that match it.
     */
    List<Member> memList = new ArrayList<>();
    /**
     * Ids already in the organization. It is filled only in the SELECT flow, so in CREATE it stays
     * empty and no friend is filtered out.
     */
    Set<String> orgMem = new HashSet<>();
    List<Member> contacts = new ArrayList<>();
    List<SectionedGridAdapter.Section> sections = new ArrayList<>();
    Org orgInfo = null;
    LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_invite_member);
        setTitle("邀请组织成员");
        ButterKnife.bind(this);
        initRecyclerView();

        // Finishes the create screen if the static field still holds it, and clears the reference
        // so that finished activity is not kept alive.
        if (OrgCreateActivity.activity != null) {
            OrgCreateActivity.activity.finish();
            OrgCreateActivity.activity = null;
        }
        // The dialog is dismissed by the sort callback, or by an HTTP response or failure.
        showLoadingDialog();
        showAllMemberAsync();
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * 显示所有成员
     */
    private void showAllMemberAsync() {
        // orgInfo read here is used later by every request and by the share action.
        type = getIntent().getIntExtra("type", AppVariables.DEFAULT_EXP_CODE);
        orgInfo = (Org) getIntent().getSerializableExtra("org");
        if (type == CREATE) {
            setRightTvText("跳过");
            getUserAsync();
        } else if (type == SELECT) {
            setRightTvText("确定");
            // Friends are not loaded yet. The QUERY_MEM response fills orgMem first and then calls
            // getUserAsync, so filtering only happens once the member list is known.
            new OrgHttp().queryAllMem(orgInfo.getOrgId(), QUERY_MEM, this);
        }
    }

    private void getUserAsync() {
        // Runs the database read and list building on AppContext's executor rather than on the
        // calling thread.
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The program keeps the account's friends in RelationDao (the Focus users of this version).
                List<com.em.org.adapter.AdapterModel> userList = new unnamed.RelationDao().getFriendModels();

                // Clearing first keeps a repeated call from stacking up entries. Friends whose id
                // is in orgMem are skipped: with friends A, B and C where B is already a member,
                // contacts ends up as A and C.
                contacts.clear();
                for (com.em.org.adapter.AdapterModel userBean : userList) {
                    Member mem = new Member();
                    String userKey = userBean.getMid();
                    if (!orgMem.contains(userKey)) {
                        mem.setUser(userKey);
                        mem.setName(userBean.getName());
                        mem.setProfile(userBean.getProfile());
                        contacts.add(mem);
                    }
                }
                // MemSortController fills memList and sections from contacts by name. Its callback
                // then hides the dialog and hands the new headers to the sectioned adapter.
                new MemSortController(contacts, memList, sections).sortByName(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // toArray with an array of exactly the right size fills that array and
                        // returns it.
                        SectionedGridAdapter.Section[] dummy = new SectionedGridAdapter.Section[sections
                                .size()];
                        mSectionedAdapter.setSections(sections.toArray(dummy));
                        mSectionedAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * OrgMemberAdapter holds memList itself, so later changes to the list show up after a notify.
     * SectionedGridAdapter wraps it and adds header rows. The wrapper is attached last, so it
     * replaces the plain adapter on the RecyclerView.
     */
    private void initRecyclerView() {
        adapter = new OrgMemberAdapter(memList, listener);
        rvMember.setHasFixedSize(true);
        rvMember.setLayoutManager(new GridLayoutManager(this, 3));
        rvMember.setItemAnimator(new DefaultItemAnimator());
        rvMember.setAdapter(adapter);

        // sections is still empty here, so the grid starts with no headers.
        SectionedGridAdapter.Section[] dummy = new SectionedGridAdapter.Section[sections.size()];
        mSectionedAdapter = new SectionedGridAdapter(this, R.layout.item_member_tag, R.id.tv_alphabet, rvMember,
                adapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        rvMember.setAdapter(mSectionedAdapter);
    }

    @OnClick({R.id.tv_next, R.id.rl_share})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_next: {
                // Sends the current selection; the answer comes back with ext INVITE_MEM.
                new OrgHttp().inviteMem(orgInfo.getOrgId(), inviteMap, INVITE_MEM, this);
            }
            break;
            case R.id.rl_share: {
                // The dialog stays up while the poster is fetched on the executor.
                loadingDialog.show();
                AppContext.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The poster URL gets "!w40h40" appended before loading, and the loading
                        // happens on the background thread.
                        Bitmap bitmap = ImageUtil.getLocalOrNetBitmap(orgInfo.getPoster() + "!w40h40");
                        ShareObject.bmpToByteArray(bitmap, true);

                        // The dialog and startActivity are posted through AppContext's handler
                        // instead of running on the executor thread.
                        AppContext.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();

                                // The link is BaseHttp.URL plus "/b/o/" plus the organization id;
                                // ShareActivity receives it along with SHARE_TYPE 2.
                                ShareObject object = new ShareObject().setTitle(orgInfo
                                        .getTitle() + " 组织邀请")
                                        .setShareID(orgInfo.getOrgId())
                                        .setDescription("组织群发短信，上orgapp.example")
                                        .setWebpageUrl(BaseHttp.URL + "/b/o/" + orgInfo.getOrgId());

                                Intent shareIntent = new Intent(OrgInviteMember.this, ShareActivity.class);
                                shareIntent.putExtra("SHARE_TYPE", 2);
                                shareIntent.putExtra("shareObject", object);
                                OrgInviteMember.this.startActivity(shareIntent);
                            }
                        });
                    }
                });

            }
            break;
        }
    }

    /**
     * position counts header rows, so sectionedPositionToPosition turns it into a memList index.
     * notifyItemChanged still takes the sectioned position, because the sectioned adapter is the
     * one attached.
     */
    private OrgMemberAdapter.ItemClickListener listener = new OrgMemberAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {
            int realPos = mSectionedAdapter.sectionedPositionToPosition(position);
            // Flips the item's check flag: unchecked becomes checked and checked becomes
            // unchecked.
            boolean checkState = true;
            if (!memList.get(realPos).isCheck()) {
                checkState = true;
            } else {
                checkState = false;
            }
            memList.get(realPos).setCheck(checkState);

            mSectionedAdapter.notifyItemChanged(position);

            // The id is added when the item becomes checked and removed when it becomes unchecked,
            // so inviteMap always matches the visible check marks.
            String userKey = memList.get(realPos).getUser();
            if (true == checkState) {
                inviteMap.add(userKey);
            } else {
                if (inviteMap.contains(userKey)) {
                    inviteMap.remove(userKey);
                }
            }

            // In CREATE the right-hand text reads "skip" while nothing is checked and "confirm"
            // once anything is; SELECT always keeps "confirm".
            if (CREATE == type) {
                if (inviteMap.size() == 0) {
                    setRightTvText("跳过");
                } else {
                    setRightTvText("确定");
                }
            }
        }
    };

    @Override
    public void onHttpResponse(final String res, int ext) {
        // Hides the dialog for every response before looking at it.
        loadingDialog.dismiss();

        HttpResultModel model = new HttpResultModel(res);
        // Any error id other than SUCCESS shows the server message and goes no further.
        if (model.getErrorId() != ResultModel.SUCCESS) {
            showText(model.getMessage());
        } else {
            switch (ext) {
                case QUERY_MEM: {
                    // Parses the member list on the executor and collects each member's user id
                    // into orgMem, then starts getUserAsync to load and filter friends.
                    AppContext.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            orgMem.clear();
                            OrgMemResult memResult = JSON.parseObject(res, OrgMemResult.class);
                            List<OrgMemResult.DataEntity.ResultEntity> entities = memResult.getData().getResult();
                            for (OrgMemResult.DataEntity.ResultEntity entity : entities) {
                                String userKey = entity.getUser().getUser();
                                orgMem.add(userKey);
                            }
                            getUserAsync();
                        }
                    });
                }
                break;
                case INVITE_MEM: {
                    // Clears the selection first. CREATE then opens OrgActivity for this
                    // organization; SELECT shows a confirmation and raises
                    // OrgManageMem.refreshMem. Both paths end by finishing this screen.
                    inviteMap.clear();
                    if (CREATE == type) {
                        startActivity(new Intent(this, OrgActivity.class).putExtra("orgId", orgInfo.getOrgId()));
                    } else if (SELECT == type) {
                        showText("已添加到组织");
                        OrgManageMem.refreshMem = true;
                        finish();
                    }
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        loadingDialog.dismiss();
        switch (ext) {
            case INVITE_MEM: {
                startActivity(new Intent(this, OrgActivity.class).putExtra("orgId", orgInfo.getOrgId()));
                finish();
            }
            break;
            default:
                break;
        }
    }

}

/*
 * Contacts screen. It lists registered and followed users in a three-column sectioned grid and
 * syncs the phone's address book to the server. Loading runs on AppContext's executor: users from
 * UserHelper become Member objects in rawData, and MemSortController orders them into memList and
 * sections. Its callback then refreshes the sectioned adapter and the count label. A confirmed
 * sync stores contacts not yet in userSet as unregistered followed users and uploads them. A
 * successful reply marks the returned users registered and reloads the list.
 */
package com.em.org.ui.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.db.UserHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.ContactHttp;
import com.em.org.http.result.ContactResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.BaseTitleActivity;
import com.em.org.ui.adapter.OrgMemberAdapter;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.ui.widget.SectionedGridAdapter;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.jalranor.me.database.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ContactActivity extends BaseTitleActivity implements AlertDialog.DialogClickListener, BaseHttp.HttpCallback {

    @Bind(R.id.rv_link)
    RecyclerView rvLink;

    @Bind(R.id.tv_link)
    TextView tvLink;

    /**
     * Request code passed to ContactHttp.upload and matched in onHttpResponse.
     */
    final int UPLOAD_CONTACT = 1;

    /**
     * Number of members read in the latest refresh, shown in tvLink.
     */
    AtomicInteger memCnt = new AtomicInteger(0);
    AlertDialog syncDialog = null;
    LoadingDialog loadingDialog = null;

    OrgMemberAdapter adapter = null;
    SectionedGridAdapter mSectionedAdapter = null;
    /**
     * Shared by OrgMemberAdapter and MemSortController, so the same list object must be kept;
     * assigning a new list would detach the adapter.
     */
    List<Member> memList = new ArrayList<>();
    List<Member> rawData = new ArrayList<>();
    List<UploadBO> uploadList = new ArrayList<>();
    /**
     * Keys of users already stored locally, rebuilt on each refresh. Sync uses it to skip contacts
     * that are already in the database.
     */
    Set<String> userSet = new HashSet<>();
    List<SectionedGridAdapter.Section> sections = new ArrayList<>();
    ContactUtil contactUtil = null;

    /**
     * Becomes true after the first sorted load and is not reset afterwards. Sync taps are ignored
     * until then.
     */
    AtomicBoolean loadComplete = new AtomicBoolean(false);
    /**
     * False while sync reads and stores contacts in the background.
     */
    AtomicBoolean canSync = new AtomicBoolean(true);

    /**
     * Static flag read in onResume: when set, the list reloads once and the flag is cleared.
     */
    public static boolean REFRESH = false;
    public static Activity instance = null;

    int clickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitle("联系人");
        ButterKnife.bind(this);
        initRecyclerView();
        instance = this;
    }

    private void initRecyclerView() {
        adapter = new OrgMemberAdapter(memList, listener);
        rvLink.setHasFixedSize(true);
        rvLink.setLayoutManager(new GridLayoutManager(this, 3));
        rvLink.setItemAnimator(new DefaultItemAnimator());
        rvLink.setAdapter(adapter);
        // sections is still empty here, so the grid starts with no headers until the first refresh
        // fills it.
        SectionedGridAdapter.Section[] dummy = new SectionedGridAdapter.Section[sections.size()];
        mSectionedAdapter = new SectionedGridAdapter(this, R.layout.item_member_tag, R.id.tv_alphabet, rvLink, adapter);
        mSectionedAdapter.setSections(sections.toArray(dummy));
        // The sectioned adapter wraps adapter and replaces it as the RecyclerView's adapter, so
        // the call above is overridden.
        rvLink.setAdapter(mSectionedAdapter);
        // The loading dialog is created once and is dismissed by the sort callback.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
        refreshRecyclerViewAsync();
    }

    private void refreshRecyclerViewAsync() {
        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<User> userList = new UserHelper().queryRegisterAndFocus();
                // Both collections are cleared before rebuilding, so repeated refreshes don't
                // duplicate members. For example, 12 stored users give the label a count of 12.
                rawData.clear();
                userSet.clear();
                for (User user : userList) {
                    userSet.add(user.getUser());
                    Member member = new Member();
                    member.setUser(user.getUser());
                    member.setProfile(user.getProfile());
                    member.setName(user.getName());
                    rawData.add(member);
                }
                memCnt.set(rawData.size());
                MemSortController ctl = new MemSortController(rawData, memList, sections);
                ctl.sortByName(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        SectionedGridAdapter.Section[] dummy = new SectionedGridAdapter.Section[sections.size()];
                        mSectionedAdapter.setSections(sections.toArray(dummy));
                        mSectionedAdapter.notifyDataSetChanged();
                        loadComplete.set(true);
                        // memCnt is an AtomicInteger; string concatenation prints its current
                        // value.
                        tvLink.setText("分分钟联系人（" + memCnt + "）");
                    }
                });
            }
        });
    }

    @OnClick(R.id.rl_mobile_contact)
    void click(View v) {
        switch (v.getId()) {
            case R.id.rl_mobile_contact:
                // Before the first load userSet is empty, so every contact would look new. While a
                // sync runs, a second sync would insert the same contacts again.
                if (!canSync.get() || !loadComplete.get())
                    return;
                // The confirmation dialog is built once and reused on later taps.
                if (syncDialog == null) {
                    syncDialog = new AlertDialog(this);
                    syncDialog.setTitle("同步通讯录");
                    syncDialog.setContent("同步手机通讯录到分分钟联系人");
                    syncDialog.setFinishText("确定");
                    syncDialog.setDialogClickListener(this);
                }
                syncDialog.show();
                break;
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case UPLOAD_CONTACT:
                final ContactResult contactResult = JSON.parseObject(res, ContactResult.class);
                // On a server error the dialog is dismissed here. On success it stays open until
                // the reload's sort callback dismisses it.
                if (contactResult.getErrorId() != ResultModel.SUCCESS) {
                    loadingDialog.dismiss();
                    showText(contactResult.getMessage());
                    return;
                }
                AppContext.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        UserHelper helper = new UserHelper();
                        // Each user returned by the server is updated to HasReg with its name and
                        // profile. The list is then reloaded from the database.
                        for (Member mem : contactResult.getData().getResult()) {
                            helper.updatePartUser(mem.getUser(), "HasReg", mem.getName(), mem.getProfile());
                        }
                        refreshRecyclerViewAsync();
                    }
                });
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // Only the dialog is dismissed. Contacts already inserted locally stay in the database.
        loadingDialog.dismiss();
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogFinish() {
        loadingDialog.show();
        // Disables further sync taps until the background loop below finishes.
        canSync.set(false);
        if (contactUtil == null)
            contactUtil = new ContactUtil(this);

        AppContext.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserHelper helper = new UserHelper();
                List<HashMap<String, String>> contacts = contactUtil.getContactList();
                for (HashMap<String, String> map : contacts) {
                    String userKey = map.get(ContactUtil.CONTACT_USER);
                    // userSet is not updated inside this loop, so a number that is in both the
                    // phone and the SIM lists reaches insert twice. If insert throws, the
                    // Throwable is caught and that contact is not added to uploadList.
                    if (!userSet.contains(userKey)) {
                        try {
                            String name = map.get(ContactUtil.CONTACT_REMARK);
                            User userBean = new User();
                            userBean.setUser(userKey);
                            userBean.setName(name + "");
                            userBean.setProfile("");
                            userBean.setImaccount("");
                            userBean.setRegisterType("NotReg");
                            userBean.setRelationType("Focus");
                            helper.insert(userBean);
                            uploadList.add(new UploadBO(name, userKey));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sync is re-enabled before the upload is sent, not when the server answers.
                canSync.set(true);
                new ContactHttp().upload(uploadList, UPLOAD_CONTACT, ContactActivity.this);
                uploadList.clear();
            }
        });
        // Runs on the main thread right after scheduling, while the background work may still be
        // running.
        syncDialog.cancel();
    }

    private OrgMemberAdapter.ItemClickListener listener = new OrgMemberAdapter.ItemClickListener() {
        @Override
        public void itemClick(int position) {
            // Converts the tapped grid position to an index in memList before reading the member.
            clickPosition = mSectionedAdapter.sectionedPositionToPosition(position);
            String userKey = memList.get(clickPosition).getUser();
            // Members without a user key do not open a card.
            if (!TextUtils.isEmpty(userKey)) {
                startActivity(new Intent(ContactActivity.this, VisitingCardActivity.class).putExtra("user", userKey));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (REFRESH) {
            REFRESH = false;
            refreshRecyclerViewAsync();
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the static reference so it does not point at a destroyed activity.
        instance = null;
        super.onDestroy();
    }

    /**
     * Pair sent by ContactHttp.upload. user holds the CONTACT_USER value from ContactUtil, and
     * name holds the contact's name.
     */
    public class UploadBO {

        String name;
        String user;

        public UploadBO() {

        }

        public UploadBO(String name, String user) {
            this.name = name;
            this.user = user;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }
}

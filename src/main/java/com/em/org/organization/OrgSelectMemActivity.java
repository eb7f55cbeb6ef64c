/*
 * Shows the members of an organization in a list with a letter side bar for jumping. The mode is
 * chosen by the "tag" extra: create, select or notice select. onCreate reads the extras, disables
 * the left title button in create mode and builds the adapter over the members list. Every
 * onResume then submits LoadSelectMembersTask, which is handed this activity. The "完成" button
 * submits SubmitSelectedMembersTask in any of the three modes when orgId is not -1, then finishes;
 * static accessors give those tasks the list, adapter, members and extras.
 */
package com.em.org.organization;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.notice.TargetSelectActivity;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.MemberListAdapter;
import unnamed.Constants;
import unnamed.LoadSelectMembersTask;
import unnamed.OrgSelectMemSideBarListener;
import unnamed.SubmitSelectedMembersTask;
import unnamed.DataService;

public class OrgSelectMemActivity extends BaseTitleActivity {

    /** 页面参数 */
    public static String TAG_CREATE = "create";
    public static String TAG_SELECT = "select";
    public static String TAG_NOTICE_SELECT = "noticselect";

    /** 页面UI */

    @ViewInject(R.id.org_members_side_bar)
    private SideBar sideBar;
    @ViewInject(R.id.org_members_list)
    private ListView listView;
    @ViewInject(R.id.empty_view)
    private TextView emptyText;

    private MemberListAdapter adapter;

    /** 页面数据 */

    private ArrayList<AdapterModel> members = new ArrayList<>();
    private String tag = null;
    /**
     * A value of "fromOrgMain" makes both back paths just finish.
     */
    private String fromTag = null;
    private String fromName;
    private String profile;
    /**
     * -1 means no org, and submitSelectedMembers does nothing for it.
     */
    private Integer orgId = -1;
    /**
     * Field initialisers run when the activity object is constructed, before onCreate, so
     * AppContext.getInstance() must already be available then.
     */
    private ExecutorService executor = AppContext.getInstance().getExecutor();
    private DataService dataService = AppContext.getInstance().getDataService();


    public static ListView getListView(OrgSelectMemActivity activity) {
        return activity.listView;
    }

    public static TextView getEmptyText(OrgSelectMemActivity activity) {
        return activity.emptyText;
    }

    public static MemberListAdapter getAdapter(OrgSelectMemActivity activity) {
        return activity.adapter;
    }

    public static ArrayList getMembers(OrgSelectMemActivity activity) {
        return activity.members;
    }

    public static String getTag(OrgSelectMemActivity activity) {
        return activity.tag;
    }

    public static Integer getOrgId(OrgSelectMemActivity activity) {
        return activity.orgId;
    }

    public static DataService getDataService(OrgSelectMemActivity activity) {
        return activity.dataService;
    }

    public static String getFromName(OrgSelectMemActivity activity) {
        return activity.fromName;
    }

    public static String getProfile(OrgSelectMemActivity activity) {
        return activity.profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_select_members);
        AppContext.getInstance().addActivity(this);

        setRightTvText("完成");
        setTitle("添加组织成员");

        ViewUtils.inject(this);

        // readIntentExtras must come first, since the next two calls branch on tag.
        readIntentExtras();
        disableLeftIfCreate();
        initViews();
    }

    public void readIntentExtras() {
        tag = getIntent().getStringExtra("tag");
        fromTag = getIntent().getStringExtra("fromTag");
        profile = getIntent().getStringExtra("profile");
        orgId = getIntent().getIntExtra("orgId", Constants.DEFAULT_ID);

        // fromName is read only in notice mode and stays null otherwise.
        if (TAG_NOTICE_SELECT.equals(tag)) {
            fromName = getIntent().getStringExtra("fromName");
        }
    }

    public void disableLeftIfCreate() {
        if (TAG_CREATE.equals(tag)) {
            disableLeftIb();
        }
    }

    public void loadMembers() {
        executor.submit(new LoadSelectMembersTask(this));
    }

    /**
     * 注册OnClickListener监听器
     */
    @OnClick({R.id.btn_nav_back, R.id.btn_nav_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_back :
                // The back button only finishes when the screen was opened from OrgMain; in notice
                // mode it opens TargetSelectActivity first.
                if ("fromOrgMain".equals(fromTag)) {
                    this.finish();
                    break;
                } else if (TAG_NOTICE_SELECT.equals(tag)) {
                    Intent intent = new Intent(OrgSelectMemActivity.this, TargetSelectActivity.class);
                    startActivity(intent);
                    this.finish();
                }
                this.finish();
                break;
            case R.id.btn_nav_right :
                // The submission runs on the executor, so finish() below does not wait for it.
                if (TAG_NOTICE_SELECT.equals(tag) || TAG_CREATE.equals(tag) || TAG_SELECT.equals(tag)) {
                    submitSelectedMembers(orgId);
                }
                this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first; in notice mode TargetSelectActivity is then opened.
        super.onBackPressed();
        if ("fromOrgMain".equals(fromTag)) {
            this.finish();
        } else if (TAG_NOTICE_SELECT.equals(tag)) {
            Intent intent = new Intent(OrgSelectMemActivity.this, TargetSelectActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        sideBar.setOnTouchingLetterChangedListener(new OrgSelectMemSideBarListener(this));

        // Notice mode gets a white title background.
        if (TAG_NOTICE_SELECT.equals(tag)) {
            setTitleBgColor(R.color.white);
        }

        adapter = new MemberListAdapter(this, members);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Members are reloaded on every resume, including the first one after onCreate.
        super.onResume();
        loadMembers();
    }

    public void submitSelectedMembers(Integer orgId) {
        if (-1 != orgId) {
            executor.submit(new SubmitSelectedMembersTask(this, orgId));
        }
    }
}

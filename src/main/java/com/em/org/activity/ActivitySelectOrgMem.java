/*
 * Screen for inviting members of an organisation to an activity. Its loading, saving and back
 * handling run as background tasks that receive this activity. onCreate sets the title bar,
 * injects views, reads the tag, orgId, activityId and "list" extras, wires the side bar and
 * adapter, and then submits LoadOrgMembersToInviteTask to the shared executor. The "完成" title
 * button submits SaveMembersTask and the back button submits BackTask. The static accessors expose
 * the private state (list view, adapter, members, ids, data service, items) to code outside the
 * class, and setItems lets that code replace items.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.BackTask;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.LoadOrgMembersToInviteTask;
import unnamed.MemberInfo;
import unnamed.MemberListAdapter;
import unnamed.SaveMembersTask;
import unnamed.SideBarTouchListener;

public class ActivitySelectOrgMem extends BaseTitleActivity {

	@ViewInject(R.id.lv_member)
	private ListView memberListView;

	@ViewInject(R.id.sideBar)
	private SideBar sideBar;

	private MemberListAdapter adapter;

	/**
	 * 要显示的好友列表
	 */
	private ArrayList<AdapterModel> members = new ArrayList<AdapterModel>();

	private String tag = null;

	/**
	 * 组织ID
	 */
	private Integer orgId = -1;

	/**
	 * 活动ID
	 */
	private Integer activityId = -1;

	private ExecutorService executor = AppContext.getInstance().getExecutor();

	/**
	 * 数据服务对象。
	 */
	private DataService dataService = AppContext.getInstance().getDataService();

	/**
	 * Stays null if the caller passed no "list" extra.
	 */
	private ArrayList<MemberInfo> items = null;

	public static ListView getMemberListView(ActivitySelectOrgMem activity) {
		return activity.memberListView;
	}

	public static MemberListAdapter getAdapter(ActivitySelectOrgMem activity) {
		return activity.adapter;
	}

	public static ArrayList getMembers(ActivitySelectOrgMem activity) {
		return activity.members;
	}

	public static String getTag(ActivitySelectOrgMem activity) {
		return activity.tag;
	}

	public static Integer getOrgId(ActivitySelectOrgMem activity) {
		return activity.orgId;
	}

	public static Integer getActivityId(ActivitySelectOrgMem activity) {
		return activity.activityId;
	}

	public static DataService getDataService(ActivitySelectOrgMem activity) {
		return activity.dataService;
	}

	public static ArrayList getItems(ActivitySelectOrgMem activity) {
		return activity.items;
	}

	/**
	 * Replaces the whole list; the raw ArrayList parameter means element types are not checked
	 * here.
	 */
	public static void setItems(ActivitySelectOrgMem activity, ArrayList items) {
		activity.items = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_member_select);
		AppContext.getInstance().addActivity(this);
		setRightTvText("完成");
		setTitle("邀请组织成员");
		// Must run before initViews, which uses sideBar and memberListView; the title setters
		// above do not depend on it.
		ViewUtils.inject(this);
		loadIntent();
		initViews();
		// Called last, so the adapter and list view are already set up when the load task is
		// submitted.
		loadMembers();
	}

	/**
	 * 读取传入的参数
	 */
	public void loadIntent() {
		Intent intent = this.getIntent();
		tag = intent.getStringExtra("tag");
		orgId = intent.getIntExtra("orgId", Constants.INVALID_ID);
		activityId = intent.getIntExtra("activityId", Constants.INVALID_ID);
		items = intent.getParcelableArrayListExtra("list");
	}

	/**
	 * 回退，保存
	 * 
	 * @param view
	 */
	@OnClick({ R.id.tv_right, R.id.ib_back })
	public void onButtonClick(View view) {
		// Only the two ids registered in @OnClick reach this switch; any other id falls to the
		// no-op default.
		switch (view.getId()) {
		case R.id.tv_right:
			save();
			break;
		case R.id.ib_back:
			back();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取待选用户列表。
	 */
	public void loadMembers() {
		// Runs on the executor from AppContext, so onCreate returns without waiting for the
		// members.
		executor.submit(new LoadOrgMembersToInviteTask(this));
	}

	/**
	 * 初始化界面
	 */
	@SuppressLint("ResourceAsColor")
	private void initViews() {
		sideBar.setOnTouchingLetterChangedListener(new SideBarTouchListener(this));
		adapter = new MemberListAdapter(this, members);
		memberListView.setAdapter(adapter);
	}

	/**
	 * back and save only submit tasks; neither finishes the activity itself.
	 */
	public void back() {
		executor.submit(new BackTask(this));
	}

	public void save() {
		executor.submit(new SaveMembersTask(this));
	}
}

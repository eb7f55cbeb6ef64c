/*
 * Shows and manages the member list of either an organization or an activity group. The group kind
 * comes from the "tag" extra and the group id from the integer "data" extra. refreshData reads
 * managers (creator rows, then admin rows) and common members from local DAOs, joins them into
 * allMembers in that order and passes all three lists to MemberAdapter. The title-bar icon opens a
 * bottom sheet whose buttons put the adapter into a removal mode or a role-setting mode; tapping
 * the right-hand "完成" text then submits the matching background task and returns the adapter to
 * modeRemove. Lists reload on onNewIntent, and on onResume when the DAO_MEMBER_UPDATE flag is set.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.ActivityMember.RoleType;
import com.em.org.entity.OrgMember;
import com.em.org.friend.LinkCardActivity;
import com.em.org.organization.OrgSelectMemActivity;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityInfoDao;
import unnamed.ActivityMemberDao;
import unnamed.ConfigUtils;
import unnamed.ConfirmClickListener;
import unnamed.DataService;
import unnamed.LeaveActivityTask;
import unnamed.LoadingDialog;
import unnamed.MemberAdapter;
import unnamed.NicknameDialog;
import unnamed.OrgInfoDao;
import unnamed.OrgMemberDao;
import unnamed.RemoveActMembersTask;
import unnamed.RemoveOrgMembersTask;
import unnamed.SetActMemberRoleTask;
import unnamed.SetOrgMemberRoleTask;

/**
 * Implements View.OnClickListener so that every bottom-sheet button wired in showOpDialog routes
 * to the same onClick switch.
 */
public class ActivityListMem extends BaseTitleActivity implements View.OnClickListener
{
	private final String					logTag						= "ActivityListMem";
	/**
	 * Built lazily by showOpDialog on first use and reused afterwards, so its button visibility
	 * reflects the role found at that first build.
	 */
	private ListMemOpDialog					opDialog;
	private NicknameDialog					nicknameDialog;

	private LoadingDialog					loadingDialog;

	/** 群组类型 */
	private String							groupType					= null;
	/** 群目标ID */
	private Integer							targetId					= null;

	/** Intent 中用于区分组织和活动的tag */
	public static final String				orgTag						= "org";
	/**
	 * groupType is compared against these two values; any other value, or no tag at all, makes
	 * refreshData load nothing and keep the default title.
	 */
	public static final String				actTag						= "act";

	/** Activity传参标识 --START */
	public static final String				tagExtraKey					= "tag";
	public static final String				dataExtraKey				= "data";
	/** Activity传参标识 --END */

	/** 列表操作模式 */
	public static final int					roleTypeAdmin				= 3;
	/** 列表操作模式 */
	public static final int					roleTypeComm				= 4;

	/** 列表默认模式 */
	public static final int					modeRemove					= 5;
	/** 管理员已满时普通成员的显示类型 */
	public static final int					modeSetRole					= 6;
	private MemberAdapter					adapter;
	/**
	 * allMembers is cleared and refilled in place by refreshData, so the adapter keeps the same
	 * object, while commonMembers may be replaced by the sorted list from AdapterModel.sort.
	 */
	private List<AdapterModel>				allMembers					= new ArrayList<AdapterModel>();
	private List<AdapterModel>				managers					= new ArrayList<AdapterModel>();
	private List<AdapterModel>				commonMembers				= new ArrayList<AdapterModel>();

	/** 底部栏——容器 */
	@ViewInject(R.id.activity_list_mem_bottombar_container)
	private FrameLayout						container;

	@ViewInject(R.id.activity_listmem_list)
	private ListView						memberList;

	/**
	 * Shared application executor; every remove, role-change and leave operation is queued here as
	 * a task that receives this activity.
	 */
	private ExecutorService executor= AppContext.getInstance().getExecutor();
	private DataService						dataService			= AppContext.getInstance().getDataService();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_mem);
		ViewUtils.inject(this);
		AppContext.getInstance().addActivity(this);
		setTitle("活动群成员");
		setRightIbIcon(R.drawable.icon_more_horiz_white);
		// Order matters: initAdapter calls isCreator, which needs groupType and targetId, and
		// refreshData calls the adapter's setters, so the adapter must exist before the first
		// load.
		loadIntentExtras();
		initAdapter();
		refreshData();
		initDialogs();
	}

	private void initDialogs()
	{
		nicknameDialog = NicknameDialog.create(this);
		nicknameDialog.setTitle("我在本群的昵称");
		nicknameDialog.setMessage("设置你在群里的昵称，这个昵称只会在这个群内显示");
		loadingDialog=LoadingDialog.create(this);
	}

	public void loadIntentExtras()
	{
		groupType = getIntent().getStringExtra(tagExtraKey);// 组织或活动
		// getIntExtra with a default of -1 means targetId is never null after this call; a missing
		// extra reaches the DAOs as -1.
		targetId = getIntent().getIntExtra(dataExtraKey, -1);
	}
	public void refreshData()
	{
		if (orgTag.equals(groupType))
		{
			setTitle("组织成员");
			loadOrgMembers();
		}
		else if (actTag.equals(groupType))
		{
			setTitle("活动成员");
			loadActMembers();
		}
		// Managers hold creator and admin rows together; with four or more, for example one
		// creator plus three admins, every common member is given type modeSetRole (6) before the
		// adapter sees it. With three managers, the common members keep the type the DAO gave
		// them.
		if (managers.size() >= 4)
		{
			for (int i=0; i<commonMembers.size(); i++)
			{
				commonMembers.get(i).setType(modeSetRole);
			}
		}
		allMembers.clear();
		allMembers.addAll(managers);
		allMembers.addAll(commonMembers);

		// The lists are handed over again because the load methods may have replaced commonMembers
		// with a new sorted list.
		adapter.setManagers(managers);
		adapter.setCommonMembers(commonMembers);
		adapter.setAllMembers(allMembers);
	}

	public void initAdapter()
	{
		adapter = new MemberAdapter(context, allMembers, managers, commonMembers);
		// The creator flag is read once here; the adapter is not told again if the role changes
		// later.
		adapter.setCreator(isCreator());
		memberList.setAdapter(adapter);
	}

	@OnClick({ R.id.base_title_ib_right, R.id.base_title_tv_right })
	public void onOptionClick(View v)
	{
		switch (v.getId())
		{
		case R.id.base_title_ib_right:// 显示底部操作栏
			showOpDialog();
			break;
		case R.id.base_title_tv_right:// 完成
			// Restores the title-bar icon in place of the "完成" text before the pending action is
			// dispatched.
			showRightIbWithouTv();

			// The adapter mode records which bottom-sheet button was used. roleTypeAdmin is set by
			// list_mem_add and leads to removal; roleTypeComm is set by list_mem_set_role and
			// leads to role changes.
			switch (adapter.getMode())
			{
			case roleTypeAdmin:
				if (orgTag.equals(groupType))
				{
					removeOrgMembers();// 删除组织中的成员
				}
				else if (actTag.equals(groupType))
				{
					removeActMembers();// 删除活动中的成员
				}
				break;
			case roleTypeComm:
				if (orgTag.equals(groupType))
				{
					setOrgMemberRole();// 设置组织成员角色
					// The flag is raised as soon as the task is submitted, not when the task
					// finishes.
					ConfigUtils.setFlag("DAO_ORGMEMBER_UPDATE", true);
				}
				else if (actTag.equals(groupType))
				{
					setActMemberRole();// 设置活动成员角色
				}
				break;
			default:
				break;
			}
			// The list returns to the default mode right away, without waiting for the submitted
			// task.
			adapter.setMode(modeRemove);// 设置成普通默认模式
			adapter.notifyDataChanged();
			break;
		default:
			break;
		}
	}
	@OnItemClick(R.id.activity_listmem_list)
	public void openMemberCard(AdapterView<?> parent, View view, int position, long id)
	{
		// A null item opens nothing.
		AdapterModel adapterModel = (AdapterModel) adapter.getItem(position);
		if(adapterModel != null)
		{
			Intent intent = new Intent(context , LinkCardActivity.class);
			// The card reads the member's user key (mid) from its EXTRA_USER extra.
			intent.putExtra(LinkCardActivity.EXTRA_USER, adapterModel.getMid());
			startActivity(intent);
		}
	}
	
	/**
	 * 底部操作栏的点击事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Enters removal mode and swaps the icon for a "完成" text; the removal itself waits until
		// that text is tapped.
		case R.id.list_mem_add:
			opDialog.hide();
			setRightTvText("完成");
			adapter.setMode(roleTypeAdmin);
			adapter.notifyDataChanged();
			break;
		case R.id.list_mem_add_btn:
			opDialog.hide();
			// The same button adds members for an organization but leaves the group for an
			// activity.
			if (orgTag.equals(groupType))
			{
				Intent intent = new Intent(this, OrgSelectMemActivity.class);
				intent.putExtra(tagExtraKey, OrgSelectMemActivity.TAG_SELECT);
				intent.putExtra("orgId", targetId);
				startActivity(intent);
			}
			else if (actTag.equals(groupType))
			{
				leaveActivity();
			}
			break;
		/**
		 * 昵称设置
		 */
		case R.id.nickname_set_btn:
			//弹出昵称设置
			nicknameDialog.setPositiveButton("确定", confirmListener);
			nicknameDialog.setNegativeButton("取消");
			// The dialog is prefilled on each opening with the group remark returned by
			// buildConfirmMessage.
			nicknameDialog.setContent(buildConfirmMessage());
			nicknameDialog.show();
			opDialog.hide();
			break;

		case R.id.list_mem_set_role:
			opDialog.hide();
			setRightTvText("完成");
			adapter.setMode(roleTypeComm);
			adapter.notifyDataChanged();
			break;

		// Both cancel ids only hide the sheet, and the adapter mode is left as it was.
		case R.id.pop_photo_cancel:
		case R.id.list_mem_cancel:
			opDialog.hide();
			break;
		default:
			break;
		}
	}
	/**
	 * 确认按钮监听器
	 */
	View.OnClickListener confirmListener = new ConfirmClickListener(this);
	/**
	 * 根据GroupType取得群备注，作为昵称对话框的内容
	 * @return
	 */
	private String buildConfirmMessage()
	{
		// Stays an empty string when groupType matches neither tag; otherwise it holds the remark
		// of the group queried with targetId and the current user id.
		String result = "";
		if (orgTag.equals(groupType))
		{
			OrgInfoDao orgDao = new OrgInfoDao();
			result += orgDao.queryOrgInfo(targetId, AppContext.getCurrentUserId()).getGremark();
		}
		else if (actTag.equals(groupType))
		{
			ActivityInfoDao actDao = new ActivityInfoDao();
			result += actDao.queryActivityInfo(targetId, AppContext.getCurrentUserId()).getGremark();
		}
		return result;
	}
	private void leaveActivity()
	{
		executor.submit(new LeaveActivityTask(this));
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// The flag is cleared before reloading, so one update causes one refresh.
		if (ConfigUtils.hasFlag("DAO_MEMBER_UPDATE"))
		{
			ConfigUtils.clearFlag("DAO_MEMBER_UPDATE");
			refreshData();
		}
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// loadIntentExtras is not called here, so the group from the first intent is reloaded, not
		// one named in the new intent.
		refreshData();
	}
	public void setActMemberRole()
	{
		// Each of these four methods only queues a task built with this activity and returns at
		// once, without waiting for the result.
		executor.submit(new SetActMemberRoleTask(this));
	}
	public void setOrgMemberRole()
	{
		executor.submit(new SetOrgMemberRoleTask(this));
	}
	public void removeActMembers()
	{
		executor.submit(new RemoveActMembersTask(this));
	}
	public void removeOrgMembers()
	{
		executor.submit(new RemoveOrgMembersTask(this));
	}
	public void loadActMembers()
	{
		// targetId is null only before loadIntentExtras runs; in that case both lists keep their
		// old content.
		if (targetId != null)
		{
			ActivityMemberDao actMemDao=new ActivityMemberDao();
			managers.clear();
			// Creator rows are added before admin rows, so the creator leads the managers part of
			// the list.
			managers.addAll(actMemDao.queryMembers(targetId, RoleType.ROLE_TYPE_CREATOR));
			managers.addAll(actMemDao.queryMembers(targetId, RoleType.ROLE_TYPE_ADMIN));
			commonMembers.clear();
			commonMembers.addAll(actMemDao.queryMembers(targetId, RoleType.ROLE_TYPE_COMM));
			commonMembers = AdapterModel.sort(commonMembers);
		}
	}

	public void loadOrgMembers()
	{
		if (targetId != null)
		{
			OrgMemberDao memDao=new OrgMemberDao();
			managers.clear();
			// Same loading as loadActMembers, but with OrgMemberDao and the OrgMember role
			// constants.
			managers.addAll(memDao.queryMembers(targetId, OrgMember.ROLE_TYPE_CREATOR));
			managers.addAll(memDao.queryMembers(targetId, OrgMember.ROLE_TYPE_ADMIN));
			commonMembers.clear();
			commonMembers.addAll(memDao.queryMembers(targetId, OrgMember.ROLE_TYPE_COMM));
			commonMembers = AdapterModel.sort(commonMembers);
		}
	}

	public boolean isCreator()
	{
		// Compares the role that queryRoleType returns for targetId; a null role or an unknown
		// groupType gives false.
		if (actTag.equals(groupType))
		{
			ActivityMemberDao memDao=new ActivityMemberDao();
			Integer roleType =memDao.queryRoleType(targetId);
			if(RoleType.ROLE_TYPE_CREATOR.equals(roleType))
			{
				return true;
			}
		}
		else if (orgTag.equals(groupType))
		{
			Integer roleType=new OrgMemberDao().queryRoleType(targetId);
			if(OrgMember.ROLE_TYPE_CREATOR.equals(roleType))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isAdmin()
	{
		// Mirrors isCreator but matches the admin constant, so a creator is not counted as an
		// admin.
		if (actTag.equals(groupType))
		{
			ActivityMemberDao memDao=new ActivityMemberDao();
			Integer roleType =memDao.queryRoleType(targetId);
			if(RoleType.ROLE_TYPE_ADMIN.equals(roleType))
			{
				return true;
			}
		}
		else if (orgTag.equals(groupType))
		{
			Integer roleType=new OrgMemberDao().queryRoleType(targetId);
			if(OrgMember.ROLE_TYPE_ADMIN.equals(roleType))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * 显示底部操作栏
	 */
	@SuppressLint("InflateParams")
	public void showOpDialog()
	{
		if (opDialog == null)
		{
			opDialog = new ListMemOpDialog(context, null, container);
			RelativeLayout setRoleBtn = (RelativeLayout) opDialog.findViewById(R.id.list_mem_add);
			RelativeLayout setNicknameBtn = (RelativeLayout) opDialog.findViewById(R.id.list_mem_set_role);
			RelativeLayout btnNickNameSet=(RelativeLayout) opDialog.findViewById(R.id.nickname_set_btn);
			btnNickNameSet.setOnClickListener(this);
			// The creator gets both list_mem_add and list_mem_set_role, and an admin gets only
			// list_mem_set_role; for any other role their visibility is left as the layout defines
			// it.
			if(isCreator())
			{//创建者显示两个选项，管理员只显示一个
				setRoleBtn.setVisibility(View.VISIBLE);
				setRoleBtn.setOnClickListener(this);
				setNicknameBtn.setVisibility(View.VISIBLE);
				setNicknameBtn.setOnClickListener(this);
			}
			else if (isAdmin())
			{
				setNicknameBtn.setVisibility(View.VISIBLE);
				setNicknameBtn.setOnClickListener(this);
			}
			// These buttons get the listener whatever the user's role.
			RelativeLayout addMemBtn=(RelativeLayout) opDialog.findViewById(R.id.list_mem_add_btn);
			addMemBtn.setOnClickListener(this);
			RelativeLayout finishBtn=(RelativeLayout) opDialog.findViewById(R.id.pop_photo_cancel);
			finishBtn.setOnClickListener(this);
			View cancelBtn=(View) opDialog.findViewById(R.id.list_mem_cancel);
			cancelBtn.setOnClickListener(this);
		}
		opDialog.show();
	}
}

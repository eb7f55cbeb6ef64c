/*
 * Lets the user pick friends to invite to an event, with the event, related org and mode ("create"
 * or "select") taken from intent extras. onCreate reads the extras, shows the org's title, poster
 * and member count, builds the list adapter and submits LoadMembersTask to fill the rows in the
 * background. Members picked on the org member page come back through onActivityResult and are
 * folded into a running total shown in the title, which the adapter also moves up and down by one.
 * The Done button submits SaveSelectionTask, and navigateBack, exposed to the tasks, then opens
 * the page the mode calls for.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgInfo;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.SideBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.Constants;
import unnamed.CreateMemberCounter;
import unnamed.DataService;
import unnamed.ImageHelper;
import unnamed.LoadMembersTask;
import unnamed.MemberInfo;
import unnamed.RequestCodes;
import unnamed.SaveSelectionTask;
import unnamed.SelectMemberAdapter;
import unnamed.SelectMemberCounter;
import unnamed.SideBarLetterListener;

/**
 * 邀请好友
 */
public class ActivitySelectMem extends BaseTitleActivity {

	/**
	 * Values of the "tag" extra: create disables the back button, counts with CreateMemberCounter
	 * and returns to ActivityRecord; select counts with SelectMemberCounter and returns to
	 * ActivityListMem.
	 */
	public static final String TAG_CREATE = "create";

	public static final String TAG_SELECT = "select";
	
	private final String inviteTitle = "邀请好友";

	@ViewInject(R.id.sidebar_)
	private SideBar sideBar;

	@ViewInject(R.id.member_lv)
	private ListView listView;

	@ViewInject(R.id.no_friends_layout)
	private RelativeLayout emptyLayout;

	@ViewInject(R.id.bottom_head)
	private ImageView avatarView;

	@ViewInject(R.id.title_tv)
	private TextView titleView;

	@ViewInject(R.id.num_tv)
	private TextView countView;

	@ViewInject(R.id.chat_unread_tv)
	private TextView emptyHintView;

	private SelectMemberAdapter adapter;
	/**
	 * Rows for the adapter, filled by LoadMembersTask through getModels.
	 */
	private ArrayList<AdapterModel> models = new ArrayList<AdapterModel>();
	private Integer activityId = null;
	private Integer orgId = null;
	private String tag = null;
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	private DataService cacheService = AppContext.getInstance().getDataService();
	/**
	 * Becomes true once the org picker returns with any action but "quit"; from then on the picker
	 * is sent the current selection.
	 */
	private boolean hasSelection = false;
	/**
	 * initialCount is the org member count last added into totalCount, and totalCount is the
	 * figure shown in the title.
	 */
	private Integer initialCount = Integer.valueOf(0);
	private Integer totalCount = Integer.valueOf(0);
	private ArrayList<MemberInfo> selectedMembers = new ArrayList<MemberInfo>();

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_member);
		AppContext.getInstance().addActivity(this);
		ViewUtils.inject(this);

		setRightTvText("完成");
		setTitleBgColor(R.color.overall_bg_color);
		// Extras must be read before loadOrgInfo unboxes activityId and orgId, and initUi builds
		// the adapter before contacts are loaded.
		readIntentExtras();
		loadOrgInfo();
		initUi();
	}

	public void readIntentExtras() {
		this.tag = getIntent().getStringExtra("tag");
		// getIntExtra returns a plain int, so these fields are never null afterwards; a missing
		// extra becomes INVALID_ID.
		this.activityId = getIntent().getIntExtra("activityId", Constants.INVALID_ID);
		this.orgId = getIntent().getIntExtra("correlateOrgId", Constants.INVALID_ID);
	}

	public void loadContacts() {
		executor.submit(new LoadMembersTask(this));
	}

	public void loadOrgInfo() {
		// Nothing happens without a valid activity; with no valid org, or no org record found, the
		// layout that opens the org picker is hidden (8 is GONE).
		if (Constants.INVALID_ID != this.activityId.intValue()) {
			if (Constants.INVALID_ID != this.orgId.intValue()) {
				ImageHelper imageHelper = new ImageHelper();
				OrgInfo orgInfo = imageHelper.getOrgInfo(orgId);
				if (orgInfo == null) {
					this.emptyLayout.setVisibility(8);
				} else {
					this.titleView.setText(orgInfo.getTitle());
					BitmapUtils instance = new BitmapUtils(this);
					instance.configDefaultLoadingImage(R.drawable.profile_img_default);
					instance.configDefaultLoadFailedImage(R.drawable.profile_img_default);
					instance.display(this.avatarView, orgInfo.getPoster());

					// Any tag other than create or select leaves initialCount at 0.
					if (TAG_CREATE.equals(tag)) {
						this.initialCount = new CreateMemberCounter().countMembers(this.orgId);
					} else if (TAG_SELECT.equals(tag)) {
						this.initialCount = new SelectMemberCounter().countMembers(this.orgId, this.activityId);
					}
					this.totalCount = this.initialCount;
					this.countView.setText(String.valueOf(this.initialCount));
					setTitle(this.inviteTitle + this.totalCount+"人");
				}
			} else {
				this.emptyLayout.setVisibility(8);
			}
		}
	}

	private void initUi() {

		// In create mode the back button is disabled.
		if (TAG_CREATE.equals(this.tag)) {
			disableLeftIb();
		}

		this.sideBar
				.setOnTouchingLetterChangedListener(new SideBarLetterListener(
						this));
		adapter = new SelectMemberAdapter(this, models, this);
		this.listView.setAdapter(adapter);
		loadContacts();
	}

	@OnClick({ R.id.title_right_tv, R.id.no_friends_layout })
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			// The Done button is disabled before the save task is submitted, so it cannot be
			// submitted twice.
			disableRightTv();
			saveSelection();
			break;
		case R.id.no_friends_layout:
			Intent intent = new Intent(this.context, ActivitySelectOrgMem.class);
			intent.putExtra("tag", this.tag);
			intent.putExtra("orgId", this.orgId);
			intent.putExtra("activityId", this.activityId);
			// The current selection is sent only after an earlier pick, letting the picker start
			// from it.
			if (this.hasSelection) {
				intent.putParcelableArrayListExtra("list", this.selectedMembers);
			}
			startActivityForResult(intent, RequestCodes.SELECT_ORG_MEMBER);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker answers with SELECT_ORG_MEMBER as the result code as well as the request
		// code; any other result is ignored.
		if (resultCode == RequestCodes.SELECT_ORG_MEMBER) {
			if (requestCode == RequestCodes.SELECT_ORG_MEMBER) {
				ArrayList<MemberInfo> tmp = data
						.getParcelableArrayListExtra("list");
				if (tmp != null) {
					this.selectedMembers.clear();
					this.selectedMembers.addAll(tmp);
					updateCountDisplay();
				}
				String action = data.getStringExtra("action");
				if (!"quit".equals(action)) {
					this.hasSelection = true;
				}
			}
		}
	}

	/**
	 * Counts selected members whose status is not 2: statuses 1, 2 and 1 give 2. A null list gives
	 * 0.
	 */
	private int countSelected() {
		int previousCount = 0;
		if (this.selectedMembers != null) {
			previousCount = 0;
			for (MemberInfo member : this.selectedMembers) {
				if (2 != member.getStatus()) {
					previousCount++;
				}
			}
		}
		return previousCount;
	}

	/**
	 * Swaps the org's old share of the total for the new one: initialCount 3, totalCount 10 and
	 * five counted members give a total of 12 and initialCount 5. Without a valid org only the
	 * title is redrawn.
	 */
	public void updateCountDisplay() {
		if (this.orgId.intValue() != Constants.INVALID_ID) {
			int currentCount = countSelected();
			this.countView.setText(String.valueOf(currentCount));
			this.totalCount = Integer.valueOf(this.totalCount.intValue()
					+ (currentCount - this.initialCount.intValue()));
			this.initialCount = Integer.valueOf(currentCount);
		}
		setTitle(this.inviteTitle + this.totalCount+"人");
	}

	public void saveSelection() {
		executor.submit(new SaveSelectionTask(this));
	}

	private void navigateBack() {
		// Any other tag only finishes the page.
		if (TAG_CREATE.equals(this.tag)) {
			startActivity(new Intent(this.context, ActivityRecord.class)
					.putExtra("activityId", this.activityId));
		} else if (TAG_SELECT.equals(this.tag)) {
			startActivity(new Intent(this.context, ActivityListMem.class));
		}
		finish();
	}

	/**
	 * Move the running total by one and redraw the title in the same format as loadOrgInfo; no
	 * bound is checked.
	 */
	public void increaseCount() {
		this.totalCount = Integer.valueOf(1 + this.totalCount.intValue());
		setTitle(this.inviteTitle + this.totalCount+"人");
	}

	public void decreaseCount() {
		this.totalCount = Integer.valueOf(this.totalCount.intValue() - 1);
		setTitle(this.inviteTitle + this.totalCount+"人");
	}

	/**
	 * 设置空列表提示消息
	 */
	private void updateEmptyState(List<AdapterModel> models) {
		// A non-empty list hides the hint; an empty one shows the no-org-member string resource.
		if (models.size() > 0) {
			emptyHintView.setVisibility(View.GONE);
		} else {
			emptyHintView.setText(getResources().getString(
					R.string.str_no_select_org_member));
			emptyHintView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static accessors for the page's tasks in package unnamed (LoadMembersTask, SaveSelectionTask,
	 * SelectMemberAdapter).
	 */
	public static ArrayList<AdapterModel> getModels(ActivitySelectMem a) {
		return a.models;
	}

	public static SelectMemberAdapter getAdapter(ActivitySelectMem a) {
		return a.adapter;
	}

	public static Integer getActivityId(ActivitySelectMem a) {
		return a.activityId;
	}

	public static Integer getOrgId(ActivitySelectMem a) {
		return a.orgId;
	}

	public static String getTag(ActivitySelectMem a) {
		return a.tag;
	}

	public static ArrayList<MemberInfo> getSelectedMembers(ActivitySelectMem a) {
		return a.selectedMembers;
	}

	public static boolean hasSelection(ActivitySelectMem a) {
		return a.hasSelection;
	}

	public static DataService getCacheService(ActivitySelectMem a) {
		return a.cacheService;
	}

	public static void runUpdateEmptyState(ActivitySelectMem a, List<AdapterModel> models) {
		a.updateEmptyState(models);
	}

	public static void runNavigateBack(ActivitySelectMem a) {
		a.navigateBack();
	}
}

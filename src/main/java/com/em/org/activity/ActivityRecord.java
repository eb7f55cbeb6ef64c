/*
 * Shows the detail page of one event, picked by the "activityId" extra, with a square poster
 * header above a pull-to-refresh discussion list and a bar of actions. onCreate reads the extra
 * and builds helpers, then setupViews sizes the header, shows a loading dialog and submits the
 * load tasks to the shared executor. Those tasks, in package unnamed, fill the activity, creator,
 * org, membership and discussion state through the static accessors at the end of the class.
 * onResume acts on flags other pages leave in ConfigUtils, and onClick sends taps to other pages,
 * several of them only once the activity has loaded or the user has joined.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.EventMessage;
import com.em.org.entity.OrgInfo;
import com.em.org.entity.User;
import com.em.org.listview.XBaseListViewSimple;
import com.em.org.model.ActivityBaseVO;
import com.em.org.model.DiscussVO;
import com.em.org.notice.ActivitySelMem;
import com.em.org.points.ActivityGroupPoints;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityDataHelper;
import unnamed.ActivityHelper;
import unnamed.ActivityMemberAdapter;
import unnamed.ApplyCounter;
import unnamed.ChatMessageCounter;
import unnamed.ConfigUtils;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.FileUtils;
import unnamed.ListScrollListener;
import unnamed.LoadActivityTask;
import unnamed.LoadDiscussTask;
import unnamed.LoadRemoteTask;
import unnamed.LoadingDialog;
import unnamed.PageDataHelper;
import unnamed.PullRefreshListener;
import unnamed.RefreshCommentTask;
import unnamed.ShareCountTask;
import unnamed.ShareDialog;
import unnamed.StatusBarHelper;
import unnamed.AppConfig;

/**
 * 活动详情页
 */
public class ActivityRecord extends Activity implements View.OnClickListener {
	private String currentUserId;
	private LoadingDialog loadingDialog;
	private PageDataHelper pageHelper;
	private ActivityDataHelper dataHelper;
	private ExecutorService executor;
	private DataService cacheService;
	private Window activityWindow;
	private StatusBarHelper immersiveHelper;
	/**
	 * Null until a load task stores it through setActivity; the share, detail, notify and chat
	 * taps check it before reading it.
	 */
	private ActivityBaseVO activity;
	private User creator;
	private OrgInfo orgInfo;
	private Integer memberCount;
	/**
	 * Backs the adapter; created in setupViews and cleared in onResume just before the first page
	 * is requested again, so that reload starts from an empty list.
	 */
	private List<DiscussVO> discussList;
	private BitmapUtils bitmapUtils;
	private ActivityMemberAdapter adapter;

	@ViewInject(R.id.main_fl)
	private FrameLayout frameLayout;
	@ViewInject(R.id.activity_back_ib)
	private ImageButton backButton;
	@ViewInject(R.id.member_gv)
	private XBaseListViewSimple listView;
	@ViewInject(R.id.str_header_layout)
	private View headerView;
	@ViewInject(R.id.title_tv)
	private TextView titleView;
	@ViewInject(R.id.detail_ib)
	private ImageButton detailButton;
	@ViewInject(R.id.share_ib)
	private ImageButton shareButton;
	@ViewInject(R.id.funbar_ll)
	private LinearLayout bottomBar;
	@ViewInject(R.id.poster_ll)
	private RelativeLayout topLayout;
	@ViewInject(R.id.bottom_ll)
	private RelativeLayout bottomLayout;
	@ViewInject(R.id.points_tv)
	private TextView groupPointsView;
	@ViewInject(R.id.my_points_tv)
	private TextView aboutMeView;
	@ViewInject(R.id.reg_ll)
	private LinearLayout memberLayout;
	@ViewInject(R.id.sign_up_ll)
	private LinearLayout signupLayout;
	@ViewInject(R.id.reg_chat_rl)
	private RelativeLayout chatLayout;
	@ViewInject(R.id.chat_unread_tv)
	private TextView unreadView;
	@ViewInject(R.id.thumb_iv)
	private ImageView posterView;
	@ViewInject(R.id.reg_start_tv)
	private TextView memberCountView;
	@ViewInject(R.id.discuss_tv)
	private TextView discussCountView;
	@ViewInject(R.id.desc_tv)
	private TextView pointsView;
	@ViewInject(R.id.blue_bubble)
	private TextView badgeView;

	/**
	 * Status bar height when an immersive helper exists, otherwise 0; setupViews adds it to the
	 * square poster height.
	 */
	private int headerHeight = 0;
	/**
	 * Set in loadIntentData to the pagesize_medium dimension, cast to int.
	 */
	private int pageIndex = 1;
	private Integer activityId = Constants.INVALID_ID;
	/**
	 * Records that dismissLoadingDialog has been called once; see that method.
	 */
	private boolean loadingShown = false;
	/**
	 * Gates the group points, member list and about-me taps; load tasks set it through
	 * setHasJoined, and it is passed to ActivityDetail as "hasJoin".
	 */
	private boolean hasJoined = false;

	/**
	 * Shared task instances: loadRunnable is submitted from setupViews and again from onResume,
	 * reloadRunnable on the sign-up tap, shareRunnable when sharing.
	 */
	public Runnable loadRunnable = new LoadActivityTask(this);

	Runnable reloadRunnable = new RefreshCommentTask(this);

	private Runnable shareRunnable = new ShareCountTask(this);

	AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window setup and an alpha of 0 are applied before setContentView, so the page starts
		// with a fully transparent status bar tint.
		ActivityHelper.initWindow(this);
		this.activityWindow = ActivityHelper.getWindow(this);
		this.immersiveHelper = ActivityHelper.getStatusBarHelper(this);
		if (this.immersiveHelper != null) {
			this.headerHeight = ActivityHelper.statusBarHeight;
		}
		ActivityHelper.applyAlpha(immersiveHelper, activityWindow, 0.0F);
		setContentView(R.layout.activity_record);
		AppContext.getInstance().addActivity(this);
		// Injection must follow setContentView, because the annotated fields are looked up in the
		// layout just set.
		ViewUtils.inject(this);

		loadIntentData();
		// loadIntentData may already have called finish(); then the executor and helpers were
		// never created and setupViews would fail on them.
		if (!isFinishing()) {
			setupViews();
		}
	}

	public void loadIntentData() {
		// A missing "activityId" extra yields INVALID_ID and the page finishes at once; every
		// later field stays unset in that case, so onCreate sets up no views.
		this.activityId = getIntent().getIntExtra("activityId", Constants.INVALID_ID);
		if (this.activityId.intValue() == Constants.INVALID_ID) {
			finish();
		} else {
			this.pageIndex = (int) getResources().getDimension(
					R.dimen.pagesize_medium);
			this.currentUserId = AppContext.getCurrentUserId();
			this.dataHelper = new ActivityDataHelper();
			this.pageHelper = new PageDataHelper();
			this.executor = AppContext.getInstance().getExecutor();
			this.cacheService = AppContext.getInstance().getDataService();
			this.bitmapUtils = new BitmapUtils(this);
			this.bitmapUtils.configMemoryCacheEnabled(true);
			this.bitmapUtils.configDiskCacheEnabled(true);
			this.bitmapUtils
					.configDefaultLoadingImage(R.drawable.poster_default_bg);
			this.bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.pic_none_bg_smal);
		}
	}

	@SuppressLint("InflateParams")
	public void setupViews() {
		LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
		View headerRoot = inflater.inflate(R.layout.activity_header_record,
				null);
		headerRoot.setSelected(false);
		// The header is inflated with no parent, so fields whose views live in the header layout
		// are bound only by this second injection against headerRoot.
		ViewUtils.inject(this, headerRoot);
		// Both poster layouts become screen width wide and that width plus the status bar tall: a
		// 1080-pixel screen with a 60-pixel bar gives 1080 by 1140.
		ViewGroup.LayoutParams param = this.topLayout.getLayoutParams();
		param.width = AppContext.getInstance().getScreenWidth();
		param.height = (param.width + this.headerHeight);

		this.topLayout.setLayoutParams(param);
		ViewGroup.LayoutParams qwParam = this.bottomLayout.getLayoutParams();
		qwParam.width = AppContext.getInstance().getScreenWidth();
		qwParam.height = (qwParam.width + this.headerHeight);

		this.bottomLayout.setLayoutParams(qwParam);
		this.listView.addHeaderView(headerRoot);
		this.listView.setSelectionAfterHeaderView();
		// Pull-to-refresh is on and load-more off; the pull goes to PullRefreshListener.
		this.listView.setPullRefreshEnable(true);
		this.listView.setPullLoadEnable(false);
		this.listView.setXListViewListener(new PullRefreshListener(this));
		ActivityHelper.applyPadding(this.immersiveHelper, this.frameLayout);
		this.loadingDialog = LoadingDialog.create(this);
		this.loadingDialog.show();
		// The dialog is shown before the load is submitted; dismissLoadingDialog closes it later.
		this.executor.submit(this.loadRunnable);
		this.discussList = new ArrayList<DiscussVO>();
		this.adapter = new ActivityMemberAdapter(this.discussList, this,
				this.activityId);
		// The adapter gets its own BitmapUtils, apart from the page's cached one, and onDestroy
		// clears this instance's memory and disk caches.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.poster_default_bg);
		this.adapter.setBitmapUtils(bitmapUtils);
		this.listView.setAdapter(this.adapter);

		// 查询首页数据
		loadDiscussList(Integer.valueOf(-1));
	}

	/**
	 * Reads the chat message count for the activity's group: 0 or less hides the badge (8 is
	 * GONE), 1 to 99 shows the number, and more, say 150, shows "99+". With no activity or no
	 * message record the badge is left as it was.
	 */
	private void refreshUnreadBadge() {
		if (this.activity != null) {
			EventMessage msg = new ChatMessageCounter().getMessage(activity.getGroupId());
			if (msg != null) {
				Integer unreadCount = msg.getCount();
				if (unreadCount.intValue() > 0) {
					this.badgeView.setVisibility(0);
					if (unreadCount.intValue() <= 99) {
						this.badgeView.setText(String.valueOf(unreadCount));
					} else {
						this.badgeView.setText("99+");
					}
				} else {
					this.badgeView.setVisibility(8);
				}

			}
		}
	}

	/**
	 * The first call only sets loadingShown; only a later call made while the dialog is still
	 * showing dismisses it, so the dialog stays up until at least two calls have arrived.
	 */
	private void dismissLoadingDialog() {
		if (this.loadingShown && this.loadingDialog.isShowing())
			this.loadingDialog.dismiss();
		else
			this.loadingShown = true;
	}

	/**
	 * Each call submits a new task carrying tag; this class passes -1 whenever the discussion list
	 * should start over from its first page.
	 */
	public void loadRemoteData(Integer tag) {
		this.executor.submit(new LoadRemoteTask(this, tag));
	}

	public void loadDiscussList(Integer tag) {
		this.executor.submit(new LoadDiscussTask(this, tag));
	}

	/**
	 * Flag 0 shows the view (visibility 0 is VISIBLE); any other value hides it with GONE.
	 */
	public void setVisibilityByFlag(TextView textView, int flag) {
		if (flag == 0) {
			textView.setVisibility(0);
		} else {
			textView.setVisibility(8);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 如果活动被解散则销毁该页
		if (ConfigUtils.hasFlag("TAG_ACTIVITY_DISBAND")) {
			// Each flag is removed before acting on it, so each action runs once per flag; a
			// disband finishes the page and skips every other flag.
			ConfigUtils.removeFlag("TAG_ACTIVITY_DISBAND");
			finish();
		} else {
			// 如果活动更新则去刷新数据库数据
			if (ConfigUtils.hasFlag("TAG_ACTIVITY_UPDATE")) {
				ConfigUtils.removeFlag("TAG_ACTIVITY_UPDATE");
				this.executor.submit(this.loadRunnable);
			}
			// 如果成员退出则刷新参与人数
			if (ConfigUtils.hasFlag("TAG_ACTIVITY_QUIT")) {
				ConfigUtils.removeFlag("TAG_ACTIVITY_QUIT");
				// Quit reloads both the activity and the list, the comment flag below only the
				// list; with both set, the list is cleared twice and two first-page loads are
				// submitted.
				this.discussList.clear();
				this.executor.submit(this.loadRunnable);
				loadDiscussList(Integer.valueOf(-1));
			}
			// 如果成员评论则刷新评论列表
			if (ConfigUtils.hasFlag("DAO_COMMENT_UPDATE")) {
				ConfigUtils.removeFlag("DAO_COMMENT_UPDATE");
				this.discussList.clear();
				loadDiscussList(Integer.valueOf(-1));
			}
			if (ConfigUtils.hasFlag("TAG_ACTIVITY_HX_MSG_UPDATE")) {
				ConfigUtils.removeFlag("TAG_ACTIVITY_HX_MSG_UPDATE");
				// The chat tap in onClick sets this flag before opening ChatActivity, so returning
				// from the chat redraws the badge.
				refreshUnreadBadge();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adapter is null when loadIntentData finished the page before setupViews ran.
		if (this.adapter != null) {
			this.adapter.getBitmapUtils().clearMemoryCache();
			this.adapter.getBitmapUtils().clearDiskCache();
		}
	}

	@OnClick({ R.id.activity_back_ib, R.id.share_ib, R.id.detail_ib,
			R.id.sign_up_ll, R.id.reg_desc_ll, R.id.reg_member_iv,
			R.id.discuss_ll, R.id.discuss_iv, R.id.reg_chat_rl,
			R.id.reg_member_tv, R.id.chat_unread_iv, R.id.desc_rl })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back_ib:
			finish();
			break;
		case R.id.share_ib:
			// The share title and dialog use this.activity, so nothing is shared until the load
			// has given it.
			if (this.activity == null) {
				break;
			}
			String sharedTitle = new StringBuilder(
					String.valueOf(this.activity.getTitle())).append("_分享自@分分钟")
					.toString();
			ShareDialog shareDialog = new ShareDialog(this);
			// The id passes through FileUtils.encode and is then URL-encoded into the link's
			// query; the count task is submitted before the dialog opens, so it runs whether or
			// not the share is completed.
			String code = FileUtils.encode(String.valueOf(this.activityId));
			String text = new StringBuilder(
					String.valueOf(AppConfig.BASE_URL)).append(
					"/ffzhong-control-web/share/activity.html?").append(
					"activityId=")
					.append(URLEncoder.encode(code)).toString();
			this.executor.submit(this.shareRunnable);
			shareDialog.share(text, "分分钟发来活动邀请，小伙伴们快到碗里来！", sharedTitle,
					this.activity.getPoster());
			break;
		case R.id.detail_ib:
			if (this.activity == null) {
				break;
			}
			Intent intentDetail = new Intent(ActivityRecord.this,
					ActivityDetail.class);
			// creator and orgInfo are sent as they are and stay null unless a load task has set
			// them.
			intentDetail.putExtra("activityInfo", this.activity);
			intentDetail.putExtra("builder", this.creator);
			intentDetail.putExtra("orgInfo", this.orgInfo);
			intentDetail.putExtra("hasJoin", this.hasJoined);
			startActivity(intentDetail);
			break;
		case R.id.sign_up_ll:
			// Disabled so a second tap cannot submit reloadRunnable again; nothing in this class
			// enables it again, though getSignupLayout gives tasks access to it.
			this.signupLayout.setEnabled(false);
			this.executor.submit(reloadRunnable);
			break;
		case R.id.reg_desc_ll:
			// Users who have not joined get a toast instead of the group points page; the member
			// and about-me cases below follow the same rule.
			if (!this.hasJoined) {
				AppContext.getInstance().showToast("参加活动后可查看更多");
			} else {
				Intent intentGroupPoints = new Intent(ActivityRecord.this,
						ActivityGroupPoints.class);
				intentGroupPoints.putExtra("activityId", this.activityId);
				startActivity(intentGroupPoints);
			}
			break;
		case R.id.reg_chat_rl:
		case 2131361969:
			if (this.activity == null) {
				break;
			}
			AppContext.getInstance().showToast("发通知");
			Intent intent = new Intent(ActivityRecord.this,
					ActivitySelMem.class);
			// ActivitySelMem receives the activity id, title and poster, plus tag "ActivityRecord"
			// naming the calling page.
			intent.putExtra("fromId", this.activityId);
			intent.putExtra("fromName", this.activity.getTitle());
			intent.putExtra("profile", this.activity.getPoster());
			intent.putExtra("tag", "ActivityRecord");
			startActivity(intent);
			break;
		case R.id.reg_member_iv:
			if (!this.hasJoined) {
				AppContext.getInstance().showToast("参加活动后可查看更多");
			} else {
				Intent intentMember = new Intent(ActivityRecord.this,
						ActivityListMem.class);
				intentMember.putExtra("tag", "act");
				intentMember.putExtra("data", this.activityId);
				startActivity(intentMember);
			}
			break;
		case R.id.desc_rl:
			if (!this.hasJoined) {
				AppContext.getInstance().showToast("参加活动后可查看更多");
			} else {
				Intent intentY = new Intent(ActivityRecord.this,
						ActivityAboutMeList.class);
				intentY.putExtra("activityId", this.activityId);
				intentY.putExtra("activityProfile", this.activity.getPoster());
				intentY.putExtra("activityTitle", this.activity.getTitle());
				startActivity(intentY);
			}
			break;
		case R.id.discuss_ll:
		case R.id.discuss_iv:
			Intent intentDis = new Intent(ActivityRecord.this,
					ActivityComment.class);
			intentDis.putExtra("activityId", this.activityId);
			startActivity(intentDis);
			break;
		case R.id.chat_unread_iv:
		case R.id.reg_member_tv:
		case R.id.blue_bubble:
			if (this.activity != null) {
				// Resets the group's count and sets the flag onResume reads, so the badge is
				// recomputed on return from the chat.
				new ApplyCounter().resetCount(this.activity.getGroupId());
				ConfigUtils.putFlag("TAG_ACTIVITY_HX_MSG_UPDATE", Boolean.valueOf(true));
				String groupId = this.activity.getGroupId();
				intent = new Intent(ActivityRecord.this, ChatActivity.class);
				intent.putExtra("groupId", groupId);
				intent.putExtra("tag", 2);
				intent.putExtra("data", this.activity.getActivityId());
				intent.putExtra("chatType", 2);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Estimates the scrolled distance by treating every row above the first visible one as tall as
	 * that child: position 2, height 100 and top -30 give 30 + 200 = 230. An empty list gives 0.
	 */
	public int getScrollOffset() {
		View child = this.listView.getChildAt(0);
		if (child == null) {
			return 0;
		}
		int firstVisiblePosition = this.listView.getFirstVisiblePosition();
		int top = -child.getTop();
		int scrollOffset = top + firstVisiblePosition * child.getHeight();
		return scrollOffset;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Attached here rather than in setupViews; each focus change sets the same listener again.
		this.listView.setOnScrollListener(scrollListener);
	}

	/**
	 * Static accessors for the page's tasks and listeners in package unnamed (LoadActivityTask,
	 * LoadDiscussTask, RefreshCommentTask, ListScrollListener, ...), which read and change its state.
	 */
	public static Integer getActivityId(ActivityRecord a) {
		return a.activityId;
	}

	public static ActivityDataHelper getDataHelper(ActivityRecord a) {
		return a.dataHelper;
	}

	public static PageDataHelper getPageHelper(ActivityRecord a) {
		return a.pageHelper;
	}

	public static ExecutorService getExecutor(ActivityRecord a) {
		return a.executor;
	}

	public static DataService getCacheService(ActivityRecord a) {
		return a.cacheService;
	}

	public static BitmapUtils getBitmapUtils(ActivityRecord a) {
		return a.bitmapUtils;
	}

	public static ActivityBaseVO getActivity(ActivityRecord a) {
		return a.activity;
	}

	/**
	 * Load tasks store the fetched activity here; before that, the guarded taps in onClick do
	 * nothing.
	 */
	public static void setActivity(ActivityRecord a, ActivityBaseVO activity) {
		a.activity = activity;
	}

	public static void setCreator(ActivityRecord a, User creator) {
		a.creator = creator;
	}

	public static void setOrgInfo(ActivityRecord a, OrgInfo orgInfo) {
		a.orgInfo = orgInfo;
	}

	public static void setMemberCount(ActivityRecord a, Integer memberCount) {
		a.memberCount = memberCount;
	}

	public static boolean hasJoined(ActivityRecord a) {
		return a.hasJoined;
	}

	/**
	 * Written by load tasks once membership is known; read back by onClick and by tasks through
	 * hasJoined.
	 */
	public static void setHasJoined(ActivityRecord a, boolean hasJoined) {
		a.hasJoined = hasJoined;
	}

	public static List<DiscussVO> getDiscussList(ActivityRecord a) {
		return a.discussList;
	}

	public static ActivityMemberAdapter getAdapter(ActivityRecord a) {
		return a.adapter;
	}

	public static XBaseListViewSimple getListView(ActivityRecord a) {
		return a.listView;
	}

	public static View getHeaderView(ActivityRecord a) {
		return a.headerView;
	}

	public static RelativeLayout getTopLayout(ActivityRecord a) {
		return a.topLayout;
	}

	public static TextView getTitleView(ActivityRecord a) {
		return a.titleView;
	}

	public static ImageView getPosterView(ActivityRecord a) {
		return a.posterView;
	}

	public static TextView getMemberCountView(ActivityRecord a) {
		return a.memberCountView;
	}

	public static TextView getDiscussCountView(ActivityRecord a) {
		return a.discussCountView;
	}

	public static LinearLayout getSignupLayout(ActivityRecord a) {
		return a.signupLayout;
	}

	public static LinearLayout getMemberLayout(ActivityRecord a) {
		return a.memberLayout;
	}

	public static StatusBarHelper getImmersiveHelper(ActivityRecord a) {
		return a.immersiveHelper;
	}

	public static Window getActivityWindow(ActivityRecord a) {
		return a.activityWindow;
	}

	/**
	 * Let the tasks run the private dialog and badge helpers; getActivityWindow and
	 * getImmersiveHelper likewise expose the status bar state to them.
	 */
	public static void runDismissLoadingDialog(ActivityRecord a) {
		a.dismissLoadingDialog();
	}

	public static void runRefreshUnreadBadge(ActivityRecord a) {
		a.refreshUnreadBadge();
	}
}

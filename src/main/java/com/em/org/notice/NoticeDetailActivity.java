/*
 * Shows one notice, whose id comes from the launching intent as "notifyId". onCreate shows a
 * loading dialog and submits a LoadNoticeTask to the shared executor, handing it this activity.
 * The static accessors at the end let such tasks read and write the notice fields and call the
 * private loadDetails, postRefresh and updateButtonState. Clicks open the voting, counting,
 * feedback and absence screens or start a revoke, a delete confirmation or the title menu.
 * updateButtonState turns a state code of 1, 2 or 3 into button availability and writes the remind
 * flag back to the calendar store; an absence screen that returns RESULT_OK moves the screen to
 * state 3.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.CalendarItem;
import com.em.org.entity.User;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.CalendarItemDao;
import unnamed.Constants;
import unnamed.ConfirmDialog;
import unnamed.DataService;
import unnamed.DeleteNoticeListener;
import unnamed.LoadDetailTask;
import unnamed.LoadNoticeTask;
import unnamed.LoadingDialog;
import unnamed.RefreshViewTask;
import unnamed.RemindRedoHelper;
import unnamed.ReminderManager;
import unnamed.RevokeNoticeTask;

/**
 * 通知详情展示Activity
 * @see BaseTitleActivity
 */
public class NoticeDetailActivity extends BaseTitleActivity {
	@ViewInject(R.id.txt_start_date)
	private TextView startTimeView;
	@ViewInject(R.id.txt_end_date)
	private TextView endTimeView;
	@ViewInject(R.id.status)
	private TextView statusView;
	@ViewInject(R.id.vote_counts)
	private TextView voteCountView;
	@ViewInject(R.id.vote_label)
	private TextView voteLabelView;
	@ViewInject(R.id.voting_wrap)
	private RelativeLayout votingLayout;
	@ViewInject(R.id.counting_wrap)
	private RelativeLayout countingLayout;
	@ViewInject(R.id.scroll_rl)
	private RelativeLayout scrollContainer;
	@ViewInject(R.id.reminder_wrap)
	private RelativeLayout remindLayout;
	@ViewInject(R.id.txt_title)
	private TextView titleView;
	@ViewInject(R.id.feedback_wrap)
	private RelativeLayout feedbackLayout;
	@ViewInject(R.id.layout_content)
	private FrameLayout contentFrame;
	@ViewInject(R.id.scroll_view)
	private ScrollView scrollView;
	@ViewInject(R.id.countinue)
	private Button revokeButton;
	@ViewInject(R.id.delete)
	private Button deleteButton;
	@ViewInject(R.id.absence)
	private Button absenceButton;
	/**
	 * Created and shown in loadNotice; revokeNotice only calls show() on it again, so it relies on
	 * loadNotice having run first, as onCreate always ensures.
	 */
	private LoadingDialog progressDialog;
	/**
	 * The notice id read in onCreate; it goes to each task and to the absence and feedback
	 * screens.
	 */
	private Integer notifyId;
	/**
	 * Assigned only through setCalendarStore; updateButtonState reads from it, so applyState must
	 * not run before some caller has set the store.
	 */
	private CalendarItemDao calendarStore;
	private CalendarItem calendarItem;
	/**
	 * Set only through setCountId and setVoteId; until then the counting and voting screens get a
	 * null extra.
	 */
	private Integer countId;
	private String noticeTitle;
	private String noticeContent;
	private String noticeSender;
	private String noticeDate;
	private String noticeLocation;
	private String noticeTime;
	/**
	 * The state code that is fed to updateButtonState; onActivityResult sets it to 3 when the
	 * absence screen returns RESULT_OK.
	 */
	private Integer remindState;
	/**
	 * Supplies the title-bar menu and its items, keeps the remind flag that updateButtonState
	 * sets, and is passed every activity result together with notifyId.
	 */
	private RemindRedoHelper noticeFetcher = new RemindRedoHelper();
	private Integer showSendMsg;
	private User currentUser;
	private Integer voteId;
	/**
	 * Both are taken from the AppContext singleton when the activity is constructed, before
	 * onCreate runs.
	 */
	private ExecutorService executor = AppContext.getInstance().getExecutor();
	private DataService mainHandler = AppContext.getInstance().getDataService();

	private final int initialState = 1;

	/**
	 * 构造方法
	 */
	public NoticeDetailActivity() {
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reminder);
		ViewUtils.inject(this);

		// When the intent has no "notifyId" extra, Constants.DEFAULT_ID is used and is still
		// passed to loadNotice.
		notifyId = getIntent().getIntExtra("notifyId", Constants.DEFAULT_ID);
		// Returns right after submitting the task, so onCreate continues with the title bar while
		// the dialog is still up.
		loadNotice(notifyId);

		// init views
		setTitleBgColor(R.color.head_organization);
		setRightIbIcon(R.drawable.title_more);
	}

	/**
	 * Button单击事件的统一分发接口
	 * 
	 * @param v
	 *            Button的view
	 * 
	 */
	@OnClick({ R.id.voting_wrap, R.id.counting_wrap, R.id.feedback_wrap,
			R.id.delete, R.id.absence, R.id.countinue, R.id.iv_title_next })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_next:
			// The title bar's right icon (shown only in state 2) opens the menu in the
			// organization head colour.
			noticeFetcher.showMenu(this, R.color.head_organization, noticeFetcher.getMenuItems());
			break;
		case R.id.countinue:

			revokeNotice(notifyId);
			break;
		case R.id.absence:
			Intent intent = new Intent(this, AbsenceActivity.class);
			intent.putExtra("notifyId", notifyId);
			// Request code 1 is the one onActivityResult checks; a RESULT_OK reply switches the
			// screen to state 3.
			this.startActivityForResult(intent, 1);
			break;
		case R.id.delete:
			showDeleteConfirm();
			break;
		case R.id.voting_wrap:
			Intent votingintent = new Intent(this, VotingActivity.class);
			votingintent.putExtra("voteId", voteId);

			startActivity(votingintent);
			break;
		case R.id.counting_wrap:
			Intent isIntent = new Intent(this, CountingActivity.class);
			isIntent.putExtra("countId", countId);
			Log.i("myCountId", countId + "");

			startActivity(isIntent);
			break;
		case R.id.feedback_wrap:
			Intent intentToFeedback = new Intent(this, FeedbackActivity.class);
			intentToFeedback.putExtra("notifyId", notifyId);
			// showSendMsg is null unless a task called setShowSendMsg before this click.
			intentToFeedback.putExtra("showSendMsg", showSendMsg);
			startActivity(intentToFeedback);
			break;
		}
	}

	/**
	 * 加载通知详情
	 * 
	 * @param notifyId
	 *            通知ID
	 * 
	 */
	private void loadNotice(Integer notifyId) {
		progressDialog = LoadingDialog.create(this);
		progressDialog.show();

		// The task is handed this activity itself, which is how it reaches the fields through the
		// static accessors below.
		executor.submit(new LoadNoticeTask(this, notifyId));
	}

	/**
	 * 根据状态确定按钮可用性
	 * 
	 * @param state
	 *            通知状态
	 * 
	 */
	private void updateButtonState(Integer state) {
		// Looked up by kind 2 and this notice's id before the switch so that cases 2 and 3 can
		// rewrite its remind flag; case 1 never touches it.
		CalendarItem calendarItem = calendarStore.findItem(2, notifyId);
		// state is unboxed here, so it must be non-null; a code other than 1, 2 or 3 leaves every
		// button and the title icon unchanged.
		switch (state) {
		case 1:
			revokeButton.setEnabled(true);
			deleteButton.setEnabled(true);
			absenceButton.setEnabled(true);
			ibNext.setVisibility(View.INVISIBLE);
			break;
		// State 2: only revoke is disabled, the menu icon is shown, and remind 1 is saved to the
		// store and mirrored into noticeFetcher.
		case 2:
			revokeButton.setEnabled(false);
			deleteButton.setEnabled(true);
			absenceButton.setEnabled(true);
			ibNext.setVisibility(View.VISIBLE);
			calendarItem.setRemind(1);
			calendarStore.update(calendarItem);
			noticeFetcher.setRemind(1);

			break;
		// State 3: only absence is disabled and the menu icon is hidden.
		case 3:
			revokeButton.setEnabled(true);
			deleteButton.setEnabled(true);
			absenceButton.setEnabled(false);
			// The stored flag is tested before it is overwritten with 1 below; for example a
			// stored remind of 0 causes a refresh, while -1 skips it. Reading it after the
			// overwrite would always find 1.
			if (calendarItem.getRemind() != -1) {
				new ReminderManager().refresh(calendarItem);
			}
			calendarItem.setRemind(1);
			calendarStore.update(calendarItem);
			noticeFetcher.setRemind(1);
			ibNext.setVisibility(View.INVISIBLE);
			break;
		}

	}

	/**
	 * 向主线程投递刷新任务
	 */
	private void postRefresh() {
		// Hands a RefreshViewTask for this activity to the shared DataService with post.
		mainHandler.post(new RefreshViewTask(this));
	}

	/**
	 * 加载详情
	 * 
	 * @param notifyId
	 *            通知ID
	 * 
	 */
	private void loadDetails(Integer notifyId) {
		// Unlike loadNotice, this neither creates nor shows a dialog.
		executor.submit(new LoadDetailTask(this, notifyId));
	}

	/**
	 * 撤回通知。
	 * 
	 * @param notifyId
	 *            通知ID
	 */
	private void revokeNotice(Integer notifyId) {
		// Shows the dialog created in loadNotice again rather than creating a new one.
		progressDialog.show();
		executor.submit(new RevokeNoticeTask(this, notifyId));
	}

	/**
	 * 显示删除确认框
	 */
	private void showDeleteConfirm() {
		// The delete listener is built now but runs only if the user presses the "删除" button in
		// the dialog.
		DeleteNoticeListener onDelete = new DeleteNoticeListener(this);

		ConfirmDialog confirmDialog = ConfirmDialog.create(this);
		confirmDialog.setMessage("确定删除吗");
		confirmDialog.setCancelText("取消");
		confirmDialog.setConfirmButton("删除", onDelete);
		confirmDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the absence screen (request code 1) returning RESULT_OK changes the state.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			remindState = 3;
			updateButtonState(remindState);
		}
		// Runs for every result, whatever the request code, and only after any state change above.
		noticeFetcher.onActivityResult(requestCode, resultCode, data, notifyId);
	}

	// Static accessors for the tasks built with this screen (LoadNoticeTask, LoadDetailTask,
	// RefreshViewTask, RevokeNoticeTask, DeleteNoticeListener), as the other notice screens have.
	public static Integer getNotifyId(NoticeDetailActivity a) { return a.notifyId; }
	public static LoadingDialog getProgressDialog(NoticeDetailActivity a) { return a.progressDialog; }
	public static CalendarItemDao getCalendarStore(NoticeDetailActivity a) { return a.calendarStore; }
	public static void setCalendarStore(NoticeDetailActivity a, CalendarItemDao store) { a.calendarStore = store; }
	public static String getNoticeTitle(NoticeDetailActivity a) { return a.noticeTitle; }
	public static void setNoticeTitle(NoticeDetailActivity a, String v) { a.noticeTitle = v; }
	public static String getNoticeContent(NoticeDetailActivity a) { return a.noticeContent; }
	public static void setNoticeContent(NoticeDetailActivity a, String v) { a.noticeContent = v; }
	public static String getNoticeSender(NoticeDetailActivity a) { return a.noticeSender; }
	public static void setNoticeSender(NoticeDetailActivity a, String v) { a.noticeSender = v; }
	public static String getNoticeDate(NoticeDetailActivity a) { return a.noticeDate; }
	public static void setNoticeDate(NoticeDetailActivity a, String v) { a.noticeDate = v; }
	public static String getNoticeTime(NoticeDetailActivity a) { return a.noticeTime; }
	public static void setNoticeTime(NoticeDetailActivity a, String v) { a.noticeTime = v; }
	public static String getNoticeLocation(NoticeDetailActivity a) { return a.noticeLocation; }
	public static void setNoticeLocation(NoticeDetailActivity a, String v) { a.noticeLocation = v; }
	public static Integer getRemindState(NoticeDetailActivity a) { return a.remindState; }
	public static void setRemindState(NoticeDetailActivity a, Integer v) { a.remindState = v; }
	public static void setShowSendMsg(NoticeDetailActivity a, Integer v) { a.showSendMsg = v; }
	public static Integer getVoteId(NoticeDetailActivity a) { return a.voteId; }
	public static void setVoteId(NoticeDetailActivity a, Integer v) { a.voteId = v; }
	public static Integer getCountId(NoticeDetailActivity a) { return a.countId; }
	public static void setCountId(NoticeDetailActivity a, Integer v) { a.countId = v; }
	public static TextView getTitleView(NoticeDetailActivity a) { return a.titleView; }
	public static TextView getStartTimeView(NoticeDetailActivity a) { return a.startTimeView; }
	public static TextView getEndTimeView(NoticeDetailActivity a) { return a.endTimeView; }
	public static TextView getStatusView(NoticeDetailActivity a) { return a.statusView; }
	public static TextView getVoteCountView(NoticeDetailActivity a) { return a.voteCountView; }
	public static TextView getVoteLabelView(NoticeDetailActivity a) { return a.voteLabelView; }
	public static RelativeLayout getVotingLayout(NoticeDetailActivity a) { return a.votingLayout; }
	public static RelativeLayout getCountingLayout(NoticeDetailActivity a) { return a.countingLayout; }
	public static FrameLayout getContentFrame(NoticeDetailActivity a) { return a.contentFrame; }
	/**
	 * These three bridge to private methods so that code outside this class can start a detail
	 * load, post a refresh or apply a state code.
	 */
	public static void requestDetails(NoticeDetailActivity a, Integer notifyId) { a.loadDetails(notifyId); }
	public static void requestRefresh(NoticeDetailActivity a) { a.postRefresh(); }
	public static void applyState(NoticeDetailActivity a, Integer state) { a.updateButtonState(state); }
}

/*
 * Shows one activity's details: its poster, times, address, content, its builder and an optional
 * organisation. All of this comes from serializable intent extras, and the screen closes itself if
 * the activity or the builder is missing. Local DAOs supply the user's role in the activity and
 * the reminder setting, which then decide the quit wording and what the reminder row shows. A
 * single click handler routes to the builder's card, the organisation, the editor, the reminder
 * chooser, the quit dialog and the barcode screen. Reminder choices come back through
 * onActivityResult and are saved to the calendar store.
 */
package com.em.org.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.ActivityMember;
import com.em.org.entity.ActivityMember.RoleType;
import com.em.org.entity.CalendarItem;
import com.em.org.entity.OrgInfo;
import com.em.org.entity.OrgMember;
import com.em.org.entity.User;
import com.em.org.friend.LinkCardActivity;
import com.em.org.model.ActivityBaseVO;
import com.em.org.organization.OrgApplyActivity;
import com.em.org.organization.OrgMainActivity;
import com.em.org.widget.DialogBottomFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.ActivityMemberDao;
import unnamed.ActivityRefreshTask;
import unnamed.CalendarItemDao;
import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.OrgMemberDao;
import unnamed.QuitDialogItemClickListener;
import unnamed.RemindRedoHelper;
import unnamed.StatusBarHelper;
import unnamed.TimeFormatter;

/**
 * The content view is set from this annotation by ViewUtils.inject in onCreate, not by
 * setContentView.
 */
@ContentView(R.layout.activity_activity_detail)
public class ActivityDetail extends Activity {

	@ViewInject(R.id.container_topbar)
	private RelativeLayout headerLayout;
	@ViewInject(R.id.tv_activity_name)
	private TextView titleView;
	@ViewInject(R.id.btn_back)
	private ImageButton backButton;
	@ViewInject(R.id.btn_right)
	private ImageButton editButton;
	@ViewInject(R.id.container_activity_poster)
	private FrameLayout posterContainer;
	@ViewInject(R.id.iv_activity_poster)
	private ImageView posterImage;
	@ViewInject(R.id.time_begin)
	private TextView beginTimeView;
	@ViewInject(R.id.time_end)
	private TextView endTimeView;
	@ViewInject(R.id.activity_location)
	private TextView addressView;
	@ViewInject(R.id.tv_builder_name)
	private TextView builderNameView;
	@ViewInject(R.id.builder_avatar)
	private ImageView builderAvatar;
	@ViewInject(R.id.org_layout)
	private RelativeLayout orgLayout;
	@ViewInject(R.id.org_name)
	private TextView orgTitleView;
	@ViewInject(R.id.tv_activity_content)
	private TextView contentView;
	@ViewInject(R.id.remind_layout)
	private RelativeLayout remindLayout;
	@ViewInject(R.id.remind_info)
	private TextView remindView;
	@ViewInject(R.id.container_addition_dialog)
	private FrameLayout bottomContainer;
	@ViewInject(R.id.btn_activity_quit)
	private RelativeLayout quitLayout;
	@ViewInject(R.id.tv_quit)
	private TextView quitText;
	@ViewInject(R.id.container_addition_dialog)
	private FrameLayout dialogContainer;
	
	private DialogBottomFragment dialog;
	
	private Window window;
	private StatusBarHelper statusBarView;
	private BitmapUtils bitmapUtils;
	
	private ActivityBaseVO activity;
	private OrgInfo orgInfo;
	private User builder;
	private Integer activityId;
	/**
	 * Comes from the "hasJoin" extra, defaulting to false. When true, bindActivityInfo shows the
	 * reminder and quit rows.
	 */
	private boolean hasJoined;
	/**
	 * Set by checkCreatorRole from the local member record. It selects the quit button text and
	 * the wording of the quit dialog.
	 */
	private boolean isCreator;
	
	private CalendarItem calendarItem;
	private CalendarItemDao calendarStore;
	
	private RemindRedoHelper remindHelper = new RemindRedoHelper();
	private ExecutorService executor = AppContext.getInstance().getExecutorService();

	/**
	 * Stays 0 when createStatusBar returns null, so the poster height then equals its width.
	 */
	private int statusBarHeight = 0;
	/**
	 * Created while the fields are initialised and holds this activity; getRefreshTask exposes it.
	 */
	private Runnable refreshTask = new ActivityRefreshTask(this);
	
	/**
	 * Written and read only through the static setLoader and getLoader accessors.
	 */
	private ConfirmDialog loader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status-bar setup runs before injection. statusBarHeight must be known before
		// bindActivityInfo sizes the poster.
		ActivityHelper.setTranslucentStatus(this);
		window = ActivityHelper.getWindow(this);
		statusBarView = ActivityHelper.createStatusBar(this);
		if(statusBarView != null){
			statusBarHeight = ActivityHelper.statusBarHeight;
		}
		ActivityHelper.setStatusBarAlpha(statusBarView, window, 0.3f);
		
		AppContext.getInstance().addActivity(this);
		// Injection has to happen before initFromIntent, because that method writes to the
		// injected views.
		ViewUtils.inject(this);
		
		initFromIntent();
	}
	
	public void initFromIntent(){
		Intent intent = getIntent();
		activity = (ActivityBaseVO)intent.getSerializableExtra("activityInfo");
		orgInfo = (OrgInfo)intent.getSerializableExtra("orgInfo");
		builder = (User)intent.getSerializableExtra("builder");
		hasJoined = intent.getBooleanExtra("hasJoin", false);
		// Both the activity and its builder are required, since bindActivityInfo reads fields from
		// each. If either is missing, the screen finishes without binding anything.
		if(activity != null && builder != null){
			
			activityId = activity.getActivityId();
			
			// bitmapUtils is created only on this path, and bindActivityInfo, which uses it, runs
			// only after it exists.
			bitmapUtils = new BitmapUtils(this);
			
			// The edit button is shown only when the logged-in user equals the builder's user.
			if(builder != null && AppContext.getLoginUser().equals(builder.getUser())){
				editButton.setVisibility(View.VISIBLE);
				editButton.setImageResource(R.drawable.icon_nav_edit);
			}
			
			bindActivityInfo();
			checkCreatorRole();
		}else{
			this.finish();
		}
	}
	
	public void checkCreatorRole(){
		ActivityMemberDao memberStore = new ActivityMemberDao();
		ActivityMember member = memberStore.findMember(activityId, AppContext.getLoginUser());
		// No member record counts as not being the creator.
		isCreator = (member != null && member.getRole() == RoleType.ROLE_TYPE_CREATOR);
		if(!isCreator){
			// Only non-creators get the "退出活动" label. Creators keep whatever text the layout
			// defines.
			quitText.setText("退出活动");
		}
		
		calendarStore = new CalendarItemDao();
		// The reminder is looked up by the key Integer 3 together with activityId. A row without
		// blank reminder text leaves remindView as the layout set it.
		calendarItem = calendarStore.find(Integer.valueOf(3), activityId);
		if(calendarItem != null){
			String text = remindHelper.getRemindText(calendarItem.getRemind());
			if(!StringUtils.isBlank(text)){
				remindView.setText(text);
			}
		}
	}
	
	public void bindActivityInfo(){
		String title = activity.getTitle();
		String poster = activity.getPoster();
		String beginTime = activity.getBegintime();
		String endTime = activity.getEndtime();
		String address = activity.getAddress();
		String content = activity.getContent();
		
		if(!StringUtils.isBlank(title)){
			titleView.setText(title);
		}
		
		ViewGroup.LayoutParams layoutParams = posterContainer.getLayoutParams();
        layoutParams.width =  AppContext.getInstance().getScreenWidth();
        // The poster area is square at screen width, plus the status bar height beneath the
        // translucent bar. For example, width 1080 and bar height 72 give 1080 by 1152.
        layoutParams.height = layoutParams.width + statusBarHeight;
        posterContainer.setLayoutParams(layoutParams);
        
        ActivityHelper.fitHeader(statusBarView, headerLayout);
		
		if(!StringUtils.isBlank(poster)){
			// Placeholders are set again right before each display call, because bitmapUtils is
			// shared. The avatar below reconfigures it to default_avatar.
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_detail_poster);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_detail_poster);
			bitmapUtils.display(posterImage, poster+"!w400X");
		}
		
		if(!StringUtils.isBlank(beginTime)){
			// begintime must be a numeric string of milliseconds, since Long.valueOf throws on
			// anything else. " 至" is appended so that the two time rows read as a range.
			beginTimeView.setText(TimeFormatter.getInstance().formatDateTime(Long.valueOf(beginTime))+" 至");
		}
		if(!StringUtils.isBlank(endTime)){
			endTimeView.setText(TimeFormatter.getInstance().formatDateTime(Long.valueOf(endTime)));
		}
		
		if(!StringUtils.isBlank(address)){
			addressView.setText(address);
		}
		
		if(!StringUtils.isBlank(content)){
			contentView.setText(content);
		}
		
		String builderName = builder.getName();
		if(!StringUtils.isBlank(builderName)){
			builderNameView.setText(builderName);
		}
		
		String builderProfile = builder.getProfile();
		if(!StringUtils.isBlank(builderProfile)){
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
			bitmapUtils.display(builderAvatar, builderProfile+"!w100X");
		}
		
		if(orgInfo != null){
			orgLayout.setVisibility(View.VISIBLE);
			String orgTitle = orgInfo.getTitle();
			if(!StringUtils.isBlank(orgTitle)){
				orgTitleView.setText(orgTitle);
			}
		}
		
		// Only joined users see the reminder and quit rows.
		if(hasJoined){
			remindLayout.setVisibility(View.VISIBLE);
			quitLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Every id listed here is routed to this single onClick method.
	 */
	@OnClick({R.id.btu_code, 2131361921, R.id.org_layout, R.id.btn_back, R.id.btn_right, R.id.remind_layout, R.id.btn_activity_quit})
	public void onClick(View view){
		Intent intent;
		switch (view.getId()) {
		// The view with this raw id opens the builder's link card, keyed by the builder's user.
		case 2131361921:
			intent = new Intent(this, LinkCardActivity.class);
			intent.putExtra(LinkCardActivity.EXTRA_USER, builder.getUser());
			startActivity(intent);
			break;
		case R.id.org_layout:
			// A local membership record decides the target: members go to the organisation's main
			// page by orgId, and others go to the apply page with the full orgInfo.
			OrgMember member = new OrgMemberDao().findMember(orgInfo.getOrgId(), AppContext.getLoginUser());
			intent = new Intent();
			if(member != null){
				intent.putExtra("orgId", orgInfo.getOrgId());
				intent.setClass(this, OrgMainActivity.class);
			}else{
				intent.putExtra("orgInfo", orgInfo);
				intent.setClass(this, OrgApplyActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:  // edit activity
			intent = new Intent(this, ActivityModify.class);
			intent.putExtra("activityInfo", activity);
			intent.putExtra("orgInfo", orgInfo);
			startActivity(intent);
			// This screen finishes after the editor starts, so it is no longer on the back stack.
			finish();
			break;
		case R.id.remind_layout:
			// The chooser opens with the current reminder value, and the choice arrives later in
			// onActivityResult.
			remindHelper.showRemindChooser(this, 2131165237, calendarItem.getRemind());
			break;
		case R.id.btn_activity_quit:
			showQuitDialog();
			break;
		case R.id.btu_code:
			String barcode = activity.getBarcode();
			// A blank barcode only shows a toast and returns without opening anything.
			if(StringUtils.isBlank(barcode)){
				AppContext.getInstance().showToast("暂无有效二维码");
				return;
			}
			
			intent = new Intent(this, ActivityBarcode.class);
			// ActivityBarcode receives TYPE 2, along with the activity title, the poster and the
			// barcode URL.
			intent.putExtra("TYPE", 2);
			intent.putExtra("NAME", activity.getTitle());
			intent.putExtra("PROFILE", activity.getPoster());
			intent.putExtra("URL", barcode);
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// remindHelper updates remindView first. The request code is not checked, so any result
		// that carries data saves "remindResult", or Constants.DEFAULT_REMIND when that extra is
		// absent, to the calendar item.
		remindHelper.handleResult(requestCode, resultCode, data, remindView, null);
		if(data != null){
			int remind = data.getIntExtra("remindResult", Constants.DEFAULT_REMIND);
			calendarItem.setRemind(remind);
			calendarStore.update(calendarItem);
		}
	}
	
	/**
	 * These static accessors expose private state to code that holds a reference to this activity,
	 * such as the refresh task and the quit dialog listener.
	 */
	public static ActivityBaseVO getActivity(ActivityDetail a) {
		return a.activity;
	}

	public static Integer getActivityId(ActivityDetail a) {
		return a.activityId;
	}
	
	public static boolean isCreator(ActivityDetail a) {
		return a.isCreator;
	}

	public static ExecutorService getExecutor(ActivityDetail a) {
		return a.executor;
	}
	
	public static void setLoader(ActivityDetail a, ConfirmDialog loader) {
		a.loader = loader;
	}
	
	public static ConfirmDialog getLoader(ActivityDetail a) {
		return a.loader;
	}
	
	public void showQuitDialog(){
		// The dialog list holds two rows, a tip and a confirm button. Each row maps "NAME" to its
		// text and "COLOR" to a resolved colour int stored as a string.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		
		HashMap<String, String> tipsItem = new HashMap<String, String>();
		// Creators are asked to dissolve the activity, and everyone else is asked to quit it.
		if(isCreator){
			tipsItem.put("NAME", "解散活动后将解除与活动好友间的关系，确定解散此活动么？");
		}else{
			tipsItem.put("NAME", "确定退出此活动么？");
		}
		tipsItem.put("COLOR", String.valueOf(getResources().getColor(R.color.dialog_tips_text)));
		list.add(tipsItem);
		
		HashMap<String, String> confirItem = new HashMap<String, String>();
		confirItem.put("NAME", "确定");
		confirItem.put("COLOR", String.valueOf(getResources().getColor(R.color.dialog_attention_text)));
		list.add(confirItem);
		
		// The dialog and its item listener are built once and reused on later calls. The list
		// built above is therefore only passed in the first time.
		if (dialog == null) {
			dialog = new DialogBottomFragment(this, null, dialogContainer,
					list);
			dialog.getListView().setOnItemClickListener(new QuitDialogItemClickListener(this));
		}
		dialog.show();
	}

	public static Runnable getRefreshTask(ActivityDetail a) {
		return a.refreshTask;
	}
}

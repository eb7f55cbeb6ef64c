/*
 * Shows one organization's details, taken from the launching intent, and offers admin or member
 * actions. onCreate reads the role and OrgInfo extras, finishes early when no OrgInfo came, and
 * otherwise fills the views. Role 3 marks an admin, who gets an edit button and dissolve wording;
 * other roles see the quit row. Quitting a member hides the quit dialog and submits the quit task
 * to the shared executor; for an admin, the dialog leads on to a dissolve confirmation. Static
 * accessors hand this activity's private fields to other code that holds an instance.
 */
package com.em.org.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityBarcode;
import com.em.org.entity.OrgInfo;
import com.em.org.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.ConfigUtils;
import unnamed.ConfirmDialog;
import unnamed.DataService;
import unnamed.DissolveListener;
import unnamed.QuitOrgTask;

public class OrgInfoActivity extends Activity implements View.OnClickListener {

	//背景图
	@ViewInject(R.id.background_layout)
	private RelativeLayout backgroundLayout;
	//选项栏
	@ViewInject(R.id.option_layout)
	private RelativeLayout optionLayout;
	@ViewInject(R.id.menu_layout)
	private RelativeLayout menuLayout;
	//标题
	@ViewInject(R.id.title_text)
	private TextView titleText;
	@ViewInject(R.id.id_no)
	private TextView idText;
	//头像、编辑部分
	@ViewInject(R.id.poster_image)
	private ImageView posterImage;
	@ViewInject(R.id.edit_btn)
	private ImageButton editButton;
	//内容部分
	@ViewInject(R.id.content_text)
	private TextView contentText;
	//退出/解散组织项
	@ViewInject(R.id.quit_layout)
	private RelativeLayout quitLayout;
	@ViewInject(R.id.dissolve_text)
	private TextView dissolveText;
	//对话框
	private ConfirmDialog dissolveDialog = null;
	@ViewInject(R.id.dialog_container)
	private FrameLayout dialogContainer;
	private QuitOrgDialog quitDialog = null;
	//属性
	private Integer role = 1;
	private OrgInfo orgInfo;
	private boolean isAdmin = false;
	//线程池
	private ExecutorService executor = AppContext.getInstance().getExecutorService();
	//退出组织任务
	private Runnable quitTask = new QuitOrgTask(this);
	private DataService service = AppContext.getInstance().getDataService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org);
		ViewUtils.inject(this);
		ActivityHelper.adjustLayout(backgroundLayout, optionLayout, menuLayout, 8, 5,this);
		readIntent();
		// readIntent has already called finish() when the extra is missing; returning here keeps
		// populateViews from dereferencing a null orgInfo.
		if (orgInfo == null) {
			return;
		}
		populateViews();
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		role = intent.getIntExtra("role", 1);
		orgInfo = (OrgInfo)intent.getSerializableExtra("orgInfo");
		if (orgInfo == null) {
			finish();
		} else {
			// Example: role 3 sets isAdmin true; the default 1 or any other value leaves it false.
			isAdmin = role.intValue() == 3;
		}
	}

	private void populateViews() {
		if (isAdmin) {
			dissolveText.setText("解散组织");
			editButton.setVisibility(View.VISIBLE);
		}
		if (!isAdmin) {
			quitLayout.setVisibility(View.VISIBLE);
		}
		//组织ID
		Integer orgId=orgInfo.getOrgId();
		idText.setText(String.valueOf(orgId));
		//标题
		String title = orgInfo.getTitle();
		if (!StringUtils.isBlank(title)) {
			titleText.setText(title);
		}
		//描述
		String content = orgInfo.getContent();
		if (!StringUtils.isBlank(content)) {
			contentText.setText(content);
		}
		//显示头像、背景图		
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		//头像
		String poster = orgInfo.getPoster();
		// StringUtils.isBlank treats null, empty and whitespace-only as blank, so a missing poster
		// leaves whatever the layout shows by default.
		if (!StringUtils.isBlank(poster)) {
			// Placeholders are set right before each display call because one BitmapUtils instance
			// serves both images, each with its own default drawable.
			bitmapUtils.configDefaultLoadingImage(R.drawable.org_default_poster);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.org_default_poster);
			RoundImageView roundImageView = (RoundImageView)posterImage;
			roundImageView.setStroke();
			// A fixed size suffix is appended to the stored URL before loading.
			bitmapUtils.display(roundImageView, poster+"!w100X");
		}
		//背景
		String bg = orgInfo.getBackground();
		if (!StringUtils.isBlank(bg)) {
			bitmapUtils.configDefaultLoadingImage(R.drawable.org_default_background);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.org_default_background);
			bitmapUtils.display(backgroundLayout, bg+"!w400X");
		}
	}
	
	@OnClick({R.id.config_btn, R.id.quit_layout, R.id.edit_btn,R.id.back_btn})
	public void onOrgClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.config_btn:
			// Without a barcode URL there is nothing to show, so a toast replaces the barcode
			// screen.
			String barcode = orgInfo.getBarcode();
			if (!StringUtils.isBlank(barcode)) {
				Intent intent = new Intent(this, ActivityBarcode.class);
				intent.putExtra("TYPE", 1);
				intent.putExtra("NAME", orgInfo.getTitle());
				intent.putExtra("PROFILE", orgInfo.getPoster());
				intent.putExtra("URL", barcode);
				startActivity(intent);
			} else {
				AppContext.getInstance().showToast("暂无有效二维码");
			}
			break;
		case R.id.edit_btn:
			Intent intent = new Intent(this, OrgInfoEditActivity.class);
			intent.putExtra("role", role.intValue());
			intent.putExtra("orgInfo", orgInfo);
			startActivity(intent);
			// The edit screen replaces this one; its back paths start a fresh OrgInfoActivity with
			// the same role and OrgInfo.
			finish();
			break;
		case R.id.quit_layout:
			showQuitDialog();
			break;
		default:
			break;
		}
	}

	//显示退出或解散对话框
	private void showQuitDialog() {
		// The dialog and its click wiring are built once and reused, so listeners are not attached
		// twice.
		if (quitDialog == null) {
			quitDialog = new QuitOrgDialog(AppContext.getInstance(), null, dialogContainer);
			TextView comment = (TextView)dialogContainer.findViewById(R.id.comment_text);
			TextView quit = (TextView)dialogContainer.findViewById(R.id.quit_btn);
			RelativeLayout close = (RelativeLayout)dialogContainer.findViewById(R.id.close_layout);
			RelativeLayout layout = (RelativeLayout)dialogContainer.findViewById(R.id.dialog_quit_layout);
			dialogContainer.findViewById(R.id.cancel_btn).setOnClickListener(this);
			close.setOnClickListener(this);
			layout.setOnClickListener(this);
			if (isAdmin) {
				quit.setText("解散组织");
				comment.setText("确定要解散此组织吗？");
			}
		}
		// Called on every tap of the quit row, whether or not the dialog was just created.
		quitDialog.quit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_picture_btn:			
			AppContext.getInstance().showToast("点击了更换图片");
			break;
		//关闭退出组织对话框
		case R.id.close_layout:
		case R.id.cancel_btn:
			if (quitDialog != null) {
				quitDialog.hide();
			} 
			break;
		//退出或解散组织
		case R.id.dialog_quit_layout:
			if (isAdmin) {
				quitDialog.hide();
				//解散组织对话框
				showDissolveDialog();
			} else {
				quitDialog.hide();
				executor.submit(quitTask);
				// The flag is written right after the task is submitted, so it does not wait for
				// the task to finish.
				ConfigUtils.put("TAG_ORG_QUIT", true);
			}
			break;
		default:
			break;
		}
	}
		
	//解散组织
	private void showDissolveDialog() {
		// Created once with its message, buttons and DissolveListener, then only shown again.
		if (dissolveDialog == null) {
			dissolveDialog = ConfirmDialog.create(this);
			dissolveDialog.setMessage("解散组织后将解除与组织好友间的关系。");
			dissolveDialog.setCancelButton("取消");
			dissolveDialog.setConfirmButton("解散组织", new DissolveListener(this));
		}
		dissolveDialog.show();
	}

	public static ConfirmDialog getDissolveDialog(OrgInfoActivity activity) {
		return activity.dissolveDialog;
	}

	public static Runnable getQuitTask(OrgInfoActivity activity) {
		return activity.quitTask;
	}

	public static DataService getService(OrgInfoActivity activity) {
		return activity.service;
	}

	public static ExecutorService getExecutor(OrgInfoActivity activity) {
		return activity.executor;
	}

	public static OrgInfo getOrgInfo(OrgInfoActivity activity) {
		return activity.orgInfo;
	}	
}

/*
 * Shows one group join request passed in through the intent under the "apply" key, and lets the
 * viewer act on it. onCreate injects the views, reads the request in loadApply and then fills the
 * screen in bindData, so the request must be loaded before binding. The applicant arrives as a
 * JSON string on the request. It is parsed into a User for display, and parsed again when the
 * status view is tapped, to submit the request on the shared executor. A title button opens a
 * bottom popup menu that is built once and reused, and its buttons are routed to the same click
 * handler.
 */
package com.em.org.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.GroupApply;
import com.em.org.entity.User;
import com.em.org.friend.LinkCardActivity;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.ApplyCallback;
import unnamed.ApplySubmitTask;
import unnamed.PopupDismissListener;
import unnamed.TimeFormatter;

public class OrgApplyInfoActivity extends BaseTitleActivity {
	@ViewInject(R.id.org_info_basic_name)
	private TextView nameView;
	@ViewInject(R.id.org_info_basic_avatar)
	private ImageView avatarView;
	@ViewInject(R.id.org_apply_info_org_name)
	private TextView orgNameView;
	@ViewInject(R.id.org_apply_info_reason)
	private TextView reasonView;
	@ViewInject(R.id.org_apply_info_time)
	private TextView timeView;
	@ViewInject(R.id.org_apply_info_status)
	private TextView statusView;

	/**
	 * Read from the intent in loadApply; every later method assumes it is already set.
	 */
	private GroupApply groupApply;
	/**
	 * Parsed applicant; it stays null when the JSON yields nothing, and then the avatar and
	 * profile-card actions do nothing.
	 */
	private User user;
	/**
	 * Created lazily on the first showPopup call; the popup button cases in handleClick dismiss
	 * it, so they can only fire after that.
	 */
	private PopupWindow popupWindow;
	private BitmapUtils bitmapUtils;
	private ExecutorService executor = AppContext.getInstance().getExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_apply_info);
		ViewUtils.inject(this);
		loadApply();
		bindData();

		setTitle("");
		setRightIbIcon(R.drawable.title_popup_menu);
	}

	public void loadApply() {
		Intent intent = this.getIntent();
		groupApply = (GroupApply) intent.getSerializableExtra("apply");
	}

	public void bindData() {
		user = JSON.parseObject(groupApply.getUser(), User.class);
		if (user != null) {
			nameView.setText(user.getShowName());
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.ic_avatar_default);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.ic_avatar_default);
			// String concatenation turns the profile value into a String, so a null profile is
			// passed on as the text "null".
			bitmapUtils.display(avatarView,
					user.getProfile() + "");
		}
		orgNameView.setText(groupApply.getOrgName());
		reasonView.setText(groupApply.getReason());
		String time = TimeFormatter.getInstance().format(groupApply.getRecvTime());
		timeView.setText(time);
		// intValue() unboxes the accept value; an accepted request has its status view hidden, so
		// it can no longer be tapped to submit.
		if (groupApply.getAccept().intValue() == GroupApply.Type.TYPE_ACCEPTED) {
			statusView.setVisibility(View.GONE); 
		}
	}

	/**
	 * One handler serves the title button, the status view, the avatar area and the three popup
	 * buttons; the popup ids are bound only after showPopup injects the popup view.
	 */
	@OnClick({ R.id.app_title_right_ib, R.id.org_apply_info_status,
			R.id.org_apply_info_pop_agree, R.id.org_apply_info_pop_disagree,
			R.id.org_apply_info_pop_cancel, R.id.org_apply_info_avatar_area })
	public void handleClick(View v) {
		switch (v.getId()) {
		case R.id.org_apply_info_status:
			AppContext.getInstance().showToast("");
			submitApply();
			break;
		case R.id.app_title_right_ib:
			showPopup();
			break;
		case R.id.org_apply_info_pop_agree:
			popupWindow.dismiss();
			AppContext.getInstance().showToast("");
			break;
		case R.id.org_apply_info_pop_disagree:
			popupWindow.dismiss();
			AppContext.getInstance().showToast("");
			break;
		case R.id.org_apply_info_pop_cancel:
			popupWindow.dismiss();
			break;
		case R.id.org_apply_info_avatar_area:
			if (user != null) {
				startActivity(new Intent(this, LinkCardActivity.class).putExtra(
						LinkCardActivity.EXTRA_USER, user.getUser()));
			}
			break;
		}
	}

	public void submitApply() {
		ApplyCallback callback = new ApplyCallback(this);
		// The applicant is parsed again from the request here instead of reusing the user field.
		User applyUser = JSON.parseObject(groupApply.getUser(), User.class);
		// The task runs off the main thread; its outcome goes to the callback, which holds this
		// activity.
		executor.submit(new ApplySubmitTask(groupApply.getId(), groupApply
				.getOrgId(), applyUser, groupApply.getGremark(), callback));
	}

	@SuppressLint("InflateParams")
	public void showPopup() {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(
					R.layout.partial_org_apply_info_menu, null);
			// Injecting against the popup view binds its buttons to handleClick of this activity.
			ViewUtils.inject(this, popupView);

			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,true);
			
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			// The leading zeros make this an octal literal whose value is zero.
			ColorDrawable dw = new ColorDrawable(0000000000);
			popupWindow.setBackgroundDrawable(dw);

			popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}
		// Dims the activity window to 30% opacity while the popup is shown; nothing in this method
		// restores it.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.30f;
		getWindow().setAttributes(params);
		View v = findViewById(R.id.org_id_layout01);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
}

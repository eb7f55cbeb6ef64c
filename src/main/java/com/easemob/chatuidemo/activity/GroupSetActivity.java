/*
 * Shows chat settings for one group: a toggle that blocks or unblocks its messages, a row that
 * clears its local conversation after confirmation, and, depending on the launching intent, a row
 * that opens the linked organization or activity screen. onCreate injects the views, reads the
 * intent extras and looks up the group; initView then sets the toggle from the group's state and
 * attaches the listener only afterwards. Block and unblock requests run on the shared executor
 * from AppContext, and their outcome is reported by toast.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityRecord;
import com.em.org.organization.OrgMainActivity;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import unnamed.ConfirmDialog;
import unnamed.Constants;
import unnamed.DataService;

public class GroupSetActivity extends BaseTitleActivity implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = GroupSetActivity.class.getSimpleName();

	private ExecutorService executor = AppContext.getInstance().getExecutor();
	private DataService handler = AppContext.getInstance().getDataService();

	@ViewInject(R.id.rl_clear)
	private RelativeLayout rlClear;

	@ViewInject(R.id.tb_block)
	private ToggleButton tbBlock;

	@ViewInject(R.id.rl_organization)
	private RelativeLayout rlOrganization;
	@ViewInject(R.id.rl_activity)
	private RelativeLayout rlActivity;

	EMGroup group;
	String groupId;
	private Integer type;
	private Integer data;
	ConfirmDialog clearDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_set);
		ViewUtils.inject(this);
		AppContext.getInstance().addActivity(this);
		setTitle("聊天设置");

		initIntentData();
		initView();
	}

	/**
	 * The "tag" extra decides which link row is shown, and "data" is the id passed to the screen
	 * that row opens; group is looked up locally by groupId and is read by initView and the clear
	 * dialog.
	 */
	private void initIntentData() {
		Intent intent = this.getIntent();
		type = intent.getIntExtra("tag", Constants.DEFAULT_INT);
		data = intent.getIntExtra("data", Constants.DEFAULT_INT);
		groupId = intent.getStringExtra("groupId");
		group = EMGroupManager.getInstance().getGroup(groupId);
	}

	private void initView() {
		if (group.isMsgBlocked()) {
			tbBlock.setChecked(true);
		} else {
			tbBlock.setChecked(false);
		}

		// A value of 2 shows the activity row and 1 shows the organization row; any other value
		// leaves both rows at their layout visibility.
		if (type == 2) {
			rlActivity.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			rlOrganization.setVisibility(View.VISIBLE);
		}
		// The listener is attached after setChecked, so setting the initial state does not send a
		// block or unblock request.
		tbBlock.setOnCheckedChangeListener(this);
	}

	@OnClick({ R.id.rl_clear, R.id.actionbar_back, R.id.rl_organization, R.id.rl_activity })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.rl_clear:
			// The dialog is built on first use and reused afterwards; its positive button clears
			// this group's conversation and then dismisses the dialog.
			if (clearDialog == null) {
				clearDialog = ConfirmDialog.create(this);
				clearDialog.setMessage("确定清除历史消息吗？");
				clearDialog.setNegativeText("取消");
				clearDialog.setPositiveButton("清除", new View.OnClickListener() {
					public void onClick(View v) {
						EMChatManager.getInstance().clearConversation(group.getGroupId());
						clearDialog.dismiss();
					}
				});
			}
			clearDialog.show();
			break;

		case R.id.rl_activity:
			startActivity(new Intent(context, ActivityRecord.class).putExtra("activityId", data));
			// Both link rows open the target screen with data as its id, then close this screen
			// with RESULT_OK, while back closes it with RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.rl_organization:
			startActivity(new Intent(context, OrgMainActivity.class).putExtra("orgId", data));
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			executor.submit(new Runnable() {

				@Override
				public void run() {
					// This runs off the UI thread; if blocking throws, the failure toast is shown
					// and the return skips the success toast.
					try {
						EMGroupManager.getInstance().blockGroupMessage(groupId);
					} catch (EaseMobException e) {
						AppContext.getInstance().showToast("创建者不能屏蔽群消息");
						e.printStackTrace();
						return;
					}
					AppContext.getInstance().showToast("屏蔽此群消息成功");
				}
			});
		} else {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					AppContext.getInstance().showToast("已取消屏蔽");
				}
			});
		}
	}
}

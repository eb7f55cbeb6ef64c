/*
 * Stand-in for the EaseMob chat demo's com.easemob.chatuidemo.activity.ChatActivity, written from
 * this project's callers (ActivityRecord, OrgMainActivity, fragment/EventFragment, NavigationFragment,
 * LinkCardActivity). There is no chat service here: the screen builds a simple view in code that
 * shows whom it was opened for, from the extras the callers put: "chatType" 1 with "userId",
 * "userName" and "profile" for a single chat, "chatType" 2 with "groupId" (and "tag"/"data": 1 and
 * an organisation id, or 2 and an activity id) for a group chat. A group chat offers the app's
 * chat settings (GroupSetActivity, with the same extras), as the demo's group chat does; it closes
 * when the settings went on to the organisation or activity (RESULT_OK).
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

public class ChatActivity extends Activity {

	private static final int CHATTYPE_SINGLE = 1;
	private static final int CHATTYPE_GROUP = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		if (chatType == CHATTYPE_GROUP) {
			String groupId = intent.getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			String title = group != null && group.getGroupName() != null ? group.getGroupName() : "群聊";
			setTitle(title);
			addLine(layout, title);
			addLine(layout, "群组: " + groupId);
			int tag = intent.getIntExtra("tag", 0);
			Bundle extras = intent.getExtras();
			Object data = extras != null ? extras.get("data") : null;
			if (tag == 1) {
				addLine(layout, "组织: " + data);
			} else if (tag == 2) {
				addLine(layout, "活动: " + data);
			}
			Button settings = new Button(this);
			settings.setText("聊天设置");
			settings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(getIntent()).setClass(ChatActivity.this, GroupSetActivity.class), 1);
				}
			});
			layout.addView(settings);
		} else {
			String userId = intent.getStringExtra("userId");
			String userName = intent.getStringExtra("userName");
			String title = userName != null ? userName : userId;
			setTitle(title);
			addLine(layout, title);
			addLine(layout, "用户: " + userId);
			String profile = intent.getStringExtra("profile");
			if (profile != null) {
				addLine(layout, "头像: " + profile);
			}
		}
		addLine(layout, "聊天服务不可用");
		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	private void addLine(LinearLayout layout, String text) {
		TextView view = new TextView(this);
		view.setText(text);
		layout.addView(view);
	}
}

/*
 * Lets the user pick members of a source, identified by "fromId", as targets for a notice.
 * loadMembers reads the intent extras and takes the members from MemberDao, leaving out the
 * current user. It marks each member with type 1 and gives the sorted list to an adapter with a
 * side letter bar. The right title button turns the adapter's selection into MemberInfo entries
 * and passes them with the source details to SendNoticeActivity, refusing until at least one
 * type-1 member is picked. In notice-select mode, leaving by the left button or back opens
 * TargetSelectActivity.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.SideBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.MemberDao;
import unnamed.MemberInfo;
import unnamed.MemberListAdapter;
import unnamed.SideBarTouchListener;

public class ActivitySelMem extends BaseTitleActivity {
	@ViewInject(R.id.sku_sidebar)
	private SideBar sideBar;
	@ViewInject(R.id.sku_list_view)
	private ListView listView;
	/**
	 * Compared with the "tag" extra to detect notice-select mode; ActivityListFragment sends this
	 * value.
	 */
	public static String noticeSelectTag = "noticeselect";
	@ViewInject(R.id.sku_name)
	private TextView countView;

	private MemberListAdapter adapter;
	private String tag;
	/**
	 * -1 is also the value used when the intent has no "fromId".
	 */
	private Integer fromId = -1;
	private String fromName;
	private String profile;
	private List<AdapterModel> members = new ArrayList<AdapterModel>();

	public static ListView getListView(ActivitySelMem activity) {
		return activity.listView;
	}

	public static MemberListAdapter getAdapter(ActivitySelMem activity) {
		return activity.adapter;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_selectmem);
		AppContext.getInstance().addActivity(this);
		
		setTitleBgColor(R.color.notice_select_title_bg);
		setRightTvText("");
		ViewUtils.inject(this);
		loadMembers();
	}

	public void loadMembers() {
		Intent intent = this.getIntent();
		tag = intent.getStringExtra("tag");
		fromId = intent.getIntExtra("fromId", -1);
		fromName = intent.getStringExtra("fromName");
		profile = intent.getStringExtra("profile");

		MemberDao dao = new MemberDao();
		HashMap<String, AdapterModel> mapm = dao.queryMembers(fromId);
		// Drops the entry keyed by the current user's id, so the user is not offered as a target.
		mapm.remove(AppContext.getCurrentUserId());

		if (mapm != null) {
			for (Map.Entry<String, AdapterModel> entry : mapm.entrySet()) {
				AdapterModel au = entry.getValue();
				// Type 1 is what the right-button handler counts toward its minimum of one
				// selected member.
				au.setType(1);
				members.add(au);
			}
		}
		showMembers();
	}

	private void showMembers() {
		// sort returns a list that replaces the field, so the adapter gets the sorted order.
		members = AdapterModel.sort(members);

		adapter = new MemberListAdapter(this, members);
		adapter.updateCount(members.size(), countView, true);
		setTitle("" + members.size() + "");
		listView.setAdapter(adapter);
		// The listener receives this activity; the static accessors above expose its list view and
		// adapter.
		sideBar.setOnTouchingLetterChangedListener(new SideBarTouchListener(this));
	}

	@OnClick({ R.id.app_title_left_tv, R.id.app_title_right_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_title_left_tv:
			if (noticeSelectTag.equals(tag)) {
				startActivity(new Intent(this, TargetSelectActivity.class));
				finish();
			} else {
				finish();
			}
			break;
		case R.id.app_title_right_tv:
			// This local list shadows the members field.
			ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
			List<AdapterModel> smodels = adapter.getSelected();
			int count = 0;
			for (int i = 0; i < smodels.size(); i++) {
				AdapterModel au = smodels.get(i);
				MemberInfo member = new MemberInfo();
				member.type = 3;
				member.mid = au.getMid();
				member.name = au.getName();
				member.profile = au.getProfile();
				// Selected type-1 members get status 1 and are counted; any other type gets status
				// 2 and is still sent, but does not count.
				if (1 == smodels.get(i).getType()) {
					member.status = 1;
					count += 1;
				} else {
					member.status = 2;
				}
				members.add(member);
			}
			// For example, if only non-type-1 members are selected, count stays 0, a toast is
			// shown and the screen stays open.
			if (count < 1) {
				AppContext.getInstance().showToast("\u8bf7\u81f3\u5c11\u9009\u53d61\u4f4d\u6210\u5458");
				return;
			} else {
				Intent intent = new Intent(this, SendNoticeActivity.class);
				intent.putExtra("fromId", fromId);
				intent.putExtra("fromType", 3);
				intent.putExtra("fromName", fromName);
				intent.putExtra("profile", profile);
				intent.putExtra("targets", members);
				intent.putExtra("fromTag", tag);
				startActivity(intent);
				finish();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// super handles the default back action first; then, in notice-select mode only,
		// TargetSelectActivity is started.
		super.onBackPressed();
		if (noticeSelectTag.equals(tag)) {
			startActivity(new Intent(this, TargetSelectActivity.class));
			finish();
		}
	}

}

/*
 * Shows stored activity invites in a list, opens the activity record for a tapped invite, and
 * deletes one invite or all of them from both the database and the list. loadInvites reads every
 * row through ActivityInviteDao into a SparseArray keyed by position and gives it to the adapter.
 * A long press stores the position and shows a confirm dialog whose delete button calls onClick on
 * this activity. Image loading is configured for the adapter, and its disk cache is cleared on
 * destroy.
 */
package com.em.org.msg;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityRecord;
import com.em.org.entity.ActivityInvite;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.List;

import unnamed.ActivityInviteDao;
import unnamed.ConfirmDialog;
import unnamed.InviteListAdapter;

/**
 * 活动邀请的主界面
 * 
 * 
 */
public class ActivityInviteActivity extends BaseTitleActivity implements
		View.OnClickListener {

	@ViewInject(R.id.invite_listView)
	private ListView listView;

	/**
	 * Keys are list positions 0 to n-1, so handlers look up the tapped row with
	 * invites.get(position); every delete must keep the keys contiguous.
	 */
	private SparseArray<ActivityInvite> invites = new SparseArray<ActivityInvite>();

	private BitmapUtils bitmapUtils;

	private InviteListAdapter adapter;

	private ConfirmDialog dialog = null;
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);
		ViewUtils.inject(this);

		setTitle("活动邀请");
		setRightTvText("清空");

		initDialog();
		loadInvites();
	}

	public void loadInvites() {

		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.people);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.people);
		bitmapUtils.configDiskCacheEnabled(true);

		adapter = new InviteListAdapter(context,invites, bitmapUtils);
		listView.setAdapter(adapter);

		ActivityInviteDao dao = new ActivityInviteDao();
		List<ActivityInvite> dbInvites = dao.findAll();
		for (int i = 0; i < dbInvites.size(); i++) {
			invites.append(i, dbInvites.get(i));
		}
		adapter.setData(invites);
	}

	@OnClick(R.id.rootright)
	public void onClearClick(View v) {
		switch (v.getId()) {
		case R.id.rootright:
			AppContext.getInstance().showToast("清空列表");

			// 清空数据库
			ActivityInviteDao dao = new ActivityInviteDao();
			dao.deleteAll();

			// 清空ListView
			invites.clear();
			adapter.clearData();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmapUtils != null) {
			bitmapUtils.clearDiskCache();
		}
	}

	@OnItemClick(R.id.invite_listView)
	public void onInviteClick(AdapterView<?> parent, View view, int position,
			long id) {
		ActivityInvite invite = invites.get(position);
		if (invite != null) {
			startActivity(new Intent(this, ActivityRecord.class).putExtra(
					"activityId", invite.getActivityId()));
		}
	}

	public void initDialog() {
		dialog = ConfirmDialog.create(this);
		dialog.setMessage("确定删除吗");
		dialog.setNegativeText("取消");
		// This activity is the delete button's listener, so its onClick performs the deletion for
		// selectedPosition.
		dialog.setPositiveButton("删除", this);
	}

	@OnItemLongClick(R.id.invite_listView)
	public boolean onInviteLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		selectedPosition = position;
		if (dialog != null) {
			dialog.show();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		ActivityInviteDao dao = new ActivityInviteDao();
		dao.deleteById(invites.get(selectedPosition).getId());

		int len = invites.size();
		// Shifts each later entry down one key; append on an existing key replaces its value.
		// Example: with keys 0 to 3, deleting 1 moves 2 to 1 and 3 to 2, then index 3 is removed.
		for (int i = selectedPosition; i < len - 1; i++) {
			invites.append(i, invites.get(i + 1));
		}
		// removeAt takes an index, which equals the key here because the keys run from 0 to len-1.
		invites.removeAt(len - 1);
		adapter.setData(invites);
		dialog.dismiss();
	}

}

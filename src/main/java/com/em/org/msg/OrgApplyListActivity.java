/*
 * Lists stored group join requests from GroupApplyDao and lets the user open, delete or clear
 * them. The requests live in a SparseArray keyed 0..n-1 in display order, which the adapter also
 * receives. reloadData rebuilds it on every onResume and skips requests whose user field is blank.
 * A tap opens OrgApplyInfoActivity with the request. A long press remembers the position and shows
 * a confirmation dialog, whose positive button (this activity's onClick) deletes that request from
 * storage and from the array.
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
import com.em.org.entity.GroupApply;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import unnamed.ApplyListAdapter;
import unnamed.ConfirmDialog;
import unnamed.GroupApplyDao;

public class OrgApplyListActivity extends BaseTitleActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.org_apply_list_view)
	private ListView listView;

	private ApplyListAdapter adapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Keys stay contiguous from 0, so key and index match, and list positions can be used directly
	 * as keys.
	 */
	private SparseArray<GroupApply> applyList = new SparseArray<GroupApply>();
	private ConfirmDialog dialog;
	/**
	 * Set by a long press and read by onClick when the dialog is confirmed.
	 */
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_apply_list);
		ViewUtils.inject(this);
		setTitle("");
		setRightTvText("");
		initViews();
	}

	public void reloadData() {
		GroupApplyDao dao = new GroupApplyDao();
		ArrayList<GroupApply> list = dao.getAll();
		applyList.clear();
		for (int i = 0; i < list.size(); i++) {
			if (!StringUtils.isBlank(list.get(i).getUser())) {
				// Using the current size as the key keeps keys dense: three kept requests get keys
				// 0, 1 and 2, even if blank ones sat between them in storage.
				applyList.append(applyList.size(), list.get(i));
			}
		}
		adapter.setData(applyList);
	}

	public void initViews() {
		dialog = ConfirmDialog.create(this);
		dialog.setTitle("");
		dialog.setMessage("");
		dialog.setPositiveButton("", this);

		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_avatar_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_avatar_default);
		bitmapUtils.configDiskCacheEnabled(true);

		// The adapter starts with the still-empty array; onResume fills it after onCreate.
		adapter = new ApplyListAdapter(this, applyList, bitmapUtils);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.app_title_right_tv)
	public void handleClick(View view) {
		switch (view.getId()) {
		case R.id.app_title_right_tv:
			AppContext.getInstance().showToast("");
			GroupApplyDao dao = new GroupApplyDao();
			dao.clearAll();
			// applyList itself is left as is here and is rebuilt from storage on the next
			// onResume.
			adapter.refresh();
			break;
		}
	}

	@OnItemClick(R.id.org_apply_list_view)
	public void openApplyInfo(AdapterView<?> adapterView, View view,
			int position, long id) {
		GroupApply apply = applyList.get(position);
		startActivity(new Intent(this, OrgApplyInfoActivity.class).putExtra("apply",
				apply));
	}

	@OnItemLongClick(R.id.org_apply_list_view)
	public boolean onItemLongPressed(AdapterView<?> adapterView, View view,
			int position, long id) {
		selectedPosition = position;
		if (dialog != null) {
			dialog.show();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadData();
	}

	@Override
	public void onClick(View view) {
		GroupApplyDao dao = new GroupApplyDao();
		dao.delete(applyList.get(selectedPosition).getId());
		int size = applyList.size();
		// append on an existing key replaces its value, so this shifts later entries down by one:
		// with keys 0..2 and position 0, key 0 gets entry 1, key 1 gets entry 2, and removeAt(2)
		// drops the duplicate, leaving keys 0 and 1.
		for (int i = selectedPosition; i < size - 1; i++) {
			applyList.append(i, applyList.get(i + 1));
		}
		applyList.removeAt(size - 1);
		adapter.setData(applyList);
		dialog.dismiss();
	}
}

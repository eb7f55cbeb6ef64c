/*
 * Lists system messages from SystemMsgDao, keyed 0..n-1 in display order in a SparseArray, showing
 * only non-null messages whose ext field is blank. The list is loaded once in onCreate, after
 * initViews has created the confirm dialog. A long press picks a message, and the dialog's
 * positive button, handled by onClick, deletes it from storage and from the array. The title's
 * right text clears all stored messages.
 */
package com.em.org.msg;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.SystemMsg;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import unnamed.ConfirmDialog;
import unnamed.SystemMsgAdapter;
import unnamed.SystemMsgDao;

public class SystemMsgListActivity extends BaseTitleActivity implements
		android.view.View.OnClickListener {
	@ViewInject(R.id.system_msg_list_view)
	private ListView listView;

	private SystemMsgAdapter adapter;
	private SparseArray<SystemMsg> msgList = new SparseArray<SystemMsg>();
	private ConfirmDialog dialog;
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg_list);
		ViewUtils.inject(this);
		setTitle("");
		setRightTvText("");
		initViews();
		reloadData();
	}

	private void initViews() {
		dialog = ConfirmDialog.create(this);
		dialog.setTitle("");
		dialog.setMessage("");
		dialog.setPositiveButton("", this);
	}

	/**
	 * Appends to msgList without clearing it first and builds a new adapter each time; its only
	 * caller here is onCreate.
	 */
	public void reloadData() {
		SystemMsgDao dao = new SystemMsgDao();
		ArrayList<SystemMsg> list = dao.getAll();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) != null) {
				if (StringUtils.isBlank(list.get(i).getExt())) {
					// The current size as key keeps keys dense, so list positions map straight to
					// keys.
					msgList.append(msgList.size(), list.get(i));
				}
			}
		}
		adapter = new SystemMsgAdapter(this, msgList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.app_title_right_tv)
	public void handleClick(View view) {
		switch (view.getId()) {
		case R.id.app_title_right_tv:
			SystemMsgDao dao = new SystemMsgDao();
			dao.clearAll();
			// Only storage and the adapter are reset here; msgList is not cleared in this method.
			adapter.reset();
			AppContext.getInstance().showToast("\u6e05\u7a7a\u4e86\u7cfb\u7edf\u6d88\u606f");
			break;
		}
	}

	@OnItemLongClick(R.id.system_msg_list_view)
	public boolean onItemLongPressed(AdapterView<?> adapterView, View view,
			int position, long id) {
		selectedPosition = position;
		if (dialog != null) {
			dialog.show();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		SystemMsgDao dao = new SystemMsgDao();
		dao.delete(msgList.get(selectedPosition).getId());
		int size = msgList.size();
		// Shifts later entries down one key, then drops the last: with size 4 and position 2, key
		// 2 gets entry 3 and removeAt(3) removes the duplicate.
		for (int i = selectedPosition; i < size - 1; i++) {
			msgList.append(i, msgList.get(i + 1));
		}
		msgList.removeAt(size - 1);
		adapter.setData(msgList);
		dialog.dismiss();
	}
}

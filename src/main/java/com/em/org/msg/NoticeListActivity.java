/*
 * Shows the stored notices from CalendarItemDao, removes the notice from the status bar, and opens
 * NoticeDetailActivity for a tapped row. Clearing all, or deleting one after the confirm dialog,
 * does not delete rows: it sets isClear to 1, updates them, and then drops them from the in-memory
 * list. onResume runs loadNotices, so the list and adapter are rebuilt whenever the screen comes
 * to the front.
 */
package com.em.org.msg;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.CalendarItem;
import com.em.org.notice.NoticeDetailActivity;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;

import unnamed.CalendarItemDao;
import unnamed.ConfirmDialog;
import unnamed.NoticeListAdapter;
import unnamed.NotifyConstants;

/**
 * 新通知主界面
 * 
 * 
 */
public class NoticeListActivity extends BaseTitleActivity implements
		View.OnClickListener {

	@ViewInject(R.id.notice_listView)
	private ListView listView;

	/**
	 * Created in loadNotices and kept for the clear and delete handlers, which update rows through
	 * it.
	 */
	private CalendarItemDao noticeStore;

	private ArrayList<CalendarItem> notices;
	private NoticeListAdapter adapter;

	private ConfirmDialog dialog;
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list_activity);
		ViewUtils.inject(this);

		setTitle("通知");
		setRightTvText("清空");

		initDialog();
		loadNotices();
		cancelNotification();
	}

	/**
	 * 清除通知栏中的新通知
	 */
	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels only the notification posted under NotifyConstants.NOTICE_ID.
		manager.cancel(NotifyConstants.NOTICE_ID);
	}

	public void loadNotices() {

		notices = new ArrayList<CalendarItem>();

		noticeStore = new CalendarItemDao();
		notices.addAll(noticeStore.findAll());

		adapter = new NoticeListAdapter(this, notices);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@OnClick(R.id.rootright)
	public void onClearClick(View v) {
		switch (v.getId()) {
		case R.id.rootright:

			// 数据库中标记为已清除
			for (CalendarItem notice : notices) {
				// Soft clear: each row stays in the database, marked with isClear 1.
				notice.setIsClear(1);
				noticeStore.update(notice);
			}

			// 清空ListView
			notices.clear();
			adapter.notifyDataSetChanged();

			AppContext.getInstance().showToast("列表已清空");
			break;
		}
	}

	@OnItemClick(R.id.notice_listView)
	public void onNoticeClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击通知
		Intent detail = new Intent(this, NoticeDetailActivity.class);

		// Reads the adapter's notice at the tapped position; fromId is sent as notifyId, and the
		// position is passed so a result can name the row.
		Integer nid = adapter.getNotice(position).getFromId();
		detail.putExtra("notifyStatus", adapter.getNotice(position).getStatus());
		detail.putExtra("notifyId", nid);
		detail.putExtra("position", position);

		startActivity(detail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			// Both default to -1, so a result without notifyId fails the check below; a positive
			// id sets that row's status to 3.
			Integer nid = data.getIntExtra("notifyId", -1);
			Integer pos = data.getIntExtra("position", -1);

			if (nid.intValue() > 0) {
				adapter.getNotice(pos.intValue()).setStatus(3);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so a fresh list and adapter replace the ones built
		// there.
		loadNotices();
	}

	public void initDialog() {
		dialog = ConfirmDialog.create(this);
		dialog.setTitle("确定要删除这条通知吗？");
		dialog.setMessage("删除通知，将同时从消息列表里删除这条通知，并且无法再获取此条通知里的信息。");
		dialog.setNegativeText("取消");
		dialog.setPositiveButton("删除", this);
	}

	@OnItemLongClick(R.id.notice_listView)
	public boolean onNoticeLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedPosition = position;
		if (dialog != null) {
			dialog.show();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		CalendarItem item = notices.get(selectedPosition);
		item.setIsClear(1);
		noticeStore.update(item);

		// remove(int) takes the index and shifts later notices down one, so positions still match
		// the rows.
		notices.remove(selectedPosition);
		adapter.setData(notices);

		dialog.dismiss();
	}
}

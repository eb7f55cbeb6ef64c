/*
 * Lists interaction messages read from InteractDao. The user can clear them all, delete one after
 * a confirm dialog, or tap one to submit an InteractTask on the shared executor. loadInteracts
 * parses each row's user JSON, packs the row into an AdapterModel by reusing its generic fields,
 * and stores the models in a SparseArray keyed by position. A long press records the position; the
 * dialog's delete button then calls onClick, which removes the row by its database id and closes
 * the gap in the keys.
 */
package com.em.org.msg;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.Interact;
import com.em.org.entity.User;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ConfirmDialog;
import unnamed.InteractDao;
import unnamed.InteractListAdapter;
import unnamed.InteractTask;

/**
 * 交互消息的主界面
 * 
 * 
 */
public class InteractListActivity extends BaseTitleActivity implements
		View.OnClickListener {

	@ViewInject(R.id.interact_listView)
	private ListView listView;

	private SparseArray<AdapterModel> models;
	private BitmapUtils bitmapUtils;
	private InteractListAdapter adapter;

	/**
	 * Shared executor taken from AppContext when the activity is constructed; deleteInteract
	 * submits its task to it.
	 */
	private ExecutorService executor = AppContext.getInstance().getExecutor();

	private ConfirmDialog dialog = null;
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.interact_list_activity);
		ViewUtils.inject(this);

		setTitle("动态");
		setRightTvText("清空");

		initDialog();
		loadInteracts();
	}

	public void loadInteracts() {

		models = new SparseArray<AdapterModel>();

		InteractDao dao = new InteractDao();
		ArrayList<Interact> dbInteracts = dao.findAll();
		// Rows with no user JSON are skipped; kept rows are keyed by their position in models,
		// so the keys have no gaps.
		for (int i = 0; i < dbInteracts.size(); i++) {
			Interact interact = dbInteracts.get(i);

			String userStr = interact.getUser();
			if (StringUtils.isBlank(userStr)) {
				continue;
			}

			// fastjson parses the stored user JSON into a User, which supplies the name and
			// profile.
			User user = JSON.parseObject(userStr, User.class);

			// The model's fields are reused: idY holds the activity id and mid the discussion id,
			// both as strings; nameY holds the content, extProfile the poster, and tail the row id
			// used for deletion.
			AdapterModel model = new AdapterModel();
			model.setName(user.getName());
			model.setProfile(user.getProfile());
			model.setType(interact.getType());
			model.setTime(interact.getRecvtime());
			model.setExtProfile(interact.getPoster());
			model.setIdY(String.valueOf(interact.getActivityId()));
			model.setMid(String.valueOf(interact.getDiscussId()));
			model.setNameY(interact.getContent());
			model.setTail(interact.getId());

			models.append(models.size(), model);
		}

		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDiskCacheEnabled(true);

		adapter = new InteractListAdapter(this, models, bitmapUtils);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmapUtils != null) {
			bitmapUtils.clearDiskCache();
		}
	}

	@OnClick(R.id.rootright)
	public void onClearClick(View v) {
		switch (v.getId()) {
		case R.id.rootright:
			AppContext.getInstance().showToast("清空列表");

			// 清空数据库
			InteractDao dao = new InteractDao();
			dao.deleteAll();

			// 清空ListView
			models.clear();
			adapter.clearData();
			break;
		}
	}

	@OnItemClick(R.id.interact_listView)
	public void onInteractClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mid is parsed back into the discussion id, so it must hold a number string.
		deleteInteract(Integer.valueOf(models.get(position).getMid()));
	}

	private void deleteInteract(Integer discId) {
		executor.submit(new InteractTask(this, discId));
	}

	public void initDialog() {
		dialog = ConfirmDialog.create(this);
		dialog.setMessage("确定删除吗");
		dialog.setNegativeText("取消");
		dialog.setPositiveButton("删除", this);
	}

	@OnItemLongClick(R.id.interact_listView)
	public boolean onInteractLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		selectedPosition = position;
		if (dialog != null) {
			dialog.show();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		InteractDao dao = new InteractDao();
		dao.deleteById(models.get(selectedPosition).getTail());

		int len = models.size();
		// Same compaction as for invites: with keys 0 to 2 and position 0, entries 1 and 2 move to
		// keys 0 and 1, then key 2 is removed.
		for (int i = selectedPosition; i < len - 1; i++) {
			models.append(i, models.get(i + 1));
		}
		// remove takes a key; it matches the last slot because the keys stay 0 to len-1.
		models.remove(len - 1);
		adapter.setData(models);
		dialog.dismiss();
	}
}

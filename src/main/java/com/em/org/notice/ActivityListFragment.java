/*
 * Fragment showing calendar items from CalendarItemDao in a pull-to-refresh list, with loading
 * more turned off. onCreateView injects the views, loads the models and then builds the adapter
 * with an image loader. It shows a text when there are no items. Tapping an item opens
 * ActivitySelMem in notice-select mode with that item's id, name and profile, and finishes the
 * host activity.
 */
package com.em.org.notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.base.BaseFragment;
import com.em.org.listview.XBaseListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import unnamed.ActivityListAdapter;
import unnamed.CalendarItemDao;
import unnamed.ListRefreshListener;

public class ActivityListFragment extends BaseFragment {

	@ViewInject(R.id.activity_content_list_view)
	private XBaseListView listView;
	private ActivityListAdapter adapter;
	private CalendarItemDao dataSource;
	@ViewInject(R.id.activity_content_empty_container)
	private FrameLayout emptyContainer;
	@ViewInject(R.id.activity_list_empty_view)
	private TextView emptyView;
	/**
	 * Replaced by the DAO's result in loadData; the adapter and the empty-view check both use that
	 * returned object.
	 */
	private SparseArray<AdapterModel> models = new SparseArray<AdapterModel>();
	private BitmapUtils bitmapUtils;

	public static XBaseListView getListView(ActivityListFragment activityListFrag) {
		return activityListFrag.listView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_activity_content,
				container, false);
		ViewUtils.inject(this, view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new ListRefreshListener(this));
		// loadData must run before initAdapter, which hands models to the adapter.
		loadData();
		initAdapter();
		return view;
	}
	
	private void loadData() {
		dataSource = new CalendarItemDao();
		models = dataSource.loadModels();
	}

	private void initAdapter() {
		adapter = new ActivityListAdapter(getActivity(), models);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ac_img_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.ac_img_default);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		adapter.setBitmapUtils(bitmapUtils);
		listView.setAdapter(adapter);
		// The empty text is decided once here, from the models loaded at view creation.
		updateEmptyView(models);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both the memory and disk image caches are emptied each time the fragment pauses.
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearDiskCache();
		}
	}

	@OnItemClick(R.id.activity_content_list_view)
	public void openSelectMembers(AdapterView<?> adapterView, View view,
			int position, long id) {
		// List positions run one ahead of adapter indexes, so position 0 has no model and is
		// ignored; position 3 reads model 2.
		if (position >= 1) {
			AdapterModel au = adapter.getModel(position - 1);
			Intent intent = new Intent(getActivity(), ActivitySelMem.class);
			intent.putExtra("tag", ActivitySelMem.noticeSelectTag);
			intent.putExtra("fromId", Integer.valueOf(au.getMid()));
			intent.putExtra("fromType", 3);
			intent.putExtra("fromName", au.getName());
			intent.putExtra("profile", au.getProfile());
			startActivity(intent);
			getActivity().finish();
		}
	}

	private void updateEmptyView(SparseArray<AdapterModel> models) {
		if (models.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(getResources().getString(
					R.string.empty_no_activity));
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Lets the user pick an organisation to link and returns the choice to ActivityPublish through
 * setResult. onCreate injects views, then initData creates the helper and the empty SparseArray,
 * and showOrgs fills that array from getOrgList with one AdapterModel per OrgInfo, keyed by list
 * position. A list tap returns that position's org id and title. Any of the three buttons returns
 * Constants.INVALID_ID with an empty name. Both paths finish the activity with
 * RequestCodes.SELECT_ORG as the result code.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgInfo;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

import unnamed.Constants;
import unnamed.ImageHelper;
import unnamed.OrgListAdapter;
import unnamed.RequestCodes;

public class ActivitySelectOrg extends BaseTitleActivity {

	@ViewInject(R.id.org_listview)
	private ListView orgListView;

	private ImageHelper orgRepository;

	private ArrayList<OrgInfo> orgInfos;

	private OrgListAdapter adapter;

	/**
	 * Keyed by list index, so the model at key i describes orgInfos.get(i), which is what lets
	 * onOrgItemClick use the tapped position directly.
	 */
	private SparseArray<AdapterModel> models;

	/**
	 * 选择要关联的组织，所选结果返回给发表活动页面
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_select);
		// Injection must come before showOrgs, which calls setAdapter on orgListView; run later,
		// that field would still be null.
		ViewUtils.inject(this);
		setTitleBgColor(R.color.red_ff3333);
		setTitle("关联组织");
		initData();
		showOrgs();
	}

	public void initData() {
		orgRepository = new ImageHelper();
		models = new SparseArray<AdapterModel>();
	}

	public void showOrgs() {
		// The adapter is attached to the still-empty models array first and only gets the filled
		// array through setModels at the end.
		adapter = new OrgListAdapter(context, models);
		orgListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		orgInfos = orgRepository.getOrgList();
		AdapterModel model;
		// With an empty org list the loop and setModels are skipped, so the list stays empty.
		if (orgInfos.size() != 0) {
			for (int i = 0; i < orgInfos.size(); i++) {
				OrgInfo orgInfo = orgInfos.get(i);
				model = new AdapterModel();
				model.setMid(String.valueOf(orgInfo.getOrgId()));
				model.setName(orgInfo.getTitle());
				model.setProfile(orgInfo.getPoster());
				models.put(i, model);
			}
			adapter.setModels(models);
		}
	}

	/**
	 * 不关联组织，返回发表活动页面
	 * 
	 * @param view
	 */
	@OnClick({ R.id.but_create_org, R.id.tv_org_public, R.id.tv_org_no_assoc_org })
	public void onSelectClick(View view) {
		Intent intent = new Intent(this, ActivityPublish.class);
		// INVALID_ID with an empty name tells the publish page that no organisation is linked.
		intent.putExtra("orgId", Constants.INVALID_ID);
		intent.putExtra("orgName", "");
		setResult(RequestCodes.SELECT_ORG, intent);
		finish();
	}

	/**
	 * 点击组织列表中的组织时，把所选组织返回给发表活动页面
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.org_listview)
	public void onOrgItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Valid because rows were built in orgInfos order, so row position equals list index.
		OrgInfo orgInfo = orgInfos.get(position);
		Intent intent = new Intent(this, ActivityPublish.class);
		intent.putExtra("orgId", orgInfo.getOrgId());
		intent.putExtra("orgName", orgInfo.getTitle());
		setResult(RequestCodes.SELECT_ORG, intent);
		finish();
	}
}

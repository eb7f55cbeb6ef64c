/*
 * Lists organizations in a pull-to-refresh list whose behaviour depends on the hosting activity.
 * onCreateView records the host class as a string in caller, and loadOrgs and onOrgItemClick
 * switch on it. In the main activity the list keeps its header and a tap opens the organization.
 * In the target-select activity the header is removed, and a tap forwards the organization to
 * member selection and closes the host. loadOrgs rebuilds models and hands them to the adapter; it
 * runs on setup and on resume when a ConfigUtils flag is present.
 */
package com.em.org.fragment.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.base.BaseFragment;
import com.em.org.entity.OrgInfo;
import com.em.org.listview.XBaseListView;
import com.em.org.organization.CreateOrgActivity;
import com.em.org.organization.OrgMainActivity;
import com.em.org.organization.OrgSelectMemActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

import unnamed.OrgAdapter;
import unnamed.ConfigUtils;
import unnamed.OrgRepository;
import unnamed.LoadOrgsRunnable;
import unnamed.OrgPullListener;

/**
 * Organization List
 */
public class OrgFragment extends BaseFragment {

    /**
     * Both tags match Class.toString output, which is "class " followed by the fully qualified
     * name.
     */
    private static final String MAIN_ACTIVITY_TAG = "class com.em.org.MainActivity";
    private static final String TARGET_SELECT_ACTIVITY_TAG = "class com.em.org.notice.TargetSelectActivity";
    @ViewInject(R.id.org_list_view) private XBaseListView listView;
    @ViewInject(R.id.fm_org_empty_view_layout) private FrameLayout frameLayout;
    @ViewInject(R.id.empty_view) private TextView emptyView;

    private Activity activity;
    private BitmapUtils bitmapUtils;
    private OrgAdapter adapter;
    private SparseArray<AdapterModel> models = new SparseArray<AdapterModel>();
    private OrgRepository orgRepository = new OrgRepository();
    private View header;
    private boolean autoRefresh = true;
    private Runnable refreshTask = new LoadOrgsRunnable(this);
    private String caller;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_org_list, container, false);
        activity = getActivity();
        // For example, a host of type com.em.org.MainActivity yields "class
        // com.em.org.MainActivity", equal to MAIN_ACTIVITY_TAG. A host that matches neither tag
        // makes clicks do nothing.
        caller = activity.getClass().toString();

        ViewUtils.inject(this, contentView);
        // Inflated without a parent and kept in a field so loadOrgs can remove it when the host is
        // the target-select activity.
        header = inflater.inflate(R.layout.fragment_org_list_header, null);
        ViewUtils.inject(this, header);

        listView.addHeaderView(header);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new OrgPullListener(this));

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupList runs here, after onCreateView has injected listView.
        setupList();
    }

    public void requestData() {
        // Submits the reused refreshTask to the app's shared executor, so it does not run on the
        // calling thread.
        AppContext.getInstance().getExecutorService().submit(refreshTask);
    }

    private void setupList() {
        // The adapter is built around the models field; loadOrgs must run after this because it
        // calls setData on it.
        adapter = new OrgAdapter(activity, models);

        bitmapUtils = new BitmapUtils(activity);
        // Org images fall back to the default org photo both while loading and on failure, with
        // memory and disk caching on.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_org_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_org_photo);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);

        adapter.setBitmapUtils(bitmapUtils);
        listView.setAdapter(adapter);
        loadOrgs();
    }

    @OnClick(R.id.org_create_btn)
    public void onCreateOrgClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.org_create_btn:
                intent = new Intent(activity, CreateOrgActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @OnItemClick(R.id.org_list_view)
    public void onOrgItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        switch (caller) {
            case MAIN_ACTIVITY_TAG:
                // the first two positions are the list's header rows
                if (position > 1) {
                    AdapterModel model = adapter.getModel(position - 2);
                    intent = new Intent(activity, OrgMainActivity.class);
                    // The mid holds the org id as a string, as set in loadOrgs, so Integer.valueOf
                    // turns it back into the id.
                    intent.putExtra("orgId", Integer.valueOf(model.getMid()));
                    startActivity(intent);
                }
                break;
            case TARGET_SELECT_ACTIVITY_TAG:
                // In this host loadOrgs has removed the added header, leaving one header row, so
                // position 1 maps to adapter row 0.
                AdapterModel model2 = adapter.getModel(position - 1);
                intent = new Intent(activity, OrgSelectMemActivity.class);
                intent.putExtra("tag", OrgSelectMemActivity.TAG_NOTICE_SELECT);
                Log.i("OrgSelectActivity", model2.getName());
                intent.putExtra("profile", model2.getProfile());
                intent.putExtra("fromType", 2);
                // The org id is sent both as fromId and as orgId.
                intent.putExtra("fromId", Integer.valueOf(model2.getMid()));
                intent.putExtra("orgId", Integer.valueOf(model2.getMid()));
                intent.putExtra("fromName", model2.getName());
                startActivity(intent);
                // Finishing the host after starting member selection means back navigation skips
                // this list.
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfOrgChanged();
    }

    private void loadOrgs() {
        List<OrgInfo> orgList;
        // Every host other than the target-select activity builds models from the repository's
        // OrgInfo list.
        if (!caller.equals(TARGET_SELECT_ACTIVITY_TAG)) {
            orgList = orgRepository.getOrgList();
            // Clears the array the adapter was built around before refilling it, so keys 0..n-1
            // match the list rows.
            models.clear();
            for (int i = 0; i < orgList.size(); i++) {
                AdapterModel model = new AdapterModel();
                model.setName(orgList.get(i).getTitle());
                model.setProfile(orgList.get(i).getPoster());
                // The title becomes the name, the poster the profile, and the org id, as a string,
                // the mid.
                model.setMid(String.valueOf(orgList.get(i).getOrgId()));
                models.append(i, model);
            }
            adapter.setData(models);
        } else {
            models.clear();
            // Here the field is replaced with the repository's own models, and setData points the
            // adapter at the new array.
            models = orgRepository.getOrgModels();
            adapter.setData(models);
            listView.removeHeaderView(header);
            // For this host the empty view shows the no-organization string.
            emptyView.setText(getResources().getString(R.string.no_organization));
        }
        updateEmptyView(models);
    }

    public void refreshIfOrgChanged() {
        if (ConfigUtils.contains("DAO_ORGINFO_UPDATE")) {
            // The flag is removed before reloading, so each flag causes one reload.
            ConfigUtils.remove("DAO_ORGINFO_UPDATE");
            loadOrgs();
        }
    }

    private void updateEmptyView(SparseArray<AdapterModel> models) {
        // Any entry hides the empty view; zero entries show it.
        if (models.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Lists the activities linked to one organization and lets the user unlink one after confirming.
 * onCreate finishes at once when the orgId extra is DEFAULT_ID; otherwise it shows emptyText and
 * builds the adapter over the activities list. Each onResume submits LoadUncorrelateTask. A long
 * press opens a ConfirmDialog whose listener is handed this activity, the row index and the
 * dialog, and unlinkActivityFrom then submits UnlinkActivityTask for that index.
 */
package com.em.org.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.model.ActivityBrevVO;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.Constants;
import unnamed.LoadUncorrelateTask;
import unnamed.ConfirmUncorrelateListener;
import unnamed.UnlinkActivityTask;
import unnamed.UncorrelateAdapter;
import unnamed.ConfirmDialog;
import unnamed.DataService;

public class OrgUncorrelateActivity extends BaseTitleActivity {

    /** 页面UI */

    @ViewInject(R.id.org_activity_list_view)
    private ListView listView;
    @ViewInject(R.id.org_count_text)
    private TextView emptyText;

    private UncorrelateAdapter adapter;
    private BitmapUtils bitmapUtils;

    /** 页面数据 */

    private Integer orgId;
    private ExecutorService executor = AppContext.getInstance().getExecutor();
    private DataService dataService = AppContext.getInstance().getDataService();
    /**
     * The adapter shares this list with getActivities, and it is indexed directly by list position
     * because this list has no header view.
     */
    private ArrayList<ActivityBrevVO> activities = new ArrayList<ActivityBrevVO>();

    public static Integer getOrgId(OrgUncorrelateActivity activity) {
        return activity.orgId;
    }

    public static UncorrelateAdapter getAdapter(OrgUncorrelateActivity activity) {
        return activity.adapter;
    }

    public static DataService getDataService(OrgUncorrelateActivity activity) {
        return activity.dataService;
    }

    public static ArrayList getActivities(OrgUncorrelateActivity activity) {
        return activity.activities;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("解除活动与组织关系");

        setContentView(R.layout.activity_org_activity_list);

        ViewUtils.inject(this);

        orgId = getIntent().getIntExtra("orgId", Constants.DEFAULT_ID);

        if (orgId == Constants.DEFAULT_ID) {
            finish();
        } else {
            // emptyText is made visible before anything has been loaded.
            emptyText.setVisibility(View.VISIBLE);
            initAdapter();
        }
    }

    private void initAdapter() {
        // Row images use memory and disk caching, with a default avatar as the placeholder and on
        // failure.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.detail_default_avatar);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.detail_default_avatar);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);

        adapter = new UncorrelateAdapter(context, activities);
        adapter.setBitmapUtils(bitmapUtils);
        listView.setAdapter(adapter);
    }

    private void loadActivities() {
        executor.submit(new LoadUncorrelateTask(this));
    }

    @OnItemLongClick(R.id.org_activity_list_view)
    public boolean onActivityLongClick(AdapterView<?> listView, View view, int position, long id) {
        showUnlinkDialog(position);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    private void showUnlinkDialog(final Integer i) {
        final ConfirmDialog confirmDialog = ConfirmDialog.create(context);
        // The dialog text names the activity at that index; for example, position 0 names
        // activities.get(0).
        confirmDialog.setMessage("解除组织与活动“" + activities.get(i).getTitle() + "”的关联");
        confirmDialog.setCancelText("取消");
        confirmDialog.setPositiveButton("确定", new ConfirmUncorrelateListener(this, i, confirmDialog));
        confirmDialog.show();
    }

    /**
     * This is the static hook for the confirm listener; it only submits the task, and the unlink
     * itself runs on the executor.
     */
    public static void unlinkActivityFrom(OrgUncorrelateActivity activity, int i) {
        activity.unlinkActivity(i);
    }

    private void unlinkActivity(int index) {
        executor.submit(new UnlinkActivityTask(this, index));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so it is refreshed after returning from another
        // screen.
        loadActivities();
    }
}

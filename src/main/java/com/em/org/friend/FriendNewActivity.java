/*
 * Shows friend applications in a list backed by applies, the same list the adapter was given.
 * onResume submits LoadAppliesRunnable to the shared executor to load them. A tap opens
 * verification for a NOT_ACCEPT application and the user's card otherwise. A long press asks
 * before deleting through DeleteApplyListener. refreshEmptyView lets outside code update the empty
 * view of a given instance.
 */
package com.em.org.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.FriendApply;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.LoadAppliesRunnable;
import unnamed.DeleteApplyListener;
import unnamed.FriendApplyAdapter;
import unnamed.ConfirmDialog;
import unnamed.DataService;

/**
 * friend request page
 */
@ContentView(R.layout.activity_friend_new)
public class FriendNewActivity extends BaseTitleActivity {

    @ViewInject(R.id.friend_apply_list) private ListView listView;
    @ViewInject(R.id.empty_view) private TextView emptyView;

    private FriendApplyAdapter adapter;
    private ConfirmDialog deleteDialog;
    /**
     * Handed to the adapter in setupList, so this list is what the adapter shows.
     */
    private List<AdapterModel> applies = new ArrayList<AdapterModel>();
    private ExecutorService executor = AppContext.getInstance().getExecutorService();
    private DataService syncManager = AppContext.getInstance().getDataService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        AppContext.getInstance().addActivity(this);
        setTitle("新的好友");
        setRightTvText("通讯录");
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from verification or a card shows current data.
        loadApplies();
    }

    public void loadApplies() {
        executor.submit(new LoadAppliesRunnable(this));
    }

    @OnItemClick(R.id.friend_apply_list)
    public void onApplyItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index applies directly; this list has no header rows.
        AdapterModel model = applies.get(position);
        Integer type = model.getType();
        // Only NOT_ACCEPT applications open the verify screen with the whole model in "data".
        // Every other type opens the user's card with the mid as "user".
        if (type == FriendApply.NOT_ACCEPT) {
            Intent intent = new Intent(this.getApplicationContext(), FriendVerifyActivity.class);
            intent.putExtra("data", model);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this.getApplicationContext(), LinkCardActivity.class);
            intent.putExtra("user", model.getMid());
            startActivity(intent);
        }
    }

    @OnItemLongClick(R.id.friend_apply_list)
    public boolean onApplyItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AdapterModel model = applies.get(position);
        showDeleteDialog(model.getMid(), model.getName(), position);
        // Returning true consumes the long press so no item click follows it.
        return true;
    }

    private void showDeleteDialog(final String uid, String name, final int position) {
        deleteDialog = ConfirmDialog.create(this);
        deleteDialog.setTitleText("删除申请");
        deleteDialog.setMessageText("是否删除" + name + "的好友申请？");
        // The listener gets only the uid of the application to delete.
        deleteDialog.setPositiveButton("删除", new DeleteApplyListener(this, uid));
        deleteDialog.setNegativeButton("取消");
        deleteDialog.show();
    }

    private void setupList() {
        // applies is still empty here, so the empty view starts visible.
        updateEmptyView();
        adapter = new FriendApplyAdapter(context, applies);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public static void refreshEmptyView(FriendNewActivity activity) {
        activity.updateEmptyView();
    }

    private void updateEmptyView() {
        if (applies == null || applies.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.right_text)
    public void onClick(View v) {
        startActivity(new Intent(this, ContactActivity.class));
        // This screen is finished after opening the contact list, so going back from there does
        // not return here.
        this.finish();
    }
}

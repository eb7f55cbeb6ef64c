/*
 * Shows the friend list in a pull-to-refresh list, with two entry buttons and an apply-count
 * badge. onCreateView binds views and listeners, and onActivityCreated builds the adapter and
 * fills it through loadFriends. onResume reloads only when a ConfigUtils flag is present.
 * loadFriends keeps one SparseArray in both the adapter and the models field, so item clicks
 * resolve rows against what is displayed. requestData hands refreshTask to the app's shared
 * executor instead of loading on the calling thread.
 */
package com.em.org.fragment.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.base.BaseFragment;
import com.em.org.friend.ContactActivity;
import com.em.org.friend.FriendNewActivity;
import com.em.org.friend.LinkCardActivity;
import com.em.org.listview.XBaseListView;
import com.em.org.widget.SideBar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

import unnamed.ConfigUtils;
import unnamed.UserDao;
import unnamed.RelationDao;
import unnamed.LoadFriendsRunnable;
import unnamed.SideBarListener;
import unnamed.FriendPullListener;
import unnamed.FriendAdapter;

/**
 * Main Friend page
 */
@SuppressLint("InflateParams")
public class FriendFragment extends BaseFragment {

    @ViewInject(R.id.list_view) private XBaseListView listView;
    @ViewInject(R.id.empty_view) private TextView emptyView;
    @ViewInject(R.id.side_bar) private SideBar sideBar;
    @ViewInject(R.id.recent_read_new_friend_msg_number) private TextView applyCountView;

    private Activity activity;
    private FriendAdapter adapter;
    private BitmapUtils bitmapUtils;
    private SparseArray<AdapterModel> models = new SparseArray<AdapterModel>();
    private boolean autoRefresh = true;
    /**
     * The same Runnable instance is reused for every requestData call.
     */
    private Runnable refreshTask = new LoadFriendsRunnable(this);
    public static String USER_KEY = "user";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_friend, container, false);
        activity = getActivity();
        // Binds the annotated fields found in the content layout; the header is bound separately
        // below because it is inflated on its own.
        ViewUtils.inject(this, contentView);
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));

        // Inflated with no parent because addHeaderView attaches it, which the class-level lint
        // suppression covers. The second inject binds annotated fields and click handlers whose
        // views are in the header layout.
        View headerView = inflater.inflate(R.layout.fragment_friend_list_header, null);
        ViewUtils.inject(this, headerView);
        listView.addHeaderView(headerView);
        // Pull-down refresh is on and pull-up loading is off; FriendPullListener receives the pull
        // events.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new FriendPullListener(this));
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with an empty array and must exist before loadFriends, which calls
        // setData on it.
        adapter = new FriendAdapter(activity, new SparseArray<AdapterModel>());

        // Avatars show the default user photo while loading and a generic image on failure, and
        // are cached both in memory and on disk.
        bitmapUtils = new BitmapUtils(activity);
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_user_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image_view);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);

        adapter.setBitmapUtils(bitmapUtils);
        listView.setAdapter(adapter);
        loadFriends();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each check reloads only when its ConfigUtils key exists and removes the key afterwards,
        // so a flag set while this screen was away triggers one refresh.
        refreshIfRelationChanged();
        refreshIfApplyChanged();
    }

    public void requestData() {
        // Runs refreshTask on AppContext's executor; the calling thread does not wait for it.
        AppContext.getInstance().getExecutorService().submit(refreshTask);
    }

    public void refreshIfRelationChanged() {
        if (ConfigUtils.contains("DAO_RELATION_UPDATE")) {
            loadFriends();
            ConfigUtils.remove("DAO_RELATION_UPDATE");
        }
    }

    public void refreshIfApplyChanged() {
        if (ConfigUtils.contains("DAO_FRIEND_APPLY_UPDATE")) {
            updateApplyBadge();
            ConfigUtils.remove("DAO_FRIEND_APPLY_UPDATE");
        }
    }

    private void updateEmptyView(SparseArray<AdapterModel> models) {
        if (models == null || models.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @OnItemClick(R.id.list_view)
    public void onFriendItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first two positions are the list's header rows
        if (position > 1) {
            // models keys run 0..n-1 in sorted order, so position 2 maps to key 0, the first
            // friend.
            AdapterModel model = models.get(position - 2);
            // The card opens only if UserDao still has a user for this mid; otherwise the tap does
            // nothing.
            if (new UserDao().getUser(model.getMid()) != null) {
                Intent intent = new Intent(activity, LinkCardActivity.class);
                intent.putExtra(LinkCardActivity.EXTRA_USER, model.getMid());
                startActivity(intent);
            }
        }
    }

    @OnClick({R.id.recent_read_new_friend_item, R.id.recent_read_contact_item})
    public void onEntryClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.recent_read_new_friend_item:
                // Removing the stored count and hiding the badge at once clears it before the
                // new-friend screen opens.
                ConfigUtils.remove("STR_FRIEND_APPLY_CNT");
                applyCountView.setVisibility(View.GONE);
                intent.setClass(activity, FriendNewActivity.class);
                startActivity(intent);
                break;
            case R.id.recent_read_contact_item:
                intent.setClass(activity, ContactActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadFriends() {
        RelationDao dao = new RelationDao();
        List<AdapterModel> datas = dao.getFriendModels();
        // Sorted before packing, so the SparseArray keys follow the sorted order.
        datas = AdapterModel.sort(datas);
        SparseArray<AdapterModel> data = new SparseArray<AdapterModel>();
        for (int i = 0; i < datas.size(); i++) {
            data.append(i, datas.get(i));
        }
        adapter.setData(data);
        // The same array goes to the adapter and to models, which onFriendItemClick reads.
        models = data;
        updateEmptyView(data);
        updateApplyBadge();
    }

    private void updateApplyBadge() {
        Integer tabCnt = ConfigUtils.getInteger("STR_FRIEND_APPLY_CNT");
        // A null or non-positive count hides the badge, and 1 to 99 shows the number. Larger
        // values cap the text, e.g. 150 shows "99+".
        if (tabCnt != null && tabCnt > 0) {
            applyCountView.setVisibility(View.VISIBLE);
            if (tabCnt <= 99) {
                applyCountView.setText(String.valueOf(tabCnt));
            } else {
                applyCountView.setText("99+");
            }
        } else {
            applyCountView.setVisibility(View.GONE);
        }
    }
}

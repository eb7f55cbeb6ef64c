/*
 * Shows a pull-to-refresh list of event message entries. Clicking an entry opens a screen chosen
 * by its type, and a long press offers a confirm dialog to delete entries of other types. Entries
 * are read from ApplyCounter into a SparseArray keyed by list position and passed to the adapter.
 * Pull refreshes queue refreshTask on the shared executor, and postUiUpdate routes UI work through
 * the DataService. A stored DAO_NOTICE_UPDATE flag marks the list stale: clicks set it, and
 * refreshIfNeeded reloads once and clears it.
 */
package com.em.org.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.base.BaseFragment;
import com.em.org.entity.CalendarItem;
import com.em.org.entity.EventMessage;
import com.em.org.entity.OrgInfo;
import com.em.org.listview.XBaseListView;
import com.em.org.msg.ActivityInviteActivity;
import com.em.org.msg.InteractListActivity;
import com.em.org.msg.NoticeListActivity;
import com.em.org.msg.OrgApplyListActivity;
import com.em.org.msg.SystemMsgListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ApplyCounter;
import unnamed.CalendarItemDao;
import unnamed.ChatMessageCounter;
import unnamed.ConfigUtils;
import unnamed.ConfirmDialog;
import unnamed.DataService;
import unnamed.DeleteCancelListener;
import unnamed.DeleteConfirmListener;
import unnamed.EventAdapter;
import unnamed.EventFragmentRefreshTask;
import unnamed.EventUiUpdateTask;
import unnamed.ImageHelper;
import unnamed.XListViewListener;

public class EventFragment extends BaseFragment implements XListViewListener {
	
    private MainActivity mainActivity;
	private NavigationFragment navigationFragment;
	@ViewInject(R.id.message_list) private XBaseListView listView;
	@ViewInject(R.id.content_loading) private ProgressBar progressBar;
	@ViewInject(R.id.content_layout) private FrameLayout contentLayout;

	private ConfirmDialog deleteDialog;
	/**
	 * Adapter index of the entry chosen by the last long press, already shifted by one for the
	 * header; other classes read it through getPendingDeletePosition.
	 */
	private int pendingDeletePosition;
	private EventAdapter adapter;
	/**
	 * Executor and handler come from the app singleton when the fragment object is created, not
	 * when its view is.
	 */
	private ExecutorService executor = AppContext.getInstance().getExecutorService();
	private DataService uiHandler = AppContext.getInstance().getDataService();
	/**
	 * Keyed by 0-based position in the loaded list; setupAdapter and loadMessages pass this same
	 * instance to the adapter.
	 */
	private SparseArray<EventMessage> messages = new SparseArray<EventMessage>();
	
	private Runnable refreshTask = new EventFragmentRefreshTask(this);

	public static MainActivity getMainActivity(EventFragment eventFragment) {
		return eventFragment.mainActivity;
	}


	public static XBaseListView getListView(EventFragment eventFragment) {
		return eventFragment.listView;
	}

	/**
	 * @param eventFragment
	 * @return eventFragment.deleteDialog
	 */
	public static ConfirmDialog getDeleteDialog(EventFragment eventFragment) {
		return eventFragment.deleteDialog;
	}


	/**
	 * @param eventFragment
	 * @return eventFragment.pendingDeletePosition
	 */
	public static int getPendingDeletePosition(EventFragment eventFragment) {
		return eventFragment.pendingDeletePosition;
	}

	/**
	 * @param eventFragment
	 * @param adapter
	 */
	public static void setAdapter(EventFragment eventFragment, EventAdapter adapter) {
		eventFragment.adapter = adapter;
	}
	/**
	 * @param eventFragment
	 * @return eventFragment.adapter
	 */
	public static EventAdapter getAdapter(EventFragment eventFragment) {
		return eventFragment.adapter;
	}

	
	/**
	 * @param eventFragment
	 * @return eventFragment.messages
	 */
	public static SparseArray getMessages(EventFragment eventFragment) {
		return eventFragment.messages;
	}
	
	/**
	 * @param eventFragment
	 * @param messages
	 */
	public static void setMessages(EventFragment eventFragment,
			SparseArray messages) {
		// Replaces the instance but does not give it to the adapter; the next loadMessages does,
		// since it reads this field.
		eventFragment.messages = messages;
	}
    
    @SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: injection fills listView before it is configured, and setupAdapter must
		// create the adapter before loadMessages calls adapter.setMessages.
		View view = inflater.inflate(R.layout.fragment_notifications, container, false);
		// Expects the inflater's context to be the hosting MainActivity; the cast fails otherwise.
		mainActivity = (MainActivity) view.getContext();
    	navigationFragment = mainActivity.getNavigationFragment();
		ViewUtils.inject(this, view); // 注入view
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Pull-to-refresh is on and load-more is off, which matches the empty onLoadMore.
		listView.setPullLoadEnable(false);
		listView.setLongClickable(true);
		
		setupAdapter();
		loadMessages();
		
		// Built once per view and reused by every long press.
		deleteDialog = ConfirmDialog.create(mainActivity);
		deleteDialog.setMessage("确定删除吗");
		deleteDialog.setNegativeButton("取消", new DeleteCancelListener(this));
		deleteDialog.setPositiveButton("删除", new DeleteConfirmListener(this, null));

		return view;
	}

	
	
	//===================================================
	// 顶部导航栏的方法
	//===================================================
	
	/**
	 * Handle clicks on navigation buttons.
	 * @param view Clicked button.
	 */
    @OnClick(R.id.actionbar_home)
    public void onNavigationClick(View view) {
    	switch(view.getId()) {
    		case R.id.actionbar_home: 
    			// Toggles the drawer: opens it when closed, otherwise closes it.
    			if(!navigationFragment.isDrawerOpen()) {
    				navigationFragment.openDrawer();
    			}
    			else navigationFragment.closeDrawer();
    			break;
    	}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = mainActivity.getActionBar();
		if(actionBar != null) {
			if(!actionBar.isShowing()) actionBar.show();
		}
		// Hides a loading spinner still showing from earlier, then reloads only if the stale flag
		// is set.
		if(progressBar != null && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		refreshIfNeeded();
	}


	public void refreshIfNeeded() {
		// The flag is removed before reloading, so one setting causes one reload; badges are
		// refreshed along with the list.
		if(ConfigUtils.getBooleanValue("DAO_NOTICE_UPDATE")) {
			ConfigUtils.removeValue("DAO_NOTICE_UPDATE");
			loadMessages();
			mainActivity.refreshBadges();
		}
	}


	@Override
	public void onRefresh() {
		// Only queues the task; no list work happens on the calling thread here.
		executor.submit(refreshTask);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void setupAdapter() {
		adapter = new EventAdapter(mainActivity, messages);
		listView.setAdapter(adapter);
	}
	
	public static void reloadMessages(EventFragment eventFragment) {
		eventFragment.loadMessages();
	}
	
	/**
	 * Rebuilds the map from scratch: clears it, then appends each entry under its list index, so
	 * three messages get keys 0, 1 and 2. append suits this because the keys rise in order.
	 */
	private void loadMessages() {
		ApplyCounter applyCounter = new ApplyCounter();
		ArrayList<EventMessage> list = applyCounter.getEventMessages();
		messages.clear();
		for(int i=0; i<list.size(); i++) {
			messages.append(i, list.get(i));
		}
		adapter.setMessages(messages);
	}
	
	// ==========================================================
	// listview的点击方法 start
	// ==========================================================
	
	
	/**
	 * message被点击
	 * @param adapterView
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.message_list)
	public void onMessageClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Position 0 is the list header, so positions shift down by one; position 3 reads key 2.
		if (position<1) return;
		
		EventMessage message = messages.get(position-1);
		ChatMessageCounter counter = new ChatMessageCounter();
		// Clears and saves the entry's count, then sets the stale flag so the list reloads on the
		// next resume.
		message.setCount(0);
		counter.updateMessage(message);
		
		ConfigUtils.putValue("DAO_NOTICE_UPDATE", true);
		
		// The type selects the screen to open; types outside 1 to 6 only reset the count.
		switch(message.getType()) {
			case 1: // 通知
				startActivity(new Intent(mainActivity, NoticeListActivity.class));
				break;
				
			case 2: //互动
				startActivity(new Intent(mainActivity, InteractListActivity.class));
				break;
				
			case 3: //申请
				startActivity(new Intent(mainActivity, OrgApplyListActivity.class));
				break;
				
			case 4: // 活动邀请
				startActivity(new Intent(mainActivity, ActivityInviteActivity.class));
				break;
				
			case 5: //系统消息
				startActivity(new Intent(mainActivity, SystemMsgListActivity.class));
				break;
				
			case 6: //环信推送消息
				String hxUser = message.getHxUser();
				// A blank id opens nothing. Ids of 11 characters or fewer open a one-to-one chat
				// with the title and profile; longer ids open a group chat.
				if(StringUtils.isBlank(hxUser)) break;
				if(hxUser.length() <= 11) {
					Intent intent = new Intent(AppContext.getInstance(), ChatActivity.class);
				    intent.putExtra("chatType", 1);
				    intent.putExtra("userId", hxUser);
				    intent.putExtra("userName", message.getTitle());
				    intent.putExtra("profile", message.getProfile());
				    startActivity(intent);
				    break;
				}
				Intent intent = new Intent(AppContext.getInstance(), ChatActivity.class);
			    intent.putExtra("chatType", 2);
			    intent.putExtra("groupId", hxUser);
			    // For a group, a calendar item with this id is tried first (tag 2 plus its source
			    // id), then an organization (tag 1 plus its id); if neither matches, nothing
			    // opens.
			    CalendarItemDao itemService = new CalendarItemDao();
			    CalendarItem item = itemService.findByHxId(hxUser);
			    if(item != null) {
			    	intent.putExtra("tag", 2);
			    	intent.putExtra("data", item.getFromId());
			    	startActivity(intent);
			    	break;
			    }
			    ImageHelper imageService = new ImageHelper();
				OrgInfo organization = imageService.findByHxId(hxUser);
				if(organization != null) {
					intent.putExtra("tag", 1);
			    	intent.putExtra("data", organization.getOrgId());
			    	startActivity(intent);
				}
			    break;
		}
	}
	
	
	// ==========================================================
	// listview的点击 start
	// ==========================================================

	/**
	 * 长按删除
	 * @param adapterView
	 * @param view
	 * @param position
	 * @param id
	 * @return
	 */
	@OnItemLongClick(R.id.message_list)
	public boolean onMessageLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The header returns false so the long click is not consumed. Types 1 and 2 return true
		// without the dialog, so the press is consumed but nothing is offered.
		if(position<1) return false;
		pendingDeletePosition = position - 1;
		EventMessage message = adapter.getMessage(pendingDeletePosition);
		Integer type = message.getType();
		// notice and interact entries cannot be deleted
		if(type.intValue() == 1 || type.intValue() == 2) return true;
		deleteDialog.show();
		return true;
	}

	public void postUiUpdate() {
		// Queues an EventUiUpdateTask for this fragment on the shared DataService rather than
		// running it here.
		uiHandler.post(new EventUiUpdateTask(this));
	}
}

/*
 * Hosts the four bottom tabs (schedule, find, link, event) and the navigation drawer, and connects
 * the chat SDK and the data service to them. onCreate injects views, sets up the drawer, registers
 * connection and group listeners, builds the tab fragments, and picks the first tab based on
 * whether a login token is stored; it then registers itself as a DataService callback and starts
 * LoginService. Tab switches hide and show fragments kept in a map keyed by radio button id, and
 * DataService messages refresh the badges and reload the link or event fragment. onDestroy undoes
 * these registrations, stops the service and clears the static drawer flag.
 */
package com.em.org;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.em.org.fragment.EventFragment;
import com.em.org.fragment.FindFragment;
import com.em.org.fragment.LinkFragment;
import com.em.org.fragment.NavigationFragment;
import com.em.org.fragment.ScheduleFragment;
import com.em.org.fragment.link.FriendFragment;
import com.em.org.fragment.link.OrgFragment;
import com.em.org.login.LoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.testin.agent.TestinAgent;
import com.testin.agent.TestinAgentConfig;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.ApplyCounter;
import unnamed.BackgroundTask;
import unnamed.ConfigUtils;
import unnamed.ConnectionListener;
import unnamed.GroupChangeListener;
import unnamed.GroupFetchCallback;
import unnamed.LogoutTask;
import unnamed.MessageCallback;

public class MainActivity extends FragmentActivity implements MessageCallback {

	@ViewInject(R.id.rl_bottom_tab)
	private RelativeLayout rlBottomTab;

	@ViewInject(R.id.rl_titlebar)
	private RelativeLayout rlTitleBar;

	@ViewInject(R.id.rb_schedule)
	private RadioButton tabSchedule;

	@ViewInject(R.id.rb_find)
	private RadioButton tabFind;

	@ViewInject(R.id.rb_link)
	private RadioButton tabLink;

	@ViewInject(R.id.rb_event)
	private RadioButton tabEvent;

	@ViewInject(R.id.tv_actionbar_title)
	private TextView titleView;

	@ViewInject(R.id.tv_friend_badge)
	private TextView friendApplyBadge;

	@ViewInject(R.id.tv_event_badge)
	private TextView eventBadge;

	private Intent loginServiceIntent;
	private Runnable logoutTask = new LogoutTask(this);

	private FragmentManager fragmentManager;

	private Map<Integer, RadioButton> tabButtons;
	private Map<Integer, Fragment> fragments;
	private int currentTab;

	private NavigationFragment navigationFragment;

	private ConnectionListener connectionListener;
	private GroupChangeListener groupChangeListener;

	/**
	 * Order matters here: views must be injected before initFragments maps the tab buttons, and
	 * initNavigation must run before initFragments, which locks or unlocks the drawer through
	 * navigationFragment.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.setup(this);
		setContentView(R.layout.activity_main);
		AppContext.getInstance().addActivity(this);
		ViewUtils.inject(this);
		initNavigation();
		initListeners();
		initFragments();
		initServices();
	}

	/**
	 * Sets up the Testin crash agent only when a login token is stored, so that the user info it
	 * attaches is available; the method is static and is not called from this class.
	 */
	public static void initTestin() {
		String token = ConfigUtils.getToken();
		if (!StringUtils.isBlank(token)) {
			TestinAgentConfig config = new TestinAgentConfig.Builder(AppContext.getInstance().getApplicationContext())
					.withAppKey("YOUR_TESTIN_APP_KEY").withAppChannel("testin_0")
					.withUserInfo(AppContext.getUserInfo()).withDebugModel(true).withErrorActivity(true)
					.withCollectNDKCrash(true).withOpenCrash(true).withReportOnlyWifi(true).withReportOnBack(false)
					.withNetworkMonitor(false).build();
			TestinAgent.init(config);
			TestinAgent.setLocalDebug(true);
		}
	}

	private void initNavigation() {
		navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationFragment.setupDrawer(R.id.navigation_drawer, drawerLayout);
	}

	public NavigationFragment getNavigationFragment() {
		return navigationFragment;
	}

	/**
	 * Both listeners are kept in fields so that onDestroy can remove exactly these instances from
	 * the chat SDK.
	 */
	private void initListeners() {
		connectionListener = new ConnectionListener(this);
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		// register group change listener
		groupChangeListener = new GroupChangeListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		// 设置是否需要已读回执
		EMChatManager.getInstance().getChatOptions().setRequireAck(false);

		// 设置环信初始化完成
		EMChat.getInstance().setAppInited();
	}

	/**
	 * Registering this activity as a DataService callback is what routes messages to
	 * handleMessage.
	 */
	private void initServices() {
		AppContext.getInstance().getDataService().addCallback(this);
		startLoginService();
		new BackgroundTask(this).start();
	}

	/**
	 * The service is started only when a token exists, and loginServiceIntent otherwise stays
	 * null, which onDestroy checks before stopping the service.
	 */
	private void startLoginService() {
		String token = ConfigUtils.getToken();
		if (!StringUtils.isBlank(token)) {
			loginServiceIntent = new Intent(this, LoginService.class);
			this.startService(loginServiceIntent);
		}
	}

	/**
	 * Both maps are keyed by radio button id, so switchTab can look up the button and the fragment
	 * for a tab. Only the opening fragment is added here; the others are added on their first
	 * switch.
	 */
	private void initFragments() {
		tabButtons = new HashMap<Integer, RadioButton>();
		tabButtons.put(tabSchedule.getId(), tabSchedule);
		tabButtons.put(tabFind.getId(), tabFind);
		tabButtons.put(tabLink.getId(), tabLink);
		tabButtons.put(tabEvent.getId(), tabEvent);

		fragments = new HashMap<Integer, Fragment>();
		fragments.put(R.id.rb_schedule, new ScheduleFragment());
		fragments.put(R.id.rb_find, new FindFragment());
		fragments.put(R.id.rb_link, new LinkFragment());
		fragments.put(R.id.rb_event, new EventFragment());

		fragmentManager = getSupportFragmentManager();
		String token = ConfigUtils.getToken();
		// Without a token the drawer is locked and the find tab opens. With a token the schedule
		// tab opens, and the drawer is unlocked only when the static flag is false, for example
		// after an earlier MainActivity's onDestroy cleared it.
		if (StringUtils.isBlank(token)) {
			NavigationFragment.drawerEnabled = false;
			navigationFragment.lockDrawer();

			currentTab = R.id.rb_find;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fl_main, fragments.get(R.id.rb_find));
			transaction.commit();
			tabFind.setChecked(true);
		} else {
			if (!NavigationFragment.drawerEnabled) {
				navigationFragment.unlockDrawer();
			}
			NavigationFragment.drawerEnabled = true;

			currentTab = R.id.rb_schedule;
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.fl_main, fragments.get(R.id.rb_schedule));
			transaction.commit();
			tabSchedule.setChecked(true);

		}

	}

	@OnCompoundButtonCheckedChange({ R.id.rb_schedule, R.id.rb_find, R.id.rb_link, R.id.rb_event })
	public void onTabCheckedChanged(CompoundButton tab, boolean checked) {
		switch (tab.getId()) {
		default:
			if (LoginActivity.redirectIfNotLoggedIn(this)) {
				break;
			}
			// 已登录时与发现页一样切换
		case R.id.rb_find:
			if (checked) {
				switchTab(tab.getId());
			}
			break;
		}
	}

	@OnClick({ R.id.rb_schedule, R.id.rb_link, R.id.rb_find })
	public void onTabClick(View tab) {
		Fragment fragment;
		switch (tab.getId()) {
		case R.id.rb_schedule:
			fragment = fragments.get(R.id.rb_schedule);
			if (fragment.isAdded()) {
				if (!LoginActivity.redirectIfNotLoggedIn(this)) {
					((ScheduleFragment) fragment).reloadData();
				}
			}
			break;
		case R.id.rb_link:
			fragment = fragments.get(R.id.rb_link);
			if (fragment.isAdded()) {
				if (!LoginActivity.redirectIfNotLoggedIn(this)) {
					((LinkFragment) fragment).refreshOrgFragment();
				}
			}
			break;
		case R.id.rb_find:
			fragment = fragments.get(R.id.rb_find);
			if (fragment.isAdded()) {
				if (!LoginActivity.redirectIfNotLoggedIn(this)) {
					((FindFragment) fragment).refreshIfEmpty();
				}
			}
			break;
		}
	}

	private void switchTab(int tabId) {
		// The radio states are set even when tabId equals currentTab, but the fragments change
		// only when it differs.
		tabButtons.get(currentTab).setChecked(false);
		tabButtons.get(tabId).setChecked(true);
		if (currentTab != tabId) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			Fragment prev = fragments.get(currentTab);
			// Fragments are hidden and shown rather than replaced, so their onPause and onResume
			// are called directly to mark the change; a tab opened for the first time is added
			// instead.
			prev.onPause();
			transaction.hide(prev);

			Fragment current = fragments.get(tabId);
			if (current.isAdded()) {
				current.onResume();
				transaction.show(current);
			} else {
				transaction.add(R.id.fl_main, current);
			}

			transaction.commit();
			currentTab = tabId;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (loginServiceIntent != null) {
			this.stopService(loginServiceIntent);
		}
		if (connectionListener != null) {
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
		if (groupChangeListener != null) {
			EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
		}
		AppContext.getInstance().getDataService().removeCallback(this);

		// 设置侧滑不可用
		NavigationFragment.drawerEnabled = false;
		super.onDestroy();
	}

	/**
	 * A stored friend-apply count of zero or less hides the friend badge, and an ApplyCounter
	 * count of zero or less hides the event badge; any positive value shows the badge without a
	 * number.
	 */
	public void refreshBadges() {
		Integer count = ConfigUtils.getInt("STR_FRIEND_APPLY_CNT");
		if (count <= 0) {
			friendApplyBadge.setVisibility(View.GONE);
		} else {
			friendApplyBadge.setVisibility(View.VISIBLE);
		}

		count = new ApplyCounter().getCount();
		if (count <= 0) {
			eventBadge.setVisibility(View.GONE);
		} else {
			eventBadge.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBadges();
	}

	@Override
	public void handleMessage(Message msg) {
		// Badges are refreshed for every message. Codes 1000, 1001 and 1002 refresh the
		// organization list, friend applications and friend relations inside the link tab, and
		// 1004 reloads the event tab's messages, each only when that fragment has been added.
		int cmd = msg.what;
		Fragment fragment;
		refreshBadges();
		switch (cmd) {
		case 1000:
		case 1001:
		case 1002:
			fragment = fragments.get(R.id.rb_link);
			if (fragment.isAdded()) {
				switch (cmd) {
				case 1001:
					((FriendFragment) ((LinkFragment) fragment).getFriendFragment()).refreshIfApplyChanged();
					break;
				case 1002:
					((FriendFragment) ((LinkFragment) fragment).getFriendFragment()).refreshIfRelationChanged();
					break;
				case 1000:
					((OrgFragment) ((LinkFragment) fragment).getOrgFragment()).refreshIfOrgChanged();
					break;
				}
			}
			break;
		case 1004:
			fragment = fragments.get(R.id.rb_event);
			if (fragment.isAdded()) {
				EventFragment.reloadMessages((EventFragment) fragment);
			}
			break;
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public RadioButton getEventTabButton() {
		return tabEvent;
	}

	/**
	 * Shows the notice first, then submits logoutTask to the shared executor, then logs out of the
	 * chat SDK.
	 */
	public void logoutSignedInElsewhere() {
		AppContext.getInstance().showMessage("此账号在其他设备登陆");
		AppContext.getInstance().getExecutor().submit(logoutTask);
		EMChatManager.getInstance().logout();
	}

	/**
	 * This is static, and the fetched groups are handled by GroupFetchCallback.
	 */
	public static void fetchGroups() {
		HXSDKHelper.getInstance().asyncFetchGroupsFromServer(new GroupFetchCallback());
	}
}

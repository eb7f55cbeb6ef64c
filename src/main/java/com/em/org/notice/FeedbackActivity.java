/*
 * Shows feedback for one notice in three swipeable tabs, each backed by its own FeedbackItem list.
 * onCreate reads notifyId and showSendMsg from the intent, shows a loading dialog and submits a
 * LoadFeedbackTask. It then sizes the tabs and attaches the page-change listener and the tab click
 * listeners. newListView builds a ListView for a list, with a FeedbackItemAdapter and a flag. The
 * send button submits a SendFeedbackTask for notifyId. requestRefresh posts a
 * FeedbackRefreshRunnable through the DataService. The static accessors give other classes access
 * to the pager, the page views, the lists, the dialog and the loaded Feedback.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.model.Feedback;
import com.em.org.model.FeedbackItem;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.Constants;
import unnamed.DataService;
import unnamed.DensityUtil;
import unnamed.FeedbackItemAdapter;
import unnamed.FeedbackItemClickListener;
import unnamed.FeedbackRefreshRunnable;
import unnamed.LoadFeedbackTask;
import unnamed.LoadingDialog;
import unnamed.SendFeedbackTask;
import unnamed.TabClickListener;

public class FeedbackActivity extends BaseTitleActivity{
	@ViewInject(R.id.vp_feedback_viewpager)
	private ViewPager viewPager;//滑动主界面部分
	@ViewInject(R.id.rbt_feedback_yes_feedback)
	private RadioButton firstTabRadio;//按钮部分
	@ViewInject(R.id.rbt_feedback_no_feedback)
	private RadioButton secondTabRadio;
	@ViewInject(R.id.rbt_feedback_unsure_feedback)
	private RadioButton thirdTabRadio;
	/**
	 * Package-private so the page-change listener can animate it directly.
	 */
	@ViewInject(R.id.iv_feedback_indicator)
	View indicatorView;
	@ViewInject(R.id.bt_send_then_feedback)
	private LinearLayout sendLayout;//底部反馈按钮
	
	/**
	 * tabWidth and currentTab are package-private so the page-change listener can read them.
	 * currentTab holds the index of the last selected page and starts at 0.
	 */
	int tabWidth;
	private Integer showSendMsg;
	private List<View> pageViews = new ArrayList<View>();
	int currentTab = 0;//控制tab的动画效果
	private LoadingDialog progressDialog;//加载界面
	
	/**
	 * Fetched in field initializers, when the object is constructed before onCreate, so
	 * AppContext's instance must already exist by then.
	 */
	private ExecutorService executor = AppContext.getInstance().getExecutor();//加载任务 
	private DataService handler = AppContext.getInstance().getDataService();//处理相关操作
	private Integer notifyId;
	private Feedback feedback;
	/**
	 * These lists feed both the tab pages and the counts shown when a page is selected.
	 */
	private ArrayList<FeedbackItem> firstTabItems = new ArrayList<FeedbackItem>();
	private ArrayList<FeedbackItem> secondTabItems = new ArrayList<FeedbackItem>();
	private ArrayList<FeedbackItem> thirdTabItems = new ArrayList<FeedbackItem>();

	public static ViewPager getViewPager(FeedbackActivity activity) {
		return activity.viewPager;
	}

	public static LinearLayout getSendLayout(FeedbackActivity activity) {
		return activity.sendLayout;
	}

	/**
	 * Replaces the whole list rather than adding to it.
	 */
	public static void setPageViews(FeedbackActivity activity, List pageViews) {
		activity.pageViews = pageViews;
	}

	public static List getPageViews(FeedbackActivity activity) {
		return activity.pageViews;
	}

	public static void setCurrentTab(FeedbackActivity activity, int currentTab) {
		activity.currentTab = currentTab;
	}

	public static DataService getHandler(FeedbackActivity activity) {
		return activity.handler;
	}

	public static Integer getNotifyId(FeedbackActivity activity) {
		return activity.notifyId;
	}

	public static void setFeedback(FeedbackActivity activity, Feedback feedback) {
		activity.feedback = feedback;
	}

	public static Feedback getFeedback(FeedbackActivity activity) {
		return activity.feedback;
	}

	public static ArrayList getFirstTabItems(FeedbackActivity activity) {
		return activity.firstTabItems;
	}

	public static ArrayList getSecondTabItems(FeedbackActivity activity) {
		return activity.secondTabItems;
	}

	public static ArrayList getThirdTabItems(FeedbackActivity activity) {
		return activity.thirdTabItems;
	}

	public static LoadingDialog getProgressDialog(FeedbackActivity activity) {
		return activity.progressDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Injection must come first, because both initData and initTabs use injected views.
		ViewUtils.inject(this);
		initData();
		initTabs();
	}

	public static View newListView(FeedbackActivity activity, ArrayList items, int flag) {
		return activity.createListView(items, flag);
	}

	/**
	 * Removes the divider and gives the item click listener the same list the adapter shows, so
	 * row positions line up with list indexes.
	 */
	private View createListView(ArrayList<FeedbackItem> items,int flag){
		ListView listView = new ListView(this);
		listView.setDivider(null);
		FeedbackItemAdapter adapter= new FeedbackItemAdapter(items, this, flag);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FeedbackItemClickListener(this, items));

		return listView;
	}

	/**
	 * 反馈界面
	 */
	@SuppressLint("ResourceAsColor")
	private void initTabs(){
		//对标题栏部分的初始化设置
		setTitle("反馈情况");
		setTitleBgColor(R.color.blue);
		//设置三个tab
		tabWidth = (AppContext.getInstance().getScreenWidth()-DensityUtil.dipToPx(64, this))/3;
		viewPager.setOnPageChangeListener(new FeedbackActivity$MyOnPageChangeListener(this)); // after tabWidth, which it reads
		// The tab listeners get these indexes: thirdTabRadio gets 0, firstTabRadio gets 1 and
		// secondTabRadio gets 2.
		thirdTabRadio.setOnClickListener(
				new TabClickListener(this, 0));
		firstTabRadio.setOnClickListener(
				new TabClickListener(this, 1));
		secondTabRadio.setOnClickListener(
				new TabClickListener(this, 2));
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Set to -1 when the extra is missing.
		notifyId = this.getIntent().getIntExtra("notifyId", -1);
		//是否显示反馈按钮
		showSendMsg = this.getIntent().getIntExtra("showSendMsg", Constants.DEFAULT_SHOW_SEND_MSG);
		// Any value above zero shows the send button. Zero or less hides it, and a missing extra
		// falls back to the Constants default.
		if(showSendMsg.intValue()>0){
			sendLayout.setVisibility(View.VISIBLE);
		}else{
			sendLayout.setVisibility(View.GONE);
		}
		progressDialog = LoadingDialog.create(this);
		progressDialog.show();
		// The dialog is shown before the load task is queued, so it covers the whole load.
		executor.submit(new LoadFeedbackTask(this));
	}

	public static void requestRefresh(FeedbackActivity activity) {
		activity.refreshData();
	}

	private void refreshData() {
		// Posts the refresh through the DataService instead of touching views directly, so callers
		// don't have to be on the UI thread.
		handler.post(new FeedbackRefreshRunnable(this));
	}
	
	/**
	 * 反馈
	 */
	private void submitFeedback(final Integer notifyId) {
		// Shows the loading dialog before queuing the send task for this notice.
		progressDialog.show();
		executor.submit(new SendFeedbackTask(this, notifyId));
	}
	
	/**
	 * 反馈的点击事件
	 * @param view
	 */
	@OnClick(R.id.bt_send_then_feedback)
	private void onClick(View view){
		// Private and never called in this class. It is reached through the @OnClick binding that
		// ViewUtils.inject sets up.
		switch (view.getId()) {
		case R.id.bt_send_then_feedback:
			submitFeedback(notifyId);
			break;
		}
	}
	
}

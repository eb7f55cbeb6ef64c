/*
 * Shows a list of discussion entries for one activity, whose id, title and avatar come from intent
 * extras, and lets the user share a link to it. setupList wires a ListView to an
 * ActivityMemberAdapter backed by discussList, shows a loading dialog, then hands loadTask to the
 * shared executor. LoadTask and ListScrollListener live in another package, so they reach this
 * page's private state through the static accessors at the bottom of the class. updateEmptyView
 * switches the empty-text view on or off from a result list.
 */
package com.em.org.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.model.DiscussVO;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityMemberAdapter;
import unnamed.AppConfig;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.FileUtils;
import unnamed.ListScrollListener;
import unnamed.LoadTask;
import unnamed.LoadingDialog;
import unnamed.PageDataHelper;
import unnamed.ShareDialog;

public class ActivityAboutMeList extends BaseTitleActivity{
	/**
	 * The executor and data service are fetched from the AppContext singleton while the instance
	 * is constructed, so AppContext must already be set up when this activity is created.
	 */
	private ExecutorService executorService = AppContext.getInstance().getExecutor();
	private DataService requestManager = AppContext.getInstance().getDataService();//初始化网络请求工具
	private PageDataHelper dataHelper = new PageDataHelper();
	/**
	 * This one list instance is given to the adapter in setupList and to the tasks through
	 * getDiscussList, so the adapter and the tasks all work on the same rows.
	 */
	private List<DiscussVO> discussList = new ArrayList<DiscussVO>();
	
	private ActivityMemberAdapter adapter;
	private BitmapUtils bitmapUtils;
	private Integer pageSize=10;
	private Integer pageIndex=1;
	@ViewInject(R.id.listView)
	private ListView listView;
	/**
	 * Keeps Constants.DEFAULT_ID until setupList reads the intent. The adapter and the share link
	 * both use it.
	 */
	private Integer activityId=Constants.DEFAULT_ID;
	private String activityProfile="";
    private String activityTitle="";
	/**
	 * Both loadTask and scrollListener take this activity and work through the static accessors,
	 * not through fields of their own.
	 */
	private Runnable loadTask=new LoadTask(this);
    private LoadingDialog progressDialog;
    @ViewInject(R.id.emptyText)
 	private TextView emptyText;
    AbsListView.OnScrollListener scrollListener=new ListScrollListener(this);
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.a_about_me_list);
		// Injection must run before setupList, because listView and emptyText stay null until
		// ViewUtils fills them.
		ViewUtils.inject(this);
		
		AppContext.getInstance().addActivity(this);
		setTitle("@我的");
		setRightIbIcon(R.drawable.ic_share);
		setupList();
	}
    /**
     * The adapter is attached and the dialog created and shown before loadTask is submitted. That
     * order means the task never gets a null adapter or dialog from the accessors.
     */
    public void setupList(){
    	activityId=getIntent().getIntExtra("activityId", Constants.DEFAULT_ID);
		activityTitle=getIntent().getStringExtra("activityTitle");//活动名称
		activityProfile=getIntent().getStringExtra("activityProfile");//活动头像
		// Avatars show the default head image while they load and when loading fails, and they are
		// cached both in memory and on disk.
		bitmapUtils=new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_head);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_head);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		listView.setOnScrollListener(scrollListener);
		adapter=new ActivityMemberAdapter(discussList,this,activityId);
		adapter.setBitmapUtils(bitmapUtils);
		adapter.setShowAvatar(true);
		listView.setAdapter(adapter);
		progressDialog=LoadingDialog.create(this);
		progressDialog.show();
		executorService.submit(loadTask);
    }
    @OnClick(R.id.ib_right_button)
	private void onShareClick(View v){
		switch(v.getId()){
		case R.id.ib_right_button:
			ShareDialog shareDialog=new ShareDialog(this);
			// The activity id is passed through FileUtils.encode and then URL-encoded. The current
			// user from AppContext.me() is URL-encoded and appended as a second query parameter.
			String code=FileUtils.encode(String.valueOf(activityId));
			String shareUrl=AppConfig.BASE_URL+"/ffzhong-control-web/share/about.html?"
					+ "activityId="+URLEncoder.encode(code);
			shareUrl+="&user="+URLEncoder.encode(AppContext.me());
		    // The share title is built from the user's nickname and activityTitle. The share
		    // content is that title with a fixed suffix, and activityProfile is passed as the
		    // share image.
		    String shareTitle=AppContext.getNickname()+"的"+activityTitle+"活动日志";
		    String shareContent=shareTitle+"_分享自@分分钟";
			shareDialog.show(shareUrl,shareTitle,shareContent,activityProfile);
			break;
		}
	}
  
	private void updateEmptyView(List<DiscussVO> resultList){
 		 // A null list and an empty list both show the empty text. Any non-empty list hides it.
 		 if(resultList==null||resultList.size()==0){
 			 emptyText.setText(getResources().getString(R.string.you_have_nothing));
 			 emptyText.setVisibility(View.VISIBLE);
 		 }
 		else{
 			 emptyText.setVisibility(View.GONE);
 		 }
 }

	/**
	 * Static accessors for the page's tasks and listeners in package unnamed (LoadTask,
	 * ListScrollListener).
	 */
	public static Integer getActivityId(ActivityAboutMeList a) {
		return a.activityId;
	}

	public static PageDataHelper getDataHelper(ActivityAboutMeList a) {
		return a.dataHelper;
	}

	public static List<DiscussVO> getDiscussList(ActivityAboutMeList a) {
		return a.discussList;
	}

	public static ActivityMemberAdapter getAdapter(ActivityAboutMeList a) {
		return a.adapter;
	}

	public static ExecutorService getExecutorService(ActivityAboutMeList a) {
		return a.executorService;
	}

	public static LoadingDialog getProgressDialog(ActivityAboutMeList a) {
		return a.progressDialog;
	}

	/**
	 * Lets code outside this class run the private updateEmptyView. Because it changes view
	 * visibility, it is meant for the UI thread.
	 */
	public static void runUpdateEmptyView(ActivityAboutMeList a, List<DiscussVO> resultList) {
		a.updateEmptyView(resultList);
	}
}

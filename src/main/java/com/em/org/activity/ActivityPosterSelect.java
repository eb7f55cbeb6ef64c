/*
 * Shows a grid of poster images and sends the chosen image's path to the screen named by the
 * caller's tag. initView reads the tag and configures BitmapUtils with a placeholder and both
 * caches. It then binds PosterAdapter to an empty SparseArray of paths and submits PosterLoadTask
 * to the shared executor. Tapping a cell starts the matching screen with the tag and that cell's
 * path, then finishes. onDestroy empties the image caches.
 */
package com.em.org.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.organization.OrgInfoEditActivity;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.concurrent.ExecutorService;

import unnamed.DataService;
import unnamed.PosterAdapter;
import unnamed.PosterLoadTask;

public class ActivityPosterSelect extends BaseTitleActivity {
	
	@ViewInject(R.id.posterSelectGrid)
	private GridView gridView;
	private PosterAdapter adapter; // 图片网格适配器
	/**
	 * Keyed by grid position and empty until the load task runs. SparseArray.get returns null for
	 * a position with no entry.
	 */
	private SparseArray<String> paths; // 图片资源路径
	private BitmapUtils bitmapUtils; //图片加载工具
	private ExecutorService executor; //线程池
	private DataService dataSource; //数据源
	/**
	 * getStringExtra replaces this with null when the caller sends no tag. The equals checks below
	 * are called on constant strings, so a null tag matches none of them.
	 */
	private String tag=""; // 传递标识
	
	 /**
     * 获取图片加载网格适配器
     */
    public static PosterAdapter getAdapter(ActivityPosterSelect activityPosterSelect) {
		return activityPosterSelect.adapter;
	}
    
    /**
     * 获取图片背景路径资源
     * @param activityPosterSelect
     * @return
     */
    public static SparseArray getPaths(ActivityPosterSelect activityPosterSelect) {
		return activityPosterSelect.paths;
	}
    
    /**
     * 获取数据源工具
     * @param activityPosterSelect
     * @return
     */
    public static DataService getDataSource(ActivityPosterSelect activityPosterSelect) {
		return activityPosterSelect.dataSource;
	}
    
    /**
     * Built when the instance is constructed, before onCreate, but submitted only in initView
     * after paths and the adapter exist.
     */
    Runnable loadTask=new PosterLoadTask(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster_select);
		setTitle("选择海报");
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化
	 */
	public void initView() {
		executor = AppContext.getInstance().getExecutor();
		dataSource=AppContext.getInstance().getDataService();
		// 获取参数
		Intent intent=getIntent();
		tag = intent.getStringExtra("tag");
		// 初始化
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.timg);
		bitmapUtils.configDefaultLoadingImage(R.drawable.timg);
		// Both caches are turned on here and then cleared, disk included, in onDestroy, so no
		// cached image outlives this screen.
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
		// 适配器
		paths=new SparseArray<String>();
		adapter = new PosterAdapter(this, paths,bitmapUtils);
		gridView.setAdapter(adapter);
		// 加载背景图片
		executor.submit(loadTask);
	}


	@Override
	public void onDestroy(){
		super.onDestroy();
		if(bitmapUtils!=null){
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearDiskCache();
		}
	}
	
	@OnItemClick(R.id.posterSelectGrid)
	public void onPosterClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		// The caller's tag decides which screen receives the path. ActivityPublish handles
		// TAG_ACTIVITY_SELECT_HAIBAO in its onNewIntent.
		if("TAG_ACTIVITY_SELECT_HAIBAO".equals(tag)){
			intent.setClass(this, ActivityPublish.class);
		} else if("TAG_IMG_ORG_BACKGROUND".equals(tag)){
			intent.setClass(this, OrgInfoEditActivity.class);
		}else if("TAG_ACTIVITY_MODIFY_HAIBAO".equals(tag)){
			intent.setClass(this, ActivityModify.class);
		}
		// The tag is forwarded so the receiver can tell which picker the path came from.
		intent.putExtra("tag", tag);
		intent.putExtra("path", paths.get(position)); // 背景图片资源路径
		startActivity(intent);
		// Finishing removes this picker, so going back does not return to it.
		finish();
	}

}

/*
 * Lets the user pick a label for an activity being published and returns the choice to the caller
 * as a result. onCreate binds the views and reads the caller's extras. It then picks the current
 * dimension from the saved setting, or else the service default, or else built-in values, builds
 * the grid adapter and submits loadTask to the shared executor. Tapping a label or one of the
 * public-publish ids puts dimension and label extras in an intent, sets it as the result with
 * result code RequestCodes.LABEL and finishes. The search ids open PlatformSearchActivity, and
 * when it returns with that same code, the dimension and the label list are loaded again.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.Dimension;
import com.em.org.find.PlatformSearchActivity;
import com.em.org.model.LabelVO;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.ConfigUtils;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.DimensionService;
import unnamed.LabelAdapter;
import unnamed.LabelLoadTask;
import unnamed.LabelManager;
import unnamed.RequestCodes;

public class ActivityPlatformLabel extends BaseTitleActivity {
	
	@ViewInject(R.id.gridLabels)
	private GridView gridView;
	@ViewInject(R.id.searchBtn)
	private ImageButton searchButton;
	@ViewInject(R.id.dimensionIconImg)
	private ImageView iconView;
	@ViewInject(R.id.dimensionNameTxt)
	private TextView dimensionNameView;
	
	/**
	 * Starts empty in initData. onLabelClick indexes this field by grid position, so it must hold
	 * the same rows the adapter shows.
	 */
	private ArrayList<LabelVO> labels; // 标签列表
	private LabelAdapter adapter; // 标签适配器
	private DataService dataSource; // 数据服务
	private LabelManager labelManager; // 标签管理
	private DimensionService dimensionService; // 所属维度服务
	private ExecutorService executor; //线程池
	/**
	 * Used only when neither the saved id nor DimensionService.getDefault() yields a dimension.
	 */
	private Integer defaultDimensionId=2; // 默认维度（默认北京大学）
	private String defaultDimensionName="北京大学";
	/**
	 * This initial value is replaced twice during onCreate: first in initData, then in
	 * loadDimension.
	 */
	private Integer dimensionId=defaultDimensionId; // 当前所属维度
	private String dimensionName=defaultDimensionName;
	/**
	 * The label the caller had selected, or INVALID_ID when no extra was sent; it is passed to the
	 * adapter in setupList.
	 */
	private Integer labelId; // 原所属标签
	
	// 标签查询线程
	public Runnable loadTask=new LabelLoadTask(this);
	
	  /**
     * 获取标签适配器
     */
    public static LabelAdapter getAdapter(ActivityPlatformLabel activityPlatformLabel) {
		// These static accessors return the activity's own field references, not copies, so code
		// outside the class works on live state.
		return activityPlatformLabel.adapter;
	}
    
    /**
     * 获取数据源工具
     * @param labelActivity
     * @return
     */
    public static DataService getDataSource(ActivityPlatformLabel labelActivity) {
		return labelActivity.dataSource;
	}

    /**
     * 获取标签管理工具
     * @param labelActivity
     * @return
     */
    public static LabelManager getLabelManager(ActivityPlatformLabel labelActivity) {
		return labelActivity.labelManager;
	}
    
    /**
     * 更新标签列表信息
     * @param labelActivity
     * @param labels
     */
    public static void setLabels(ActivityPlatformLabel labelActivity,
			ArrayList labels) {
    	labelActivity.labels=labels;
	}

    /**
     * 获取当前标签列表
     * @param labelActivity
     * @return
     */
    public static ArrayList getLabels(ActivityPlatformLabel labelActivity) {
		return labelActivity.labels;
	}

    public static Integer getDimensionId(ActivityPlatformLabel activityPlatformLabel) {
		return activityPlatformLabel.dimensionId;
	}
    
	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_label);
		setTitle("公开发布");
		setTitleBgColor(R.color.title_bar_bg);
		ViewUtils.inject(this);
		// The order matters. initData creates the executor, services and list that the next two
		// calls use, and both of those calls need the views bound by ViewUtils.inject.
		initData();
		loadDimension();
		setupList();
		
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		dimensionService=new DimensionService();
		executor = AppContext.getInstance().getExecutor();
		dataSource = AppContext.getInstance().getDataService();
		labelManager = new LabelManager();
		labels = new ArrayList<LabelVO>();
		Intent intent=getIntent();
		// loadDimension, called right after in onCreate, always overwrites this value, so the
		// dimension shown comes from the saved setting or the defaults.
		dimensionId = intent.getIntExtra("dimensionId", Constants.INVALID_ID);
		labelId = intent.getIntExtra("labelId", Constants.INVALID_ID); // 当前默认标签
	}

	/**
	 * 初始化标签列表数据
	 */
	public void setupList() {
		// The adapter must exist before loadTask is submitted. The task is started only here and
		// after a search result.
		adapter = new LabelAdapter(context, labels, labelId);
		gridView.setAdapter(adapter);
		// 加载标签数据
		executor.submit(loadTask);
	}

	/**
	 * 加载维度数据
	 * 操作步骤：
	 * 1.优先按本地保存的维度编号获取
	 * 2.不存在则取默认维度，仍不存在则使用默认值
	 */
	public void loadDimension() {
		// Each call makes a fresh DimensionService, replacing the one created in initData.
		dimensionService=new DimensionService();
		Dimension dimension=null;
		// 先按本地保存的维度编号获取
		int did=ConfigUtils.getInt("STR_PLATFORM_DIMENSION_ID");
		// This is a three-step fallback. For example, if saved id 5 has no record, getDefault() is
		// tried, and if that is also null, id 2 and the built-in name are used.
		if(did != Constants.INVALID_ID){
			dimension=dimensionService.getById(did);
			if(dimension!=null){
				dimensionId = dimension.getDimensionId();
				dimensionName=dimension.getName();
			}
		}
		if(dimension==null){
			dimension=dimensionService.getDefault();
			if(dimension!=null){
				dimensionId = dimension.getDimensionId();
				dimensionName=dimension.getName();
			}
		}
		// 默认值
		if(dimension==null){
			dimensionId=defaultDimensionId;
			dimensionName=defaultDimensionName;
		}
		// Only the name is shown; iconView is never set here.
		dimensionNameView.setText(dimensionName);
	}

	@OnClick({ R.id.searchBtn, 2131361941, 2131361942, 2131361943, 2131361939 })
	public void handleClick(View view) {
		// The search button and one extra id open the search screen. Three other ids return an
		// empty public-publish choice.
		switch (view.getId()) {
		case R.id.searchBtn:
		case 2131361939:
			Intent intent=new Intent(this,PlatformSearchActivity.class);
			intent.putExtra("fromType", RequestCodes.LABEL);
			// onActivityResult acts only when both requestCode and resultCode equal
			// RequestCodes.LABEL.
			startActivityForResult(intent, RequestCodes.LABEL);
			break;
		case 2131361941:
		case 2131361942:
		case 2131361943:
			// 公开发布
			Intent intent2=new Intent(this,ActivityPublish.class);
			// An INVALID_ID dimension makes ActivityPublish.showLabel draw its unselected state.
			// No labelName extra is sent.
			intent2.putExtra("dimensionId", Constants.INVALID_ID);
			intent2.putExtra("dimensionName", "");
			intent2.putExtra("labelId", Constants.INVALID_ID);
			// The result code is RequestCodes.LABEL rather than RESULT_OK, because ActivityPublish
			// compares both codes against LABEL.
			setResult(RequestCodes.LABEL, intent2);
			finish();
			break;
		default:
			break;
		}
	}
	
	@OnItemClick(R.id.gridLabels)
	public void onLabelClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The dimension sent back is whatever loadDimension last resolved, not the id the caller
		// passed in.
		LabelVO label=labels.get(position);
		// 将标签值传递给前页面
		Intent intent=new Intent(this,ActivityPublish.class);
		intent.putExtra("dimensionId", dimensionId);
		intent.putExtra("dimensionName", dimensionName);
		intent.putExtra("labelId", label.getLabelId());
		intent.putExtra("labelName", label.getLabel());
		setResult(RequestCodes.LABEL,intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the saved dimension id and submits loadTask again so the grid reflects it.
		if(requestCode==RequestCodes.LABEL && resultCode==RequestCodes.LABEL){
			loadDimension();
			executor.submit(loadTask);
		}
	}
	
	
	
}

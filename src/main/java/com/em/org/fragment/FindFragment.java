/*
 * Shows activities grouped by label as a row of radio-button tabs above a ViewPager, for a
 * platform dimension chosen from saved config, a stored default or a built-in fallback. loadLabels
 * shows a progress dialog and queues LoadLabelsTask; applyLabels hands the result to renderLabels,
 * which rebuilds the tabs and one list page per label. Each page has its own hint, list view,
 * adapter and data list in parallel lists sharing the label index, and pageViews is offset by one
 * for a leading default page. The DAO_PLATFORM_UPDATE flag triggers a full reload on resume and
 * selects the second tab.
 */
package com.em.org.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.base.BaseFragment;
import com.em.org.entity.Dimension;
import com.em.org.find.PlatformDefaultActivity;
import com.em.org.listview.XBaseListView;
import com.em.org.login.LoginActivity;
import com.em.org.model.ActivityBrevVO;
import com.em.org.model.LabelVO;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityListAdapter;
import unnamed.ConfigUtils;
import unnamed.Constants;
import unnamed.DataService;
import unnamed.DimensionService;
import unnamed.FindPagerAdapter;
import unnamed.LabelManager;
import unnamed.LoadLabelsTask;
import unnamed.LoadMorePageTask;
import unnamed.LoadPageTask;
import unnamed.LoadingDialog;
import unnamed.PageChangeListener;
import unnamed.PageItemClickListener;
import unnamed.PageRefreshListener;
import unnamed.PageScrollListener;
import unnamed.TabCheckedListener;

public class FindFragment extends BaseFragment {

	private MainActivity mainActivity;
    private NavigationFragment navigationFragment;

    @ViewInject(R.id.actionbar_title) private TextView titleView;
    @ViewInject(R.id.tabs_wrapper) private RelativeLayout tabContainer;
    @ViewInject(R.id.tabs_scroll) private HorizontalScrollView tabScroll;
    @ViewInject(R.id.tabs_group) private RadioGroup tabGroup;
    @ViewInject(R.id.pages) private ViewPager viewPager;
    @ViewInject(R.id.find_loading) private View loadingView;

    private PagerAdapter pagerAdapter; // 分页适配器
    /**
     * Pixel offset of the checked tab (index times tab width); other classes replace it through
     * setScrollOffset.
     */
    private float scrollOffset; // 滚动条位置

    private LayoutInflater layoutInflater;
    private ArrayList<LabelVO> labels;

    private ArrayList<RadioButton> tabButtons;
    private ArrayList<View> pageViews;
    private ArrayList<XBaseListView> pageListViews;

    private ArrayList<TextView> pageHints;
    private ArrayList<List<ActivityBrevVO>> pageData;
    private ArrayList<ActivityListAdapter> pageAdapters;
    private LoadingDialog progressDialog;
    private BitmapUtils bitmapUtils;
    private ExecutorService executor;
    private DataService handler;
    private LabelManager cacheStore;

    /**
     * Fallback used when neither the saved id nor the stored default yields a dimension.
     */
    private Integer defaultDimensionId = 2;
    private String defaultDimensionName = "北京大学";

    /**
     * Current dimension; loadDimension always sets the id and name together.
     */
    private Integer dimensionId = defaultDimensionId;
    private String dimensionName = defaultDimensionName;
    
    public static MainActivity getMainActivity(FindFragment findFragment) {
		return findFragment.mainActivity;
	}
    
   public static HorizontalScrollView getTabScroll(FindFragment findFragment) {
		return findFragment.tabScroll;
	}

   public static ViewPager getViewPager(FindFragment findFragment) {
	return findFragment.viewPager;
   }

   public static View getLoadingView(FindFragment findFragment) {
	return findFragment.loadingView;
   }
   
   public static void setScrollOffset(FindFragment findFragment, float scrollOffset) {
	   findFragment.scrollOffset = scrollOffset;
   }
   
  public static float getScrollOffset(FindFragment findFragment) {
	   return findFragment.scrollOffset;
  }
  
 public static ArrayList getLabels(FindFragment findFragment) {
	return findFragment.labels;
  }
  
 public static ArrayList getTabButtons(FindFragment findFragment) {
	return findFragment.tabButtons;
 }

 public static ArrayList getPageViews(FindFragment findFragment) {
	return findFragment.pageViews;
 }

 public static ArrayList getPageListViews(FindFragment findFragment) {
	return findFragment.pageListViews;
 }
  
 public static ArrayList getPageHints(FindFragment findFragment) {
	return findFragment.pageHints;
  }

 public static ArrayList getPageData(FindFragment findFragment) {
	return findFragment.pageData;
  }

 public static ArrayList getPageAdapters(FindFragment findFragment) {
	return findFragment.pageAdapters;
  }

 public static LoadingDialog getProgressDialog(FindFragment findFragment) {
	return findFragment.progressDialog;
 }
 
 public static DataService getHandler(FindFragment findFragment) {
	return findFragment.handler;
 }

 public static LabelManager getCacheStore(FindFragment findFragment) {
	return findFragment.cacheStore;
} 

 public static Integer getDimensionId(FindFragment findFragment) {
	return findFragment.dimensionId;
} 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated properly.
    	View view = inflater.inflate(R.layout.fragment_search, container, false);
    	mainActivity = (MainActivity) view.getContext();
    	navigationFragment = mainActivity.getNavigationFragment();
    	ViewUtils.inject(this, view); // 注入view
    	layoutInflater = inflater;
    	// Looked up again after injection and given the tab listener before services are created.
    	tabGroup = (RadioGroup)view.findViewById(R.id.tabs_group);
    	tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this, null));
    	// initServices must come first, because loadLabels uses the progress dialog and executor
    	// it creates.
    	initServices(); // 初始化
    	loadDimension();
    	loadLabels();
    	return view;
    }
    
    @OnClick({ R.id.actionbar_home, R.id.tab_platform })
    public void onViewClick(View view) {
    	switch(view.getId()) {
    	case R.id.actionbar_home:
    		// When redirectIfNotLoggedIn returns true the drawer is left alone.
    		if(LoginActivity.redirectIfNotLoggedIn(mainActivity)) return;
    		if(!navigationFragment.isDrawerOpen()) {
    			navigationFragment.openDrawer();
    		}
    		else navigationFragment.closeDrawer();
    		break;
    	case R.id.tab_platform:
    		startActivity(new Intent(mainActivity, PlatformDefaultActivity.class));
    		break;
    				
    	}
    }

    //----------------------------[平台默认显示处理]--------------------------------------
    public void loadDimension() {
    	// Three sources in order: the saved id (skipped when it equals Constants.NULL), then the
    	// service's default, then the built-in id and name. Whichever wins, its name becomes the
    	// title.
    	DimensionService dimensionService = new DimensionService();
    	Dimension dimension = null;
		int dimensionId = ConfigUtils.getIntValue("STR_PLATFORM_DIMENSION_ID");
    	
    	if(dimensionId != Constants.NULL) {
    		dimension = dimensionService.findById(dimensionId);
    		if(dimension != null) {
    			this.dimensionId = dimension.getDimensionId();
    			this.dimensionName = dimension.getName();
    		}
    	}
    	if(dimension == null) {
    		dimension = dimensionService.findDefault();
    		if(dimension != null) {
    			this.dimensionId = dimension.getDimensionId();
    			this.dimensionName = dimension.getName();
    		}
    	}
    	if(dimension == null) {
    		this.dimensionId = defaultDimensionId;
    		this.dimensionName = defaultDimensionName;
    	}
    	titleView.setText(dimensionName);
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// The flag is not cleared here; renderLabels removes it only when it checks the second
		// tab, so with fewer than two tabs it stays set.
		if(ConfigUtils.getBooleanValue("DAO_PLATFORM_UPDATE")) {
			initServices();
			loadDimension();
			loadLabels();
		}
	}
	
	/**
	 * loadLabels replaces labels with an empty list that renderLabels later swaps out, so zero
	 * means no labels have arrived or none exist.
	 */
	public void refreshIfEmpty() {
		if(labels.size()==0) loadLabels();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both image caches are emptied on every pause, so images are loaded again after resuming.
		if(bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearDiskCache();
		}
	}
	
	/**
	 * Creates fresh service objects on every call; onResume repeats it when a reload is flagged.
	 */
	private void initServices() {
		executor = AppContext.getInstance().getExecutorService();
		handler = AppContext.getInstance().getDataService();
		cacheStore = new LabelManager();
		progressDialog = LoadingDialog.create(mainActivity);
		bitmapUtils = new BitmapUtils(mainActivity);
		bitmapUtils.configDefaultLoadingImage(R.drawable.ic_default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.login_heading);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(true);
	}
	
	private void loadLabels() {
		progressDialog.show();
		// Empties labels at once, so refreshIfEmpty sees zero until renderLabels installs the
		// result.
		labels = new ArrayList<LabelVO>();
		executor.submit(new LoadLabelsTask(this));
	}
	
	public static void applyLabels(FindFragment findFragment,
			ArrayList labels) {
		findFragment.renderLabels(labels);
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" }) 
	private void renderLabels(ArrayList<LabelVO> labels) {
		// Every per-page list is recreated and the tab group and pager are emptied, so each call
		// rebuilds from nothing.
		tabButtons = new ArrayList<RadioButton>();
		this.labels = labels;
		//adapter data
		pageViews = new ArrayList<View>();
		pageListViews = new ArrayList<XBaseListView>();
		pageAdapters = new ArrayList<ActivityListAdapter>();
		pageData = new ArrayList<List<ActivityBrevVO>>();
		pageHints = new ArrayList<TextView>();
		tabGroup.removeAllViews();
		viewPager.removeAllViews();
		// The default page goes first, so pageViews holds one more view than there are labels;
		// label i's page is at index i+1.
		pageViews.add(layoutInflater.inflate(R.layout.viewpage_default, null));
		
		RadioButton textView;
		for (int i = 0; i < labels.size(); i++) {
			pageData.add(new ArrayList<ActivityBrevVO>());
			LabelVO label = labels.get(i);
			textView = (RadioButton)layoutInflater.inflate(R.layout.tab_single, null);
			textView.setGravity(Gravity.CENTER);
			// Every tab gets the same fixed width, which computeTabOffset relies on.
			textView.setWidth((int)getResources().getDimension(R.dimen.tabs_length));
			textView.setText(label.getLabel());
			textView.setTextSize(16);
			textView.setTextColor(getResources().getColor(R.color.tabs_text_color));
			tabGroup.addView(textView);
			tabButtons.add(textView);
			// addPage appends to pageHints, pageAdapters, pageListViews and pageViews, keeping
			// index i in step with tabButtons and pageData.
			addPage(i);
		}
		pagerAdapter = new FindPagerAdapter(this, null);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this, null));
		pagerAdapter.notifyDataSetChanged();
		// With the update flag and at least two tabs, the second tab is checked and the flag
		// removed; otherwise the first. With no labels, no tab is checked.
		if(tabButtons.size() != 0) { 
		if(ConfigUtils.getBooleanValue("DAO_PLATFORM_UPDATE") && tabButtons.size() > 1) {
			tabButtons.get(1).setChecked(true);
			ConfigUtils.removeValue("DAO_PLATFORM_UPDATE");
		} else tabButtons.get(0).setChecked(true);
		}
		// Computed after a tab is checked, so it reflects that tab; it is 0 when none is checked.
		scrollOffset = computeTabOffset();
	}


	@SuppressLint("InflateParams") public void addPage(int index) {
		// This list belongs only to the new adapter; pageData gets its own entry in renderLabels.
		final ArrayList<ActivityBrevVO> data = new ArrayList<ActivityBrevVO>();
		final View v = layoutInflater.inflate(
					R.layout.viewpage_activities, null);
		TextView hint = (TextView) v.findViewById(R.id.hint);
		pageHints.add(hint);
		XBaseListView listview = (XBaseListView) v.findViewById(R.id.activity_list);
		ActivityListAdapter adapter = new ActivityListAdapter(mainActivity, data); // 将数据加载到界面
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		adapter.setBitmapUtils(bitmapUtils); // 设置下载图片工具
		pageAdapters.add(adapter);
		pageListViews.add(listview);
		pageViews.add(v);
		// Each listener is given this page's index.
		listview.setXListViewListener(new PageRefreshListener(this, index));
		listview.setOnScrollListener(new PageScrollListener(this, listview, index));
		listview.setOnItemClickListener(new PageItemClickListener(this, index));
	}

	
	public void loadPage(int index, Integer number) {
		// index picks the label whose id is sent and must be below labels.size().
		Integer labelId = labels.get(index).getLabelId(); //获取label代码
		executor.submit(new LoadPageTask(this, labelId, number, index));
	}

	public void setHintVisibility(TextView hint, int index) {
		// Only index 0 shows the hint; every other index hides it and frees its space.
		if(index == 0) hint.setVisibility(View.VISIBLE);
		else hint.setVisibility(View.GONE);
	}



	public void loadMorePage(int index, Integer number) {
		Integer labelId = labels.get(index).getLabelId();
		// Passes this page's entry from pageData along with the label id and the number.
		List<ActivityBrevVO> dataList = pageData.get(index); // 获取数据list
		executor.submit(new LoadMorePageTask(this, labelId, number, index, dataList));
	}



	public static float getTabOffset(FindFragment findFragment) {
		return findFragment.computeTabOffset();
	}
	
	/**
	 * Multiplies the first checked tab's index by the tab width; with 100 px tabs, the third tab
	 * (index 2) gives 200.
	 */
	private float computeTabOffset() {
		float offset = 0;
		for (int i = 0; i < tabButtons.size(); i++) {
			if (tabButtons.get(i).isChecked()) {
				offset = i * getResources().getDimension(R.dimen.tabs_length);
				break;
			}
		}
		return offset;
	}

}

/*
 * Searches Dimension entries as the user types and acts on the chosen result. A SearchTextWatcher
 * on the input and a SearchRunnable posted after 200 ms drive the searching, and each search goes
 * through submitSearch, which queues a SearchTask on the app-wide executor. The static accessors
 * give those helper classes this activity's views, adapter, handler, label manager and dimensions
 * list, and setDimensions replaces the list that row clicks read from. What a selection does
 * depends on the fromType extra: for DIMENSION_SELECT the choice is returned to the caller,
 * otherwise it is saved locally and MainActivity is started.
 */
package com.em.org.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.activity.ActivityPlatformLabel;
import com.em.org.entity.Dimension;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import unnamed.ActivityHelper;
import unnamed.ConfigUtils;
import unnamed.DataService;
import unnamed.DimensionService;
import unnamed.DimensionResultAdapter;
import unnamed.LabelManager;
import unnamed.RequestCodes;
import unnamed.SearchRunnable;
import unnamed.SearchTask;
import unnamed.SearchTextWatcher;

@ContentView(R.layout.platform_search)
public class PlatformSearchActivity extends Activity {
	
	@ViewInject(R.id.text_searchInput)
	private EditText searchInput;
	
	@ViewInject(2131362264)
	private ListView resultList;

	@ViewInject(R.id.text_status)
	private TextView statusText;
	
	private DimensionResultAdapter adapter;
	
	private String userId;
	
	private ExecutorService executor; 
	
	private DataService handler;
	
	private LabelManager searchHelper;
	
	private DimensionService dao;
	
	private ArrayList<Dimension> dimensions;
    
    /**
     * Defaults to 0 when the starting intent carries no fromType extra; it is compared with
     * RequestCodes.DIMENSION_SELECT when a row is tapped.
     */
    private Integer fromType = 0;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ActivityHelper.initWithResource(this, 2131165188);
		initData();
        initViews();
	}
	
	public void initData() {
		userId = AppContext.getCurrentUserId();
		executor = AppContext.getInstance().getExecutor();
		handler = AppContext.getInstance().getHandler();
		searchHelper = new LabelManager();
		dao = new DimensionService();
		// Starts empty, so onResultSelected has a list to read before any search result is stored
		// through setDimensions.
		dimensions = new ArrayList<Dimension>();
		fromType = getIntent().getIntExtra("fromType", 0);
	}
	
	public void initViews() {
		SparseArray<Dimension> array = new SparseArray<Dimension>();
		adapter = new DimensionResultAdapter(this, array);
		resultList.setAdapter(adapter);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
        handler.postDelayed(new SearchRunnable(this),200);
	}
	
    @OnItemClick(2131362264)
    public void onResultSelected(AdapterView<?> adapter, View view, int pos, long id) {
    	// pos indexes dimensions directly, so the list stored through setDimensions must be in the
    	// same order as the adapter's rows.
    	Dimension dimension = dimensions.get(pos);
        
    	if (fromType == RequestCodes.DIMENSION_SELECT) {
    		dimension.setMe(userId);
			dao.markDefault(dimension.getDimensionId());
			dao.save(dimension);
			
	    	ConfigUtils.put("STR_PLATFORM_DIMENSION_ID", dimension.getDimensionId());
	        ConfigUtils.put("DAO_PLATFORM_UPDATE", true);
	        
	        Intent data = new Intent(this, ActivityPlatformLabel.class);
	        data.putExtra("dimensionId", dimension.getDimensionId());
	        // DIMENSION_SELECT also serves as the result code; the intent only carries dimensionId
	        // back to the caller, and its target class is not launched here.
	        setResult(RequestCodes.DIMENSION_SELECT, data);
		} else {
			// Looks up the stored copy: an unknown dimension is saved as non-default for the
			// current user, and a stored one is marked default only if it is not already.
			Dimension tempDimension = dao.findById(dimension.getDimensionId());
			if (tempDimension == null) {
				dimension.setIsdefault(false);
				dimension.setMe(userId);
				dao.save(dimension);
			} else {
				if (!tempDimension.getIsdefault()) {
					dao.markDefault(tempDimension.getDimensionId());
					dao.save(tempDimension);
				}
			}
			
	        ConfigUtils.put("DAO_PLATFORM_UPDATE", true);
	        ConfigUtils.put("STR_PLATFORM_DIMENSION_ID", dimension.getDimensionId());
	        startActivity(new Intent(this, MainActivity.class));	
		}       
        // Both branches hide the keyboard before finishing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        finish();	
    }
	
	@OnClick({ 2131361976 })
	public void onButtonClick(View v) {
		switch (v.getId()) {
			case 2131361976:
				// The close button hides the keyboard before finishing, the same way a result
				// selection does.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				finish();
				break;
				
			default:
				break;
		}
	}
	
	public static EditText getSearchInput(PlatformSearchActivity activity) {
		return activity.searchInput;
	}
	
	public static void setDimensions(PlatformSearchActivity activity, ArrayList<Dimension> dimensions) {
		activity.dimensions = dimensions;
	}
	
	public static ArrayList<Dimension> getDimensions(PlatformSearchActivity activity) {
		return activity.dimensions;
	}
	
	public static ListView getResultList(PlatformSearchActivity activity) {
		return activity.resultList;
	}
	
	public static DimensionResultAdapter getAdapter(PlatformSearchActivity activity) {
		return activity.adapter;
	}

	public static TextView getStatusText(PlatformSearchActivity activity) {
		return activity.statusText;
	}
	
	public static LabelManager getSearchHelper(PlatformSearchActivity activity) {
		return activity.searchHelper;
	}
	
	public static DataService getHandler(PlatformSearchActivity activity) {
		return activity.handler;
	}
	
	public static void runSearch(PlatformSearchActivity activity, String input) {
		activity.submitSearch(input);
	}
	
	/**
	 * Each search gets its own new SparseArray, which is passed with the input to a SearchTask run
	 * on the shared executor.
	 */
	private void submitSearch(String input) {
		SparseArray<Dimension> array = new SparseArray<Dimension>();
		executor.submit(new SearchTask(this, input, array));
	}

}

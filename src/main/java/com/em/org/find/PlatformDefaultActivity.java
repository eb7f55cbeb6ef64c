/*
 * Lets the user pick a default Dimension. The current selection, if DimensionService reports one,
 * is shown at the top with its name, poster and content, and a list from the same service appears
 * below it. Tapping a row stores that dimension as the default for the current user, records its
 * id and an update flag in ConfigUtils, and closes the screen. The fill_setting button clears the
 * stored id but still sets the flag, and tapping the search box opens PlatformSearchActivity.
 * bindSelected must run before initList, because it creates the dao that initList uses.
 */
package com.em.org.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.Dimension;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.ConfigUtils;
import unnamed.DimensionAdapter;
import unnamed.DimensionService;
import unnamed.ListUtils;

@ContentView(R.layout.platform_default)
public class PlatformDefaultActivity extends Activity {

	@ViewInject(R.id.text_name)
	private TextView nameText;
	
	@ViewInject(R.id.text_searchInput)
	private EditText searchBox;
	
	@ViewInject(R.id.text_content)
	private TextView contentText;

	@ViewInject(R.id.layout_selected)
	private LinearLayout selectedLayout;

	@ViewInject(R.id.image_poster)
	private ImageView posterImage;
	
	@ViewInject(R.id.list_dimension)
	private ListView dimensionList;
	
	private Dimension selectedDimension;
	
	private DimensionAdapter adapter;
	
	private ArrayList<Dimension> dimensions;
	
	private String userId;
	
	private DimensionService dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.init(this);
		// Injection fills the @ViewInject fields and applies the @ContentView layout, so it has to
		// come before bindSelected and initList, which use those views.
		ViewUtils.inject(this);
		AppContext.getInstance().addActivity(this);
		bindSelected();
		initList();
	}

	public void bindSelected() {
		userId = AppContext.getCurrentUserId();
		dao = new DimensionService();
		selectedDimension = dao.getSelected();
		if (selectedDimension == null) {
			selectedLayout.setVisibility(View.GONE);
		} else {
			selectedLayout.setVisibility(View.VISIBLE);
			this.nameText.setText(selectedDimension.getName());
			// The same drawable is shown while the poster loads and if loading fails.
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.configDefaultLoadingImage(R.drawable.home_tab_centre_pressed);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.home_tab_centre_pressed);
			bitmapUtils.display(this.posterImage, selectedDimension.getPoster());
			// Blank content leaves the text view as the layout defines it.
			if (!StringUtils.isBlank(selectedDimension.getContent())) {
				contentText.setText(selectedDimension.getContent());
			}			
		}
	}

	public void initList() {
		
		dimensions = dao.getDimensions(6);
		SparseArray<Dimension> array = new SparseArray<Dimension>();
		
		// Keys 0..n-1 match list positions, so a row's position indexes dimensions directly; for
		// three results the keys are 0, 1 and 2.
		for (int i = 0; i < dimensions.size(); i++) {
			array.put(i, dimensions.get(i));
		}
		
		adapter = new DimensionAdapter(this, array);
		dimensionList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ListUtils.adjustHeight(dimensionList);
	}

	@OnItemClick(R.id.list_dimension)
	public void onDimensionSelected(AdapterView<?> adapter, View view, int pos, long id) {
		Dimension dimension = dimensions.get(pos);
		dimension.setMe(this.userId);
		dao.markDefault(dimension.getDimensionId());
		dao.save(dimension);
		// The flag and the id are written before finish(), so they are in place once this screen
		// closes.
		ConfigUtils.put("DAO_PLATFORM_UPDATE", true);
		ConfigUtils.put("STR_PLATFORM_DIMENSION_ID", dimension.getDimensionId());
		finish();	
	}

	@OnClick({ R.id.fill_setting, R.id.back_btn, R.id.text_searchInput })
	public void onButtonClick(View v) {
		
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
				
			case R.id.fill_setting:
				// Removes the stored id but still raises the update flag, so a change is recorded
				// with no dimension id.
				ConfigUtils.remove("STR_PLATFORM_DIMENSION_ID");
				ConfigUtils.put("DAO_PLATFORM_UPDATE", true);
				finish();
				break;
				
			case R.id.text_searchInput:
				startActivity(new Intent(this, PlatformSearchActivity.class));
				break;
				
			default:
				break;
		}
	}

}

/*
 * Grid of picked images that adds an add-button cell after the data rows. bind stores the data,
 * path list, adapter and position, rebuilds items through fillItems, and passes items and
 * photoPaths to the adapter. It then clears the selector and attaches the adapter. setItems only
 * forwards to bind. refresh rebuilds items from the current data and notifies the adapter, so it
 * needs an earlier bind to have set items, data and adapter.
 */
package com.em.org.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.em.org.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ImagePickerAdapter;

public class GridImageView extends MyGridView {

	public static final String KEY_TEXT = "text";

	public static final String KEY_PHOTO = "photo";

	/**
	 * fillItems clears and refills this same list object rather than creating a new one.
	 */
	protected List<HashMap<String, String>> items;

	/**
	 * 数据源
	 */
	protected ArrayList<HashMap<String, String>> data;

	/**
	 * 图片 Path 列表。
	 */
	protected ArrayList<String> photoPaths;

	protected boolean selectMode = false;

	protected int columnCount = 0;

	protected int maxCount = 5;

	protected int position = -1;

	protected ImagePickerAdapter adapter;

	protected Context context;

	public GridImageView(Context context) {
		super(context);

	}

	public GridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ArrayList<HashMap<String, String>> getData() {
		return data;
	}

	/**
	 * Replaces only the source rows; the shown cells are not rebuilt until refresh or bind runs.
	 */
	public void setData(ArrayList<HashMap<String, String>> data) {
		this.data = data;
	}

	public void bind(ArrayList<HashMap<String, String>> data, ArrayList<String> photoPaths, ImagePickerAdapter adapter, int position) {
		this.data = data;
		this.photoPaths = photoPaths;
		this.adapter = adapter;
		this.position = position;
		items = new ArrayList<HashMap<String, String>>();
		fillItems(position);
		adapter.setData(items, this.photoPaths);
		// A ColorDrawable of colour 0 is fully transparent, so tapped cells get no highlight.
		setSelector(new ColorDrawable(0));
		setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/** The same as bind: ActivityComment fills the grid through this name. */
	public void setItems(ArrayList<HashMap<String, String>> data, ArrayList<String> photoPaths, ImagePickerAdapter adapter, int position) {
		bind(data, photoPaths, adapter, position);
	}

	/**
	 * Copies every data row into items, then appends a row whose KEY_PHOTO is "people_add" while
	 * the count is under ImagePickerAdapter.MAX_COUNT. For example, if MAX_COUNT were 5, two
	 * photos give three cells, and five photos give five cells with no add cell.
	 */
	protected void fillItems(int position) {
		items.clear();
		for (int i = 0; i < data.size(); i++) {
			items.add(data.get(i));
		}
		// 最后加上添加按钮
		if (items.size() < ImagePickerAdapter.MAX_COUNT) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put(KEY_PHOTO, "people_add");
			items.add(row);
		}
	}

	public void refresh() {
		fillItems(this.position);
		adapter.notifyDataSetChanged();
	}
}

/*
 * A grid view that shows a list of string maps through a TagAdapter supplied from outside.
 * bindData stores the source list and the adapter, then copies every source entry into a separate
 * list that the adapter displays. It also attaches the adapter with a transparent selector.
 * refresh later recopies the source into that same list and notifies the adapter, so bindData must
 * run before refresh.
 */
package com.em.org.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.em.org.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.TagAdapter;

public class TagEasyGridView extends MyGridView {
	protected TagAdapter adapter;
	protected List<HashMap<String, String>> filteredData;
	protected ArrayList<HashMap<String, String>> sourceData;
	public static final String USER_NAME_KEY = "username";
	public static final String USER_PHOTO_KEY = "userphoto";
	protected boolean multiChoice = false;
	protected int selectedIndex = 0;
	protected int maxCount = 5;
	protected Context context;
	protected boolean selected;
	protected int position = -1;

	public TagEasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TagEasyGridView(Context context) {
		super(context);
	}

	public TagEasyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArrayList<HashMap<String, String>> getData() {
		return sourceData;
	}

	/**
	 * Only swaps the source reference; the grid shows none of it until refresh copies it over.
	 */
	public void setData(ArrayList<HashMap<String, String>> sourceData) {
		this.sourceData = sourceData;
	}

	public void bindData(ArrayList<HashMap<String, String>> sourceData,
			TagAdapter adapter) {
		this.sourceData = sourceData;
		this.adapter = adapter;
		this.filteredData = new ArrayList<HashMap<String, String>>();
		refreshFiltered();
		adapter.setItems(filteredData);
		this.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears and refills the same list object handed to the adapter in bindData, so the adapter
	 * sees the new entries without being given a new list.
	 */
	protected void refreshFiltered() {
		filteredData.clear();
		for (int i = 0; i < sourceData.size(); i++) {
			filteredData.add(sourceData.get(i));
		}
	}

	public void refresh() {
		refreshFiltered();
		adapter.notifyDataSetChanged();
	}

}

/*
 * A GridView that lays out the tag picker. bindTags stores the adapter and tag list, gives the
 * list to the adapter and attaches the adapter. onMeasure makes the grid report the full height of
 * all its rows instead of a fixed height.
 */
package com.em.org.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.em.org.entity.ScheduleTag;

import java.util.ArrayList;

import unnamed.ScheduleTagAdapter;

/**
 * 用于显示用户输入界面的标签选择表格控件
 *
 */
public class ScheduleTagGridView extends GridView {

	private ScheduleTagAdapter adapter; // 标签适配器
	private ArrayList<ScheduleTag> tags; // 数据

	public ScheduleTagGridView(Context context) {
		super(context);
	}
	
	public ScheduleTagGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScheduleTagGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 通过设置高度和列的数目，实现控件的动态添加的子控件的高度调整
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	public ArrayList<ScheduleTag> getTags() {
		return tags;
	}
	
	public void bindTags (ScheduleTagAdapter adapter, ArrayList<ScheduleTag> tags) {
		this.adapter = adapter;
		this.tags = tags;
		this.adapter.setTags(tags);
		// A transparent selector removes the default highlight drawn behind a pressed tag.
		setSelector(new ColorDrawable(Color.TRANSPARENT)); // 选择不同的标签时，有个相应
		setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
	}
	
	public ScheduleTagAdapter getTagAdapter() {
		return this.adapter;
	}

	@Override
	public ListAdapter getAdapter() {
		return getTagAdapter();
	}
	
	

}

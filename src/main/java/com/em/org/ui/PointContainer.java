/*
 * Keeps a static map from view id to view, so red-point markers can be shown or hidden by id from
 * anywhere. Initializer looks each id up under a parent view and stores it. show and hide do
 * nothing for an id that was never added or was not found.
 */
package com.em.org.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 小红点管理器
 *
 */
public class PointContainer {
	private static HashMap<Integer, View> pointMap = new HashMap<Integer, View>();

	private PointContainer(){

	}
	
	public static void show(int id){
		View v = pointMap.get(id);
		if(v != null){
			v.setVisibility(View.VISIBLE);
		}
	}

	
	public static void hide(int id){
		View v = pointMap.get(id);
		if(v != null){
			v.setVisibility(View.GONE);
		}
	}
	
	
	public static class Initializer{
		private ViewGroup vg = null;
		
		public Initializer(ViewGroup parentView){
			vg = parentView;
		}
		
		public Initializer add(int id){
			View v = vg.findViewById(id);
			pointMap.put(id, v);
			
			return this;
		}
		
		/**
		 * Drops the parent reference, so any later add on this Initializer fails with a
		 * NullPointerException.
		 */
		public void commit(){
			vg = null;
		}
	}
}

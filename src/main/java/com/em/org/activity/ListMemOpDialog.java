/*
 * FrameLayout used as an in-place menu panel. The constructor empties the given parent, adds
 * itself to it, inflates include_member_operation as its child, and hands the ll_layout view plus
 * the parent to MemberMenuController. show, hide and isShowing all work on the parent's
 * visibility, which starts as GONE, while dismiss is left to the controller.
 */
package com.em.org.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.em.org.R;

import unnamed.MemberMenuController;

public class ListMemOpDialog extends FrameLayout {

	private MemberMenuController memberMenu;

	private ViewGroup parentView;

	public boolean isShowing() {
		return parentView.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		parentView.setVisibility(View.GONE);
	}

	public void show() {
		parentView.setVisibility(View.VISIBLE);
	}

	@SuppressLint("InflateParams")
	public ListMemOpDialog(Context context, AttributeSet atts, ViewGroup parentView) {
		super(context, atts);
		this.parentView = parentView;
		// Earlier children of parentView are removed, so after this it holds only this panel.
		parentView.removeAllViews();
		parentView.addView(this);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.include_member_operation, null);
		LinearLayout menuView = (LinearLayout) dialogView.findViewById(R.id.ll_layout);
		memberMenu = new MemberMenuController(menuView, parentView);
		addView(dialogView);
		setFocusable(true);
		parentView.setVisibility(View.GONE);
	}

	public ViewGroup getParentView() {
		return parentView;
	}
	
	public void dismiss(){
		memberMenu.dismiss();
	}
}

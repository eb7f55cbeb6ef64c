/*
 * Slides the tab indicator when the ViewPager selects a page, and shows the selected tab's item
 * count plus "人" in the title's right text. The slide runs from the offset of the activity's
 * currentTab to the offset of the new page. The offsets are multiples of tabWidth read once in the
 * constructor.
 */
package com.em.org.notice;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class FeedbackActivity$MyOnPageChangeListener implements
		OnPageChangeListener{
	final FeedbackActivity activity;
	int offset1;
	int offset2;
	public FeedbackActivity$MyOnPageChangeListener(FeedbackActivity actity){
		this.activity = actity;
		// Example: a tabWidth of 100 gives offsets 100 and 200, so moving from tab 0 to page 2
		// animates x from 0 to 200.
		offset1 = activity.tabWidth;
		offset2 = offset1*2;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		

	}

	@Override
	public void onPageSelected(int arg0) {
		Animation animation = null;
		switch (arg0) {
		case 0:
			if (activity.currentTab == 1 ) {
				animation = new TranslateAnimation(offset1, 0, 0,0);
			}else if (activity.currentTab == 2) {
				animation = new TranslateAnimation(offset2, 0, 0,0);
			}
			activity.setRightTvText(FeedbackActivity.getFirstTabItems(activity).size()+"人");
			break;
		case 1:
			if (activity.currentTab == 0) {
				animation = new TranslateAnimation(0, offset1, 0, 0);
			}else if (activity.currentTab == 2) {
				animation = new TranslateAnimation(offset2, offset1,0, 0);
			}
			activity.setRightTvText(FeedbackActivity.getSecondTabItems(activity).size()+"人");
			break;
		case 2:
			if (activity.currentTab == 0) {
				animation = new TranslateAnimation(0, offset2, 0, 0);
			}else if (activity.currentTab == 1){
				animation = new TranslateAnimation(offset1, offset2, 0,0);
			}
			activity.setRightTvText(FeedbackActivity.getThirdTabItems(activity).size()+"人");
			break;
		}
		// currentTab is stored before the animation starts, so the next selection starts from this
		// page's offset.
		FeedbackActivity.setCurrentTab(activity,arg0);
		// fillAfter keeps the indicator at its end position after the 300 ms slide.
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.indicatorView.startAnimation(animation);

	}

}

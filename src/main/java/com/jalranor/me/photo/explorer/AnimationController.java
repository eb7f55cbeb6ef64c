/*
 * Builds a list entry animation in which every child fades in over 300 ms while sliding down 500
 * ms from one own height above its place. The controller staggers the children so they appear one
 * after another.
 */
package com.jalranor.me.photo.explorer;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationController {
	/**
	 * 获取列表进入动画控制器
	 * @return 布局动画控制器
	 */
	public LayoutAnimationController getListAnim() {
		AnimationSet set = new AnimationSet(true);
		// 透明度变化动画
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(300);
		set.addAnimation(animation);
		// 由上到下的缓冲变化动画
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);
		
		// The set lasts as long as its longest part, 500 ms, so a delay of 0.5 starts each child
		// 250 ms after the one before.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		return controller;
	}
}

/*
 * First splash guide page. It inflates its layout and, once the view exists, plays the same item
 * animation on a center image and then on five module images in a staggered sequence. It returns 0
 * and an empty array for the base-class lookups.
 */
package com.em.org.ui.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.em.org.R;

public class FirstGuideFragment extends BaseGuideFragment {

    final long ANIMATION_DURATION = 500L;

    final long ANIMATION_OFFSET = 200L;

    /**
     * Order in this array, not the numbering in the ids, sets the stagger, so module3 animates
     * second.
     */
    private int[] mAnimationViewIds1 = {

            R.id.iv_module1,
            R.id.iv_module3,
            R.id.iv_module2,
            R.id.iv_module4,
            R.id.iv_module5,

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_splash_first, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Animation animCenter = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        animCenter.setDuration(ANIMATION_DURATION);
        view.findViewById(R.id.iv_center).startAnimation(animCenter);

        for(int i = 0; i < mAnimationViewIds1.length; i ++) {

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
            animation.setDuration(ANIMATION_DURATION);
            // Each module waits out the center animation's 500 ms, then 200 ms more per index:
            // index 0 starts at 500 ms and index 4 at 1300 ms.
            animation.setStartOffset(ANIMATION_DURATION + i * ANIMATION_OFFSET);
            view.findViewById(mAnimationViewIds1[i]).startAnimation(animation);
        }

    }

    @Override
    public int getRootViewId() {
        return 0;
    }

    @Override
    public int[] getChildViewIds() {
        return new int[0];
    }
}

/*
 * Third splash guide page with four time-of-day pictures. The activity fades them out with onLeave
 * before running a button's action, and fades them back in with onBack when it resumes on this
 * page. Both methods return early while the fragment is not attached, and getLeaveDelay tells the
 * caller how long to wait for the fade-out.
 */
package com.em.org.ui.splash;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.em.org.R;

public class ThirdGuideFragment extends BaseGuideFragment {


    final long ANIMATION_DURATION = 500L;

    /**
     * Kept from onCreateView so onBack and onLeave can find the pictures.
     */
    View root = null;

    int[] viewIds = {

            R.id.iv_morning,
            R.id.iv_noon,
            R.id.iv_afternoon,
            R.id.iv_night, };

    /**
     * Parallel to viewIds: index i gives the fade-out used for picture i.
     */
    int[] fadeOutAnims = {

            R.anim.splash_guide_fade_out_morning,
            R.anim.splash_guide_fade_out_noon,
            R.anim.splash_guide_fade_out_afternoon,
            R.anim.splash_guide_fade_out_night,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_guide_third, container, false);
        return root;
    }

    @Override
    public int[] getChildViewIds() {
        return new int[0];
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_guide_third;
    }

    public void onBack() {
        if (getActivity() == null) {
            return;
        }
        for (int i = 0; i < viewIds.length; i ++) {
            View v = root.findViewById(viewIds[i]);
            // Made visible before the alpha animator runs, since onLeave leaves each picture
            // INVISIBLE.
            v.setVisibility(View.VISIBLE);
            ObjectAnimator oa = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f).setDuration(ANIMATION_DURATION);
            oa.start();
        }
    }

    public void onLeave() {

        if (getActivity() == null) {
            return;
        }

        for (int i = 0; i < viewIds.length; i ++) {
            final View v = root.findViewById(viewIds[i]);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), fadeOutAnims[i]);
            anim.setDuration(ANIMATION_DURATION);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden before clearAnimation so that removing the animation does not bring
                    // the picture back on screen.
                    v.setVisibility(View.INVISIBLE);
                    v.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(anim);
        }

    }

    public long getLeaveDelay() {
        // Matches ANIMATION_DURATION, so the waiting action starts as the fade-outs finish.
        return 500L;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

/*
 * Shows three activity lists in a ViewPager under a row of three text tabs with a sliding cursor
 * image, plus a button that opens the event editor. onCreateView binds the views, sizes the cursor
 * in initTab and then builds the pager in initViewPager. That order matters because
 * TabChangeListener reads bmpW when it is created. Tab clicks only move the pager; the page
 * listener then recolours the tabs and slides the cursor, keeping currIndex as the page the cursor
 * sits on.
 */
package com.em.org.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.em.org.R;
import com.em.org.ui.event.EventEditActivity;
import com.em.org.ui.find.FindSonFragment;
import com.em.org.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 找活动
 */
public class FindFragment extends Fragment {

    @Bind(R.id.iv_cursor)
    ImageView ivCursor;
    @Bind(R.id.tab_action_keep)
    TextView tabActionKeep;
    @Bind(R.id.tab_action_near)
    TextView tabActionNear;
    @Bind(R.id.tab_action_all)
    TextView tabActionAll;
    @Bind(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Cursor width in pixels: one third of the screen width after removing 48dp on each side.
     */
    private int bmpW;
    /**
     * Left offset of the cursor; it stays 0 in this class, so the cursor stops are 0, bmpW and 2 *
     * bmpW.
     */
    private int offset = 0;
    private int currIndex;

    private ArrayList<Fragment> listFragments;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRoot = inflater.inflate(R.layout.activity_fragment_find_main, container, false);
        ButterKnife.bind(this, vRoot);
        initTab();
        initViewPager();
        return vRoot;
    }

    private void initTab() {
        // Example: on a 1080 px wide screen where 48dp comes to 144 px, bmpW = (1080 - 288) / 3 =
        // 264.
        bmpW = (ScreenUtil.getScreenWidth(getActivity())
                - ScreenUtil.dip2px(getContext(), 48) * 2) / 3;

        ViewGroup.LayoutParams layoutParams = ivCursor.getLayoutParams();
        layoutParams.width = bmpW;
        ivCursor.setLayoutParams(layoutParams);

        Matrix matrix = new Matrix();
        // Places the cursor image at offset, the stop for page 0.
        matrix.postTranslate(offset, 0);
        ivCursor.setImageMatrix(matrix);
    }

    private void initViewPager() {
        listFragments = new ArrayList<>();
        // Pages in order: 0 is the all tab, 1 the near tab, 2 the keep tab, matching the indices
        // used in onClick and onPageSelected.
        listFragments.add(FindSonFragment.newInstance(2));
        listFragments.add(FindSonFragment.newInstance(1));
        listFragments.add(FindSonFragment.newInstance(0));
        // The child fragment manager is used because the pages live inside this fragment.
        vpContent.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        vpContent.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so the initial selection does not animate
        // and currIndex is set to 0 here to match the new view.
        currIndex = 0;
        vpContent.addOnPageChangeListener(new TabChangeListener());
    }

    /**
     * Serves pages straight from listFragments, so the pager's count and order follow that list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // initViewPager builds a new list on the next onCreateView, so clearing this one loses
        // nothing needed later.
        listFragments.clear();
    }

    class TabChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Computed once when the listener is built, from the bmpW set by initTab. With offset 0
         * and bmpW 264, one = 264 and two = 528, the x positions for pages 1 and 2.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Each case colours the selected tab with tab_active and the others with view_title.
            // It then slides the cursor from the stop of currIndex to the stop of the new page.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    tabActionAll.setTextColor(getResources().getColor(R.color.tab_active));
                    tabActionNear.setTextColor(getResources().getColor(R.color.view_title));
                    tabActionKeep.setTextColor(getResources().getColor(R.color.view_title));
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    break;
                case 1:
                    tabActionKeep.setTextColor(getResources().getColor(R.color.view_title));
                    tabActionAll.setTextColor(getResources().getColor(R.color.view_title));
                    tabActionNear.setTextColor(getResources().getColor(R.color.tab_active));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    break;
                case 2:
                    tabActionNear.setTextColor(getResources().getColor(R.color.view_title));
                    tabActionKeep.setTextColor(getResources().getColor(R.color.tab_active));
                    tabActionAll.setTextColor(getResources().getColor(R.color.view_title));
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    break;
            }
            // currIndex is updated here so the next selection animates from this page's stop.
            currIndex = arg0;
            // setFillAfter keeps the cursor at the end position after the 300 ms slide, since the
            // animation does not move the view itself.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivCursor.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @OnClick({R.id.rl_action_add, R.id.tab_action_all, R.id.tab_action_near, R.id.tab_action_keep})
    public void onClick(View view) {
        // Tab clicks only change the pager page; the page listener then handles the colours and
        // the cursor.
        switch (view.getId()) {
            case R.id.tab_action_all:
                vpContent.setCurrentItem(0);
                break;
            case R.id.tab_action_near:
                vpContent.setCurrentItem(1);
                break;
            case R.id.tab_action_keep:
                vpContent.setCurrentItem(2);
                break;
            case R.id.rl_action_add:
                // Opens the event editor with EVENT_TYPE 1 and ACTION_TYPE 0 as extras.
                startActivity(new Intent(getContext(), EventEditActivity.class)
                        .putExtra("EVENT_TYPE", 1)
                        .putExtra("ACTION_TYPE", 0)
                );
                break;
            default:
                break;
        }
    }
}

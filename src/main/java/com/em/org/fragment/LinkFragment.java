/*
 * Shows a two-tab screen. The tab bar is a RadioGroup of two RadioButtons, and the pages are an
 * OrgFragment at index 0 and a FriendFragment at index 1, held as child fragments in a ViewPager.
 * onCreateView injects the annotated views with xUtils, takes the drawer fragment from the host
 * MainActivity and then builds the tabs in initViews. The radio-check and page-change listeners
 * are built with this fragment and reach its private indicator, radio buttons, animations and
 * selected index through the static accessors. onResume reloads the organisation tab once when the
 * static needRefresh flag is set, and shows the action bar if it is hidden.
 */
package com.em.org.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.em.org.MainActivity;
import com.em.org.R;
import com.em.org.base.BaseFragment;
import com.em.org.fragment.link.FriendFragment;
import com.em.org.fragment.link.OrgFragment;
import com.em.org.friend.FriendSearchActivity;
import com.em.org.scanner.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import unnamed.RadioCheckListener;
import unnamed.TabPageListener;
import unnamed.TabPagerAdapter;

public class LinkFragment extends BaseFragment {
    private NavigationFragment navigationFragment;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Index of the current tab, 0 for organisations and 1 for friends, in the same order as
     * fragments and radioButtons; starting at 0 opens the organisation tab first.
     */
    private int selectedIndex = 0;
    private List<BaseFragment> fragments;
    private List<RadioButton> radioButtons;

    private MainActivity mainActivity;

    private TranslateAnimation rightAnimation, leftAnimation;

    @ViewInject(R.id.link_header_radio_group)
    private RadioGroup radioGroup;

    @ViewInject(R.id.pager)
    private ViewPager viewPager;

    /**
     * These static accessors take the fragment as an argument and expose its private fields to the
     * listener and adapter objects built in initViews.
     */
    public static ViewPager getViewPager(LinkFragment linkFragment) {
        return linkFragment.viewPager;
    }

    @ViewInject(R.id.link_org_radio)
    private RadioButton firstRadioButton;
    @ViewInject(R.id.link_friend_radio)
    private RadioButton secondRadioButton;

    @ViewInject(R.id.tab_indicator)
    private View tabIndicator;
    public static View getTabIndicator(LinkFragment linkFragment) {
        return linkFragment.tabIndicator;
    }
    public static List getRadioButtons(LinkFragment linkFragment) {
        return linkFragment.radioButtons;
    }

    public static void setLeftAnimation(LinkFragment linkFragment,
            TranslateAnimation leftAnimation) {
        linkFragment.leftAnimation = leftAnimation;
    }

    public static void setRightAnimation(LinkFragment linkFragment,
            TranslateAnimation rightAnimation) {
        linkFragment.rightAnimation = rightAnimation;
    }

    public static TranslateAnimation getLeftAnimation(LinkFragment linkFragment) {
        return linkFragment.leftAnimation;
    }

    public static TranslateAnimation getRightAnimation(LinkFragment linkFragment) {
        return linkFragment.rightAnimation;
    }

    public static void setSelectedIndex(LinkFragment linkFragment, int selectedIndex) {
        linkFragment.selectedIndex = selectedIndex;
    }

    public static int getSelectedIndex(LinkFragment linkFragment) {
        return linkFragment.selectedIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_link, container, false);
        ViewUtils.inject(this, rootView);

        // The cast holds only while the host is a MainActivity; the drawer fragment is kept
        // because handleClick toggles it from the back button.
        mainActivity = (MainActivity) rootView.getContext();
        navigationFragment = mainActivity.getNavigationFragment();

        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /** Set by a screen that changed the organisations; onResume reloads them once. */
    public static boolean needRefresh = false;

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is static, so it is shared by every instance and the first one to resume
        // consumes it; it is cleared before the reload, so a set made during the reload survives
        // to the next resume.
        if (needRefresh) {
            needRefresh = false;
            refreshOrgFragment();
        }
        // show action bar
        ActionBar actionBar = mainActivity.getActionBar();
        // Hosts without an action bar are skipped, and a bar that is already showing is left
        // alone.
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
        }
    }

    public BaseFragment getFriendFragment() {
        // Index 1 is the FriendFragment because initViews adds it second.
        return fragments.get(1);
    }

    public BaseFragment getOrgFragment() {
        return fragments.get(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化并显示框架
     */
    @SuppressLint("InflateParams")
    private void initViews() {

        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, null));

        // Both lists are filled in the same order, so position 0 in each means the organisation
        // tab and position 1 the friend tab.
        radioButtons = new ArrayList<>();
        radioButtons.add(firstRadioButton);
        radioButtons.add(secondRadioButton);

        fragments = new ArrayList<>();
        fragments.add(new OrgFragment());
        fragments.add(new FriendFragment());

        viewPager.setCurrentItem(selectedIndex);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TabPageListener(this, null));

        // Keeps one page on each side alive; with only two tabs, both fragments stay created while
        // the user switches.
        viewPager.setOffscreenPageLimit(1);
    }

    @OnClick({ R.id.actionbarBack, R.id.actionbarSearch, R.id.actionbarScan })
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.actionbarBack:
                // The back button toggles the drawer; opening and closing do nothing while
                // NavigationFragment.drawerEnabled is false.
                if (!navigationFragment.isDrawerOpen()) {
                    navigationFragment.openDrawer();
                } else {
                    navigationFragment.closeDrawer();
                }
                break;

            case R.id.actionbarSearch:
                startActivity(new Intent(mainActivity, FriendSearchActivity.class));
                break;

            case R.id.actionbarScan:
                startActivity(new Intent(mainActivity, CaptureActivity.class));
                break;
        }
    }

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    /**
     * 刷新组织列表
     */
    public void refreshOrgFragment() {
        // A refresh asked for before the org page is attached is dropped, not queued.
        OrgFragment orgFragment = (OrgFragment) fragments.get(0);
        if (orgFragment != null && orgFragment.isAdded()) {
            orgFragment.requestData();
        }
    }


}

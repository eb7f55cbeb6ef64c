/*
 * Two-tab screen for choosing where a notice is sent from, with an organization tab and an
 * activity-list tab above a ViewPager. onCreate sets the layout, title and colour, injects the
 * views and builds the tabs. setupTabs puts the two radio buttons and their fragments in matching
 * order, sets the pager adapter and adds listeners for tab checks and page changes, each given
 * this activity.
 */
package com.em.org.notice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.base.BaseFragment;
import com.em.org.fragment.link.OrgFragment;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabCheckedListener;
import unnamed.TabPageChangeListener;
import unnamed.TargetPagerAdapter;

public class TargetSelectActivity extends BaseTitleActivity {
	@ViewInject(R.id.rg_tab)
	private RadioGroup tabGroup;
	@ViewInject(R.id.tab_org)
	private RadioButton orgTab;
	@ViewInject(R.id.tab_activity)
	private RadioButton activityTab;
	@ViewInject(R.id.currentTabIndicatorView)
	private View indicator;
	@ViewInject(R.id.vp_orgmain)
	private ViewPager viewPager;
	/**
	 * Index 0 is the organization tab and index 1 the activity tab, matching the order of
	 * fragments so that a tab position equals a page position.
	 */
	private List<RadioButton> tabButtons;

	private TranslateAnimation slideInAnimation;
	private TranslateAnimation slideOutAnimation;
	private List<BaseFragment> fragments;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * 0 selects the organization page at start.
	 */
	private int currentTab = 0;
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_select); // not OrgMainActivity's activity_org_main
		AppContext.getInstance().addActivity(this);
		setTitle("发送给");
		setTitleBgColor(R.color.head_organization);
		ViewUtils.inject(this);
		setupTabs();

	}

	@SuppressLint("InflateParams")
	private void setupTabs() {
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this, null));

		tabButtons = new ArrayList<RadioButton>();
		tabButtons.add(orgTab);
		tabButtons.add(activityTab);

		fragments = new ArrayList<BaseFragment>();

		fragments.add(new OrgFragment());
		fragments.add(new ActivityListFragment());

		viewPager.setCurrentItem(currentTab);
		pagerAdapter = new TargetPagerAdapter(this, getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this, null));
		// With a limit of 1 and only two pages, the page that is not showing stays loaded as well.
		viewPager.setOffscreenPageLimit(1);
	}
	
	/**
	 * Returns the live list built in setupTabs, not a copy, and null before onCreate has run.
	 */
	public List<BaseFragment> getFragments() {
		return fragments;
	}
}

/*
 * Keeps a TabHost and a ViewPager in step through one adapter that also listens to both. The
 * constructor registers it as the tab-change listener, as the pager's adapter and as a page-change
 * listener, so it must be built before any tab is added. Each addTab call appends a fragment class
 * and its arguments at the same index as the new tab, so tab index, page index and list index stay
 * equal. A tab change moves the pager, and a page selection moves the tab before it is passed on.
 */
package com.melrolix.unicom.basic.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a TabHost and a ViewPager: one fragment page per tab; choosing a tab turns the pager, turning the pager
 * chooses the tab, and the listener hears the pager's moves.
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	public interface OnTabsAdapterListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final OnTabsAdapterListener listener;
	/**
	 * Fragment classes, indexed like the tabs. args holds each one's Bundle at the same index, and
	 * both lists only grow.
	 */
	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<Bundle> args = new ArrayList<Bundle>();

	public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager, OnTabsAdapterListener listener) {
		super(activity.getSupportFragmentManager());
		context = activity;
		this.tabHost = tabHost;
		viewPager = pager;
		this.listener = listener;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.addOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle arg) {
		// TabHost needs content for every tab, but the pages live in the pager, so each tab gets
		// an empty view of zero minimum size.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		classes.add(clss);
		args.add(arg);
		tabHost.addTab(tabSpec);
		// Tells the pager that getCount has grown so the new page can be shown.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a fresh fragment from the class name and the Bundle given to addTab.
		// FragmentPagerAdapter first looks in the fragment manager for a fragment it made earlier,
		// so this is reached only for a page that has none yet.
		return Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
	}

	@Override
	public void onTabChanged(String tabId) {
		// Uses the tab index, not tabId. Tabs and pages share indices because addTab appends to
		// both.
		viewPager.setCurrentItem(tabHost.getCurrentTab());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// This fires onTabChanged, which asks the pager for the page it already shows. TabHost
		// ignores a setCurrentTab to the tab already shown, so the round trip stops. listener must
		// not be null, since every pager callback goes to it unchecked.
		tabHost.setCurrentTab(position);
		listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		listener.onPageScrollStateChanged(state);
	}
}

/*
 * Serves a list of Fragments to a ViewPager through FragmentStatePagerAdapter, which calls getItem
 * only when a page has to be created.
 */
package com.unicom.wopay.finance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FundProductViewPagerAdapter extends FragmentStatePagerAdapter{
	private ArrayList<Fragment> fragments = null;

	public FundProductViewPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
		super(fragmentManager);
		// Keeps the caller's list by reference, so later changes to that list change what the
		// pager sees.
		this.fragments = fragments;
		
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}
	
}

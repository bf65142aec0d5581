/*
 * Pager adapter backed by a private fragment list: getCount is the list size, and getItem returns
 * the fragment at that position. The protected constructor limits creation to subclasses and this
 * package.
 */
package com.unicom.wopay.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	
	protected FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

}

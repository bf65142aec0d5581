/*
 * Turns fragment lifecycle and pager visibility hints into onFragmentShow and onFragmentHide calls
 * for subclasses. The resumed and userVisible flags are set by onResume/onPause and
 * setUserVisibleHint; show fires when a change finds both true, and hide fires on pause while
 * visible or when the hint turns false while resumed.
 */
package com.unicom.wopay.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	
	private boolean resumed = false;
	private boolean userVisible = false;
	
	
	protected void onFragmentDestroy() {
		
	}

	
	protected void initFragment(Bundle savedInstanceState) {
		
	}
	
	
	protected void onFragmentShow() {
		
	}
	
	
	protected void onFragmentHide() {
		
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragment(savedInstanceState);
	}

	
	@Override
	public void onDestroy() {
		onFragmentDestroy();
		super.onDestroy();
	}

	
	@Override
	public void onPause() {
		resumed = false;
		if (userVisible) {
			onFragmentHide();
		}
		super.onPause();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		if (userVisible) {
			onFragmentShow();
		}
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		// A hint that arrives before resume is only stored; onResume fires the show later.
		if (resumed) {
			if (isVisibleToUser) {
				onFragmentShow();
			} else {
				onFragmentHide();
			}
		}
	}
	
}

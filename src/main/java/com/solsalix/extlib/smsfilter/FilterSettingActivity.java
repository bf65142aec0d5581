/*
 * Hosts the filter setting screen through the platform FragmentManager rather than the support
 * one, so FilterSettingFragment is a platform Fragment placed into content_fragment.
 */
package com.solsalix.extlib.smsfilter;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**<li>
 * 黑名单/白名单过滤隐藏设置
 */
public class FilterSettingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comon_activity_filtersetting);
		FragmentManager fm = getFragmentManager();
		fm.beginTransaction().replace(R.id.content_fragment, new FilterSettingFragment()).commit();
	}
}

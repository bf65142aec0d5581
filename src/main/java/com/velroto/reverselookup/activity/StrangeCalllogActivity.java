/*
 * Hosts two call-log fragments, RecognizeFragment and StrangeNumberFragment, in a ViewPager with a
 * tab strip, plus an edit button that opens IncomingSettingActivity and a back control that
 * finishes the screen. The setup is split across the BaseFragmentActivity hooks: setupViews sets
 * the layout, setupListeners finds the views, setupData wires the clicks, and setupOthers styles
 * the strip and attaches the pager adapter. setupData and setupOthers use fields assigned in
 * setupListeners, so they work only after it has run.
 */
package com.velroto.reverselookup.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velroto.recognition.lib.VelrotoResourceMap;
import com.velroto.recognition.lib.view.PagerSlidingTabStrip;
import com.velroto.reverselookup.calllog.RecognizeFragment;
import com.velroto.reverselookup.calllog.StrangeNumberFragment;

public class StrangeCalllogActivity extends BaseFragmentActivity implements OnClickListener {

	private static final String TAG = StrangeCalllogActivity.class.getSimpleName();

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private ImageButton editButton;
	private RelativeLayout backLayout;

	@Override
	protected final void setupViews() {
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_recognition_activity_strange_calllog"));
	}

	@Override
	protected final void setupListeners() {
		this.tabStrip = (PagerSlidingTabStrip) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_tabs"));
		this.viewPager = (ViewPager) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_pager"));
		this.editButton = (ImageButton) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_bt_edit"));
		this.backLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_recognition_rl_back"));

	}

	@Override
	protected final void setupData() {
		this.editButton.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);

		// Tags select the action in onClick
		this.editButton.setTag(1);
		this.backLayout.setTag(2);
	}

	@Override
	protected final void setupOthers() {

		// The tab text colours are looked up by name and then resolved to colour values through
		// getResources().
		this.tabStrip.setSelectedTextColor(getResources().getColor(VelrotoResourceMap.getColorId(getApplicationContext(), "velroto_recognition_pw_title")));
		this.tabStrip.setUnSelectedTextColor(getResources().getColor(VelrotoResourceMap.getColorId(getApplicationContext(), "velroto_recognition_black")));
		this.tabStrip.setShouldExpand(true);
		this.tabStrip.setIndicatorColor(Color.parseColor("#ffff9900"));

		this.viewPager.setAdapter(new CalllogPagerAdapter(getSupportFragmentManager()));
		// Converts 4dp to pixels for the current screen; at density 2.0 that gives 8.0, and the
		// int cast truncates any fraction.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		this.viewPager.setPageMargin(pageMargin);
		// The strip is attached only after the pager has its adapter, whose getPageTitle supplies
		// the tab labels.
		this.tabStrip.setViewPager(this.viewPager);

	}

	@Override
	public void onClick(View v) {
		// Tag 1 is the edit button and tag 2 is the back layout; any view registered here needs an
		// Integer tag or the unboxing fails.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			startActivity(new Intent(this, IncomingSettingActivity.class));
			break;
		case 2:
			finish();
			break;
		}
	}
	
	public final class CalllogPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The length of this array fixes the page count at two, so getItem has to cover positions
		 * 0 and 1.
		 */
		private final String titles[] = { "已识别号码", "未识别号码" };

		public CalllogPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public final int getCount() {
			return titles.length;
		}

		@Override
		public final Fragment getItem(int position) {
			// Positions outside 0 and 1 would return null, but getCount limits the pager to those
			// two. FragmentPagerAdapter calls getItem only when the fragment manager has no
			// fragment yet for that position.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new RecognizeFragment();
				break;
			case 1:
				fragment = new StrangeNumberFragment();
				break;
			}
			return fragment;
		}
	}

}

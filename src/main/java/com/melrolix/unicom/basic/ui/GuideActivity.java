/*
 * Shows four intro pages in a ViewPager with a circle indicator and restarts a page's entry
 * animation each time that page is selected. The page views are built once and kept in guideList.
 * The pager adapter adds and removes these same instances as pages are created and destroyed. The
 * skip text opens MainActivity and finishes this activity.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.melrolix.unicom.separatemodule.guide.GuideView01;
import com.melrolix.unicom.separatemodule.guide.GuideView02;
import com.melrolix.unicom.separatemodule.guide.GuideView03;
import com.melrolix.unicom.separatemodule.guide.GuideView04;
import com.melrolix.unicom.ui.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页
 * 
 */
public class GuideActivity extends Activity {

	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private GuidePagerAdapter pagerAdapter;
	private List<View> guideList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_guide);
		
		guideList = new ArrayList<View>();

		// 加载引导图页
		final GuideView01 guideView01 = new GuideView01(this);
		final GuideView02 guideView02 = new GuideView02(this);
		final GuideView03 guideView03 = new GuideView03(this);
		final GuideView04 guideView04 = new GuideView04(this);
		
		guideList.add(guideView01.getGuideView());
		guideList.add(guideView02.getGuideView());
		guideList.add(guideView03.getGuideView());
		guideList.add(guideView04.getGuideView());
		
		viewPager = (ViewPager)findViewById(R.id.welcome_guide_pager);
		pageIndicator = (CirclePageIndicator)findViewById(R.id.welcome_guide_indicator);
		
		pagerAdapter = new GuidePagerAdapter();
		
		viewPager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(viewPager);
		
		// 启动进入动画
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				guideView01.startAnimation();
			}
		}, 500);
		
		// The listener is set on the indicator, not the pager. The indicator registers itself as
		// the pager's listener in setViewPager and forwards the events, so a listener set on the
		// pager would replace it.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Each index starts the guide view at the same position in guideList, and any
				// other index starts nothing.
				if (index == 0) {
					guideView01.startAnimation();
				} else if (index == 1) {
					guideView02.startAnimation();
				} else if (index == 2) {
					guideView03.startAnimation();
				} else if (index == 3) {
					guideView04.startAnimation();
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		findViewById(R.id.welcome_tiaoguo_textview).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mainActivityIntent = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(mainActivityIntent);
				// Finishing removes the guide from the back stack, so pressing Back in
				// MainActivity does not return here.
				finish();
			}
		});
	}
	
	/**
	 * 欢迎引导页适配器
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return guideList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check
			// matches a view to its key.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reattaches the prebuilt view. It must already have been removed by destroyItem,
			// because a view can have only one parent.
			container.addView(guideList.get(position));
			return guideList.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if(object!=null){
				container.removeView((View) object);
			}
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged instead of keeping them in place.
			return PagerAdapter.POSITION_NONE;
		}
	}
}

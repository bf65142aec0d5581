/*
 * Pages through the ImageShow list held by CacheConfig, starting at the image in extra "position".
 * It shows the current image number out of the total, and a missing list is treated as empty.
 */
package com.garvalor.icc.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.garvalor.icc.adapter.ImageBrowserAdapter;
import com.garvalor.icc.model.vo.ImageShow;
import com.garvalor.icc.util.CacheConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：逐页显示CacheConfig中的图片，从extra "position"指定的一张开始，显示"第几张/共几张"。
 */
public class ImageBrowserActivity extends Activity implements ViewPager.OnPageChangeListener {
	private List<ImageShow> imageShows;
	private TextView pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowser);
		imageShows = CacheConfig.getImageShow();
		if (imageShows == null) {
			imageShows = new ArrayList<ImageShow>();
		}
		pageText = (TextView) findViewById(R.id.imagebrowser_ptv_page);
		ViewPager pager = (ViewPager) findViewById(R.id.imagebrowser_svp_pager);
		pager.setAdapter(new ImageBrowserAdapter(imageShows, this));
		pager.setOnPageChangeListener(this);
		int position = getIntent().getIntExtra("position", 0);
		// 多于一张时页数循环，从中间开始以便左右翻
		if (imageShows.size() > 1) {
			// With 3 images and position 1 the pager starts at 3001, and onPageSelected maps that
			// back to 3001 % 3 + 1 = 2, shown as 2/3.
			position += imageShows.size() * 1000;
		}
		pager.setCurrentItem(position);
		// Called directly so the counter shows the starting page before any swipe.
		onPageSelected(position);
	}

	@Override
	public void onPageSelected(int position) {
		// The modulo folds any page index back onto the list, and an empty list leaves the counter
		// text unset.
		if (!imageShows.isEmpty()) {
			pageText.setText((position % imageShows.size() + 1) + "/" + imageShows.size());
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/*
 * Rebuilds a row of equal-width text tabs each time setViewPager runs and keeps them in step with
 * the pager. A tab click moves the pager, and every page change, by swipe or by click, comes back
 * through the page listener to select. select recolours the tabs and stores the index that onDraw
 * underlines.
 */
package com.solsalix.extlib.smsfilter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles. A click on a tab shows its page;
 * the selected tab is underlined and drawn in the indicator colour.
 */
public class SlidingTabLayout extends LinearLayout {

	private ViewPager mViewPager;
	private int[] mIndicatorColors = { 0xff33b5e5 };
	private int mSelected;
	private final Paint mPaint = new Paint();
	private final int mIndicatorHeight;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; without this call the underline is never painted.
		setWillNotDraw(false);
		// This is 3dp in pixels: at density 2.0 it is 6px, which makes the tab padding 24px above
		// and below.
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
	}

	public void setSelectedIndicatorColors(int... colors) {
		mIndicatorColors = colors;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, mIndicatorHeight * 4, 0, mIndicatorHeight * 4);
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Marks the current page now, because the listener fires only on later page changes.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		mSelected = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? color(i) : 0xff666666);
		}
		invalidate();
	}

	private int color(int position) {
		// With colours {A, B}, tab 2 gets 2 % 2 = 0, so it is drawn in A.
		return mIndicatorColors[position % mIndicatorColors.length];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(mSelected);
		// The tab is null when none exists at mSelected, for example before any pager is set, and
		// then nothing is drawn.
		if (tab != null) {
			mPaint.setColor(color(mSelected));
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mPaint);
		}
	}
}

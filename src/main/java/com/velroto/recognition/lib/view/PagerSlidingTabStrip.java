/*
 * Keeps a LinearLayout of TextView tabs inside the scroll view, one tab per page of the pager.
 * setViewPager must run after the pager has its adapter: it registers a page listener, rebuilds
 * the tab row and colours it. After that, taps move the pager, page changes recolour the tabs
 * through updateTabs, and onDraw draws the underline at the current tab's bounds. The colour
 * setters recolour existing tabs right away.
 */
package com.velroto.recognition.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled with the adapter's page titles. Tapping a tab shows its
 * page; the current tab gets the selected text colour and an indicator line under it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	private int selectedTextColor = Color.BLACK;
	private int unSelectedTextColor = Color.GRAY;
	/**
	 * Read only while tabs are built in setViewPager, so set it before that call.
	 */
	private boolean shouldExpand;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the full width when the tabs together are narrower than the
		// view.
		setFillViewport(true);
		// Ensures onDraw runs, which the indicator depends on.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Three dp in pixels: with density 2.0 that is 6 px, and the tab padding below becomes 4 ×
		// 6 = 24 px on each side.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		// Before setViewPager there are no tabs yet; the colour is applied when setViewPager calls
		// updateTabs.
		updateTabs();
	}

	public void setUnSelectedTextColor(int color) {
		unSelectedTextColor = color;
		updateTabs();
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Registered before the tabs are built; it recolours and redraws, so the underline follows
		// swipes as well as taps.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs();
			}
		});
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager's adapter must be non-null here.
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy so each click listener captures its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(indicatorHeight * 4, 0, indicatorHeight * 4, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// With shouldExpand each tab gets zero width and weight 1, so the width is split
			// equally; otherwise each tab takes its text width and the row can scroll.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Colours the new tabs for the pager's current item at once.
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(
					pager != null && i == pager.getCurrentItem() ? selectedTextColor : unSelectedTextColor);
		}
		// Redraws so onDraw moves the underline to the new current tab.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing before setViewPager, or when the current item has no tab, as when the
		// adapter grew after the tabs were built.
		if (pager == null || pager.getCurrentItem() >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(pager.getCurrentItem());
		// The bar spans the tab's left and right edges within the container and takes the bottom
		// indicatorHeight pixels of the strip.
		canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
	}
}

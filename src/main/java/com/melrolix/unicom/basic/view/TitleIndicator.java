/*
 * Shows one equal-width title per page and a coloured bar under them. init must run before
 * onScrolled, because the pager it stores is used to scale scroll offsets. Nothing here listens to
 * the pager, so the host must forward the pager's scroll and selection events to onScrolled and
 * onSwitched.
 */
package com.melrolix.unicom.basic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The titles of a ViewPager's pages in a row, the current one highlighted, with a bar under it that follows the
 * pager's scrolling; a tap on a title turns to its page.
 */
public class TitleIndicator extends LinearLayout {

	private final Paint bar = new Paint();
	/**
	 * Left edge of the bar, in this view's pixels.
	 */
	private int scrolled;
	private ViewPager pager;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		bar.setColor(0xfffe8d1f);
	}

	public void init(int startPos, List<String> titles, ViewPager viewPager) {
		pager = viewPager;
		// init may run again, since it removes the old titles first.
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int page = i;
			TextView title = new TextView(getContext());
			title.setText(titles.get(i));
			title.setGravity(Gravity.CENTER);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Colours the starting title only; the bar keeps its offset until onScrolled runs.
		onSwitched(startPos);
	}

	/** scroll: how far the pager has scrolled, in its pixels */
	public void onScrolled(int scroll) {
		// Scroll divided by pager width gives pages moved, times one title's width. E.g. pager and
		// indicator 1080 px, 3 titles, scroll 1620: 1620*1080/1080/3 = 540, halfway across the
		// second title. A pager of zero width gives 0.
		scrolled = pager == null || pager.getWidth() == 0 ? 0 : scroll * getWidth() / pager.getWidth() / Math.max(1, getChildCount());
		invalidate();
	}

	public void onSwitched(int position) {
		// Highlights only the title at position; every child must be a TextView, as init makes
		// them.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? 0xfffe8d1f : 0xff666666);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0) return;
		// The bar is one title wide, e.g. 360 for 1080 px and 3 titles, and 3 dp tall at the
		// bottom.
		int w = getWidth() / getChildCount();
		float h = 3 * getResources().getDisplayMetrics().density;
		canvas.drawRect(scrolled, getHeight() - h, scrolled + w, getHeight(), bar);
	}
}

package com.unicom.wopay.finance.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager over a fixed list of prebuilt pages. The list reference is shared with the activity, not
 * copied.
 */
public class FinanceMammonChartActivity$MyPagerAdapter extends PagerAdapter {
    final FinanceMammonChartActivity activity;
    public List<View> pageViews;

    public FinanceMammonChartActivity$MyPagerAdapter(FinanceMammonChartActivity activity, List pageViews) {
        this.activity = activity;
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pageViews.get(position), 0);
        // The page view itself serves as the key object, which is why isViewFromObject compares by
        // identity.
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing to save; the activity rebuilds the pages each time it is created.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}

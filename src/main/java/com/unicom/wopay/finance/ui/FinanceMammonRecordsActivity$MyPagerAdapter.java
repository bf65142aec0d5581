package com.unicom.wopay.finance.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Serves a fixed list of views built once in initViews. Pages are attached and detached but never
 * rebuilt, so each list keeps its rows and scroll position.
 */
public class FinanceMammonRecordsActivity$MyPagerAdapter extends PagerAdapter {

    final FinanceMammonRecordsActivity activity;
    public List<View> pageViews;

    public FinanceMammonRecordsActivity$MyPagerAdapter(FinanceMammonRecordsActivity activity, List pagesView) {
        this.activity = activity;
        this.pageViews = pagesView;
    }

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(this.pageViews.get(position));
    }

    public void finishUpdate(View container) {
    }

    public int getCount() {
        return this.pageViews.size();
    }

    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(this.pageViews.get(position), 0);
        // The page view itself is the key object, which is what isViewFromObject relies on.
        return this.pageViews.get(position);
    }

    /**
     * Identity comparison is enough because instantiateItem returns the view itself.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * There is no pager state to save; restoreState ignores its input.
     */
    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View container) {
    }
}

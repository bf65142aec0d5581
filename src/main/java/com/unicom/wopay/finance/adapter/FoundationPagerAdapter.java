/*
 * Feeds a ViewPager from a list of prebuilt Views, adding each page when it is shown and removing
 * it when it is dropped; the View itself serves as the page key.
 */
package com.unicom.wopay.finance.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class FoundationPagerAdapter extends PagerAdapter{

    /**
     * Must be assigned before the pager first asks for the count; position n shows element n of
     * this list.
     */
    public List<View> views;

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void startUpdate(View view) {

    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View view) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the very View it added.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}

/*
 * Shows a fixed list of views in a ViewPager: each page's key object is the View itself, which is
 * added when instantiated, removed when destroyed, and counted from the list size.
 */
package com.unicom.wopay.me.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 适配器
 *
 */
public class ViewPagerAdapter extends PagerAdapter {
    // 界面列表
    List<View> views;

    public ViewPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(views.get(position), 0);
        // Returning the view as the key makes the identity check in isViewFromObject match.
        return views.get(position);
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return views.size();
    }
}

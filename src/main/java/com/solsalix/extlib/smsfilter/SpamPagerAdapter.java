/*
 * Gives the pager the fragments from the list set through setPages, and takes each tab title from
 * the owning fragment's tabTitles at the same index.
 */
package com.solsalix.extlib.smsfilter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

final class SpamPagerAdapter extends FragmentStatePagerAdapter {
    private SmsSpamFragment fragment;
    /**
     * Starts empty, so getCount is 0 until setPages replaces it with the caller's list.
     */
    private ArrayList pages = new ArrayList();
    
    public SpamPagerAdapter(SmsSpamFragment context, FragmentManager manager) {
        super(manager);
        this.fragment = context;
    }
    
    public final void setPages(ArrayList list) {
        this.pages = list;
    }

    @Override
    public final Fragment getItem(int index) {
        return (Fragment) pages.get(index);
    }
    
    @Override
    public final int getCount() {
        return pages.size();
    }
    
    @Override
    public final CharSequence getPageTitle(int position) {
        // tabTitles needs at least as many entries as there are pages.
        return this.fragment.tabTitles[position];
    }
}

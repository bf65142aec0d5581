package com.unicom.wopay.finance.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Keeps the radios in step with swipes. It mirrors the group listener: page 0 is yield, any other
 * page is revenue.
 */
public class FinanceMammonChartActivity$MyOnPageChangeListener implements OnPageChangeListener {
    final FinanceMammonChartActivity activity;

    public FinanceMammonChartActivity$MyOnPageChangeListener(FinanceMammonChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            activity.yeildRadio.setChecked(true);
        } else {
            activity.revenueRadio.setChecked(true);
        }
    }
}

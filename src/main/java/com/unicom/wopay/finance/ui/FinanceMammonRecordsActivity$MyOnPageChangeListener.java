package com.unicom.wopay.finance.ui;

import android.support.v4.view.ViewPager;

/**
 * Moves the radio group in step with swipes and loads a page's data when it is selected.
 */
public class FinanceMammonRecordsActivity$MyOnPageChangeListener
        implements ViewPager.OnPageChangeListener {
    final FinanceMammonRecordsActivity activity;

    public FinanceMammonRecordsActivity$MyOnPageChangeListener(FinanceMammonRecordsActivity activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        if (position == 0) {
            //如果切换到余额收益明细tab
            this.activity.mammonRadio.setChecked(true);
            // Returning to the income tab always reloads from page 1 and drops the pages loaded
            // before.
            this.activity.mammonInfos.clear();
            this.activity.mammonPage = 1;
            this.activity.loadMammonRecords();
        }
        //如果切换到交易记录tab
        else {
            this.activity.transRadio.setChecked(true);
            //交易记录tab之前没有请求过，请求之
            if (this.activity.transInfos.size() == 0) {
                this.activity.transInfos.clear();
                this.activity.transPage = 1;
                this.activity.loadTransRecords();
            }
        }
    }
}

/*
 * Shows two charts built from RevenueInfo lists in the launching intent, one per ViewPager page,
 * with a two-button radio group kept in step with the current page. onCreate reads the "yeild" and
 * "revenue" lists and the starting "tag", checks the matching radio, registers the radio listener
 * and then builds the pages in initViewPager. Page 0 is the yield chart and page 1 the revenue
 * chart. Radio changes move the pager and page changes check the radio, so both directions depend
 * on that order.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.RevenueInfo;
import com.unicom.wopay.finance.diy.RevenueChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 近7日收益率和每万元日收益
 */
public class FinanceMammonChartActivity extends BaseExActivity {
    /**
     * Filled by initYieldChart and then initRevenueChart, so index 0 is the yield chart and index 1
     * the revenue chart. The radio group and page listener depend on this order.
     */
    private List<View> pageViews;
    // 历史收益率
    private ArrayList<RevenueInfo> yeildData = new ArrayList<RevenueInfo>();
    /**
     * Both lists start empty and are replaced by the intent extras in onCreate, before any chart
     * is built.
     */
    private ArrayList<RevenueInfo> revenueData = new ArrayList<RevenueInfo>();
    private LinearLayout yieldChartLayout;
    private LinearLayout revenueChartLayout;
    private RadioGroup menuGroup;
    RadioButton yeildRadio;
    RadioButton revenueRadio;
    ViewPager viewPager;
    /**
     * 0 opens the yield page. Any other value checks the revenue radio and is passed to
     * setCurrentItem as it stands.
     */
    private int initialTag = 0;

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.wopay_finance_vPager);
        pageViews = new ArrayList<View>();
        final LayoutInflater inflater = getLayoutInflater();
        // Both pages inflate the same layout. Each chart container lookup is scoped to its own
        // inflated view, so the two containers are distinct.
        View yieldPage = inflater.inflate(R.layout.wopay_finance_mammon_chart, null);
        initYieldChart(yieldPage);

        View revenuePage = inflater.inflate(R.layout.wopay_finance_mammon_chart, null);
        initRevenueChart(revenuePage);

        // The adapter receives the same list the two init methods filled, so those calls must come
        // first.
        viewPager.setAdapter(new MyPagerAdapter(this, pageViews));
        viewPager.setCurrentItem(initialTag);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    /**
     * 加载七日年化收益率
     */
    private void initYieldChart(View view) {
        // Differs from initRevenueChart only in the data list and the third argument.
        RevenueChartView chartView = new RevenueChartView(
                FinanceMammonChartActivity.this, yeildData, "yeild");
        yieldChartLayout = (LinearLayout) view.findViewById(R.id.wopay_finance_mammon_chartLl);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The size comes from the whole screen, not the page. Example: at 1080x1920 pixels the
        // chart is 1058x1536, because 1058.4 is truncated by the int cast.
        double screenWidth = dm.widthPixels * 0.98;
        double screenHeight = dm.heightPixels * 0.8;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) screenWidth, (int) screenHeight);
        yieldChartLayout.addView(chartView, lp);
        pageViews.add(view);
    }

    /**
     * 加载每万元日收益
     */
    private void initRevenueChart(View view) {
        RevenueChartView chartView = new RevenueChartView(
                FinanceMammonChartActivity.this, revenueData, "revenue");
        revenueChartLayout = (LinearLayout) view.findViewById(R.id.wopay_finance_mammon_chartLl);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double screenWidth = dm.widthPixels * 0.98;
        double screenHeight = dm.heightPixels * 0.8;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) screenWidth, (int) screenHeight);
        revenueChartLayout.addView(chartView, lp);
        pageViews.add(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_mammon_bonus);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Unchecked casts; the intent must carry both extras as serialized ArrayLists of
        // RevenueInfo.
        this.yeildData = (ArrayList<RevenueInfo>) extras.getSerializable("yeild");
        this.revenueData = (ArrayList<RevenueInfo>) extras.getSerializable("revenue");
        initialTag = getIntent().getIntExtra("tag", 0);
        initHeader(R.string.wopay_finance_little_fund);
        yeildRadio = (RadioButton) findViewById(R.id.wopay_finance_radio0);
        revenueRadio = (RadioButton) findViewById(R.id.wopay_finance_radio1);
        // The radio is checked before its listener is registered, so no callback fires while
        // viewPager is still unassigned.
        if (initialTag == 0) {
            yeildRadio.setChecked(true);
        } else {
            revenueRadio.setChecked(true);
        }
        menuGroup = (RadioGroup) findViewById(R.id.wopay_finance_menu_radioGroup);
        menuGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.wopay_finance_radio0) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(1);
                        }
                    }
                });
        // Must follow the radio setup, because the page listener it installs checks those radios.
        initViewPager();
    }

    /**
     * Serves prebuilt views from a list instead of inflating one per position. A view is attached
     * when the pager asks for its position, detached when released, and reused on the next
     * request.
     */
    public static class MyPagerAdapter extends PagerAdapter {
        final FinanceMammonChartActivity activity;
        public List<View> pageViews;

        public MyPagerAdapter(FinanceMammonChartActivity activity, List pageViews) {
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
            // The view itself is the key object, which is why isViewFromObject compares by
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
            // Returns no state, so pager position is not saved by the adapter.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    public static class MyOnPageChangeListener implements OnPageChangeListener {
        final FinanceMammonChartActivity activity;

        public MyOnPageChangeListener(FinanceMammonChartActivity activity) {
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
            // Checking a radio fires the group listener, which then asks the pager for the page it
            // is already on.
            if (position == 0) {
                activity.yeildRadio.setChecked(true);
            } else {
                activity.revenueRadio.setChecked(true);
            }
        }
    }
}

/*
 * Shows the details of one held finance product, read from the serializable "assets" extra, with
 * the "type" extra choosing the "minsheng" labels. onCreate binds the views, fills header, amount,
 * revenue, end date and yield, and turns the JSON protocol list in productXYWB into tappable link
 * rows. Link rows and the more-details, risk and disclaimer rows all open FinanceWebViewActivity
 * with a "title" and "URL" extra. The base class supplies the header and back handling; the
 * lifecycle overrides only log, except onDestroy, which also closes the loading dialog.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.finance.bean.FinanceProtalInfo;
import com.unicom.wopay.utils.MyLog;

import java.util.ArrayList;

public class FinanceAssetsDetailActivity extends BaseExActivity {
    private static final String TAG = FinanceAssetsDetailActivity.class.getSimpleName();
    TextView assetsView;
    TextView expectedRevenueTitleView;
    TextView expectedRevenueView;
    TextView param1View;
    private TextView param2View;
    TextView content1View;
    TextView content2View;
    private RelativeLayout riskMarkLayout, platformInfoLayout;
    private LinearLayout protalLayout;
    /**
     * Null until onCreate reads the intent; onClick ignores all product rows while it stays null.
     */
    FinanceProductInfo productInfo = null;

    /**
     * Builds one blue full-width row whose tap opens the given url in FinanceWebViewActivity under
     * the given title.
     */
    public View createLinkView(final String title, final String url) {
        TextView linkView = new TextView(this);
        linkView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linkView.setText(title);
        linkView.setTextColor(Color.BLUE);
        // The size is copied in pixels from content1View, so content1View must be bound before
        // this runs, as onCreate does.
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, content1View.getTextSize());
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinanceAssetsDetailActivity.this, 
                        FinanceWebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });

        return linkView;
    }

    @Override
    public void onClick(View v) {
        // Runs the base handling first, so the back button finishes the screen even when no
        // product was passed.
        super.onClick(v);
        if (productInfo == null) {
            return;
        }
        // Each of the three rows maps to its own product URL field with a fixed page title; param1
        // and param2 also use this listener but match no branch, so they only get the base
        // handling.
        if (v.getId() == R.id.wopay_finance_param3) {
            Intent intent = new Intent(this, FinanceWebViewActivity.class);
            intent.putExtra("title", "更多详情");
            intent.putExtra("URL", productInfo.productMoreDetail);
            startActivity(intent);
        } else if (v.getId() == R.id.wopay_finance_risk_mark_rl) {
            Intent intent = new Intent(this, FinanceWebViewActivity.class);
            intent.putExtra("title", "风险提示");
            intent.putExtra("URL", productInfo.productRiskMark);
            startActivity(intent);
        } else if (v.getId() == R.id.wopay_finance_detail_platform_info_rl) {
            Intent intent = new Intent(this, FinanceWebViewActivity.class);
            intent.putExtra("title", "平台免责声明");
            intent.putExtra("URL", productInfo.productNoResponsibilityUrl);
            startActivity(intent);
        } 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_assets_detail);
        super.onCreate(savedInstanceState);
        assetsView = (TextView) findViewById(R.id.wopay_finance_assetsTv);
        expectedRevenueTitleView = (TextView) findViewById(R.id.wopay_finance_expected_revenue_TitleTv);
        expectedRevenueView = (TextView) findViewById(R.id.wopay_finance_expected_revenueTv);
        param1View = (TextView) findViewById(R.id.wopay_finance_param1);
        param1View.setOnClickListener(this);
        content1View = (TextView) findViewById(R.id.wopay_finance_param_content1);
        content2View = (TextView) findViewById(R.id.wopay_finance_param_content2);
        param2View = (TextView) findViewById(R.id.wopay_finance_param2);
        param2View.setOnClickListener(this);
        findViewById(R.id.wopay_finance_param3).setOnClickListener(this);
        View moreLayout = findViewById(R.id.wopay_finance_more_rl);
        View moreView = findViewById(R.id.wopay_finance_moreLine);
        riskMarkLayout = (RelativeLayout) findViewById(R.id.wopay_finance_risk_mark_rl);
        platformInfoLayout = (RelativeLayout) findViewById(R.id.wopay_finance_detail_platform_info_rl);
        protalLayout = (LinearLayout) findViewById(R.id.wopay_finance_detail_protal_ll); 
        riskMarkLayout.setOnClickListener(this);
        platformInfoLayout.setOnClickListener(this); 

        // Without an "assets" extra the views keep their layout text and no header title is set.
        productInfo = (FinanceProductInfo) getIntent().getSerializableExtra("assets");
        String type = getIntent().getStringExtra("type");
        if (productInfo != null) {
            // The header title comes from the product name, not a string resource.
            initHeaderTitle(productInfo.productName);
            assetsView.setText(productInfo.productLeastAmount);
            // Four label sets: the settled status string versus any other, each split by whether
            // type is "minsheng". For example a settled non-minsheng product shows
            // accumulatedIncome under the real-revenue title, while every other case shows
            // productRevenue.
            if ("已结清".equals(productInfo.productSaleStatus)) {
                param1View.setText(R.string.wopay_finance_redeem);
                
                // The minsheng labels hide the more-details row and its divider line in both
                // status branches.
                if ("minsheng".equals(type)) {
                    expectedRevenueView.setText(productInfo.productRevenue);
                    moreLayout.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                    expectedRevenueTitleView.setText(R.string.wopay_finance_expected_fdyk);
                    param2View.setText(getString(R.string.wopay_finance_minsheng_detail_similar_performance_reference));
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.VISIBLE);
                    expectedRevenueView.setText(productInfo.accumulatedIncome);
                    expectedRevenueTitleView.setText(R.string.wopay_finance_real_revenue);    
                    param2View.setText(getString(R.string.wopay_finance_expected_yield));
                }
            } else {
                param1View.setText(R.string.wopay_finance_end_date2);
                expectedRevenueView.setText(productInfo.productRevenue);           
                if ("minsheng".equals(type)) {
                    moreLayout.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);
                    expectedRevenueTitleView.setText(R.string.wopay_finance_expected_fdyk);
                    param2View.setText(getString(R.string.wopay_finance_minsheng_detail_similar_performance_reference));
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.VISIBLE);
                    expectedRevenueTitleView.setText(R.string.wopay_finance_expected_revenue2);
                    param2View.setText(getString(R.string.wopay_finance_expected_yield));
                }
            }
            // Yield goes through AmountFormatter.formatYield; the end date is shown as received.
            content2View.setText(AmountFormatter.formatYield(productInfo.productYeild));
            content1View.setText(productInfo.productEndDate);
        }
        

        Gson gson = new Gson();
        ArrayList<FinanceProtalInfo> protalList = null;
        // productXYWB is expected to hold a JSON array of protocol entries; any exception while
        // parsing it is printed and leaves protalList null, so no links are added.
        try {
        	protalList = gson.fromJson(productInfo.productXYWB, 
        			new TypeToken<ArrayList<FinanceProtalInfo>>() {}.getType());

        } catch (Exception e) { 
        	e.printStackTrace();
        }
        // Protocol entries of type 102 and 202 are not shown as links
        if (productInfo != null && protalList != null &&
                productInfo.productXYWB != null &&
  		      !"".equals(productInfo.productXYWB)) {
        	// Links are appended in list order below whatever protalLayout already holds.
        	for (int i = 0; i < protalList.size(); i++) {
        		if (!"102".equals(protalList.get(i).getProType()) &&
        		    !"202".equals(protalList.get(i).getProType())) {
        			protalLayout.addView(createLinkView(protalList.get(i).getProName(),
        					protalList.get(i).getProUrl()));
        		}
        	}
        } 
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Dismisses a loading dialog still showing before the window goes away.
        closeLoadingDialog();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // These lifecycle overrides only log through MyLog.e and defer to the base class.
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();

    }

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

}

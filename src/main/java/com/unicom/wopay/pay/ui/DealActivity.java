/*
 * Shows one transaction's details, read entirely as string extras from the launching Intent. The
 * date arrives as yyyyMMdd and is reformatted. The amount area switches between a plain amount and
 * a struck-through original total plus a discount row, depending on whether discountsumval is
 * present. Apart from its views, the screen keeps no state and makes no requests.
 */
package com.unicom.wopay.pay.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.utils.DateTool;

public class DealActivity extends BaseActivity{
	TextView typeView,balanceView,streamView,dateTimeView,shopNameView,
	sumView,stateView,totalSumView,discountView;
	TextView realPayView;
	LinearLayout discountLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_pay_deal);
		super.onCreate(savedInstanceState);
		
		initTitleBar("交易详情");
		
		typeView = (TextView)findViewById(R.id.typaval_tv);
		balanceView = (TextView)findViewById(R.id.balanceval_tv);
		streamView = (TextView)findViewById(R.id.streamval_tv);
		dateTimeView = (TextView)findViewById(R.id.datetimeval_tv);
		stateView = (TextView)findViewById(R.id.stateval_tv);
		totalSumView = (TextView)findViewById(R.id.totalsum_tv);
		// The strike-through flag is set up front. It only becomes visible if the discount branch
		// below leaves totalSumView shown.
		totalSumView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		discountView = (TextView)findViewById(R.id.discountval_tv);
		shopNameView = (TextView)findViewById(R.id.shopnameval_tv);
		realPayView = (TextView)findViewById(R.id.realpay_val_tv);
		sumView = (TextView)findViewById(R.id.sumval_tv);
		discountLayout = (LinearLayout)findViewById(R.id.wopay_deal_discount_ll);


		// Precondition: the launcher must supply extras. getExtras returns null when there are
		// none, and each getString below dereferences the bundle.
		Bundle bundle = getIntent().getExtras();
		typeView.setText(bundle.getString("typaval"));
		balanceView.setText(bundle.getString("balanceval"));
		streamView.setText(bundle.getString("streamval"));
		dateTimeView.setText(formatDate(bundle.getString("datetimeval")));
		stateView.setText(bundle.getString("stateval"));
		shopNameView.setText(bundle.getString("shopval"));
		// sumval is used twice: here with the currency unit appended, and below as the crossed-out
		// original total when a discount exists.
		sumView.setText(bundle.getString("sumval")+"元");
		stateView.setText(bundle.getString("stateval"));
		realPayView.setText("￥ "+bundle.getString("realpayval"));
		// With no discount sum, the discount row and the struck-through total are hidden.
		// Otherwise the total shows sumval and the discount row shows discountsumval.
		if(TextUtils.isEmpty(bundle.getString("discountsumval"))){
			// An empty or absent discountsumval hides the whole discount row and the
			// struck-through total, leaving only the amount and real-pay rows.
			discountLayout.setVisibility(View.GONE);
			totalSumView.setVisibility(View.GONE);
		}else{
			totalSumView.setText(bundle.getString("sumval"));
			discountView.setText(bundle.getString("discountsumval"));
		}
		
		
	}
	
	@Override
	public String formatDate(String source) {
		// An empty or null source falls back to DateTool.getCurrentDay(). Otherwise an eight-digit
		// yyyyMMdd string is parsed and rendered with dashes as yyyy-MM-dd.
		return TextUtils.isEmpty(source)?DateTool.getCurrentDay():DateTool.dateToStr("yyyy-MM-dd", DateTool.strToDate("yyyyMMdd", source));
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}

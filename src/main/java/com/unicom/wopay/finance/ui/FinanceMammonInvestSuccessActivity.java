/*
 * Confirmation screen shown after a purchase. It displays the requested amount and two dates
 * derived from the "date" extra, each followed by its weekday. Every exit (header back, on-screen
 * back and hardware back) opens the account activity with the activities above an existing
 * instance cleared, then closes this screen.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.DateUtils;

import java.text.MessageFormat;

/**
 * 小财神购买成功界面
 * 
 */
public class FinanceMammonInvestSuccessActivity extends BaseExActivity {

	private static final String TAG = FinanceMammonInvestSuccessActivity.class.getSimpleName();
	// 申请金额
	private TextView investAmountTv;

	// 计算收益日
	private TextView calculateRevenueDayTv;
	// 查看收益日
	private TextView showRevenueDayTv;

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.wopay_header_backBtn || v.getId() == R.id.wopay_finance_backBtn) {
			Intent intent = new Intent(this,FinanceMammonAccountActivity.class);
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
					  Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_mammon_invest_success);
		super.onCreate(savedInstanceState);
		initHeader(R.string.wopay_foundation_mammon_money_in);
		investAmountTv = (TextView) findViewById(R.id.wopay_finance_invest_amountTv);
		// The "amount" extra is normalised by AmountFormatter and then substituted by
		// MessageFormat into the placeholder of the resource pattern.
		investAmountTv.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_invest_success_amount), 
				AmountFormatter.formatAmount(getIntent().getStringExtra("amount"))));

		calculateRevenueDayTv = (TextView) findViewById(R.id.wopay_finance_calcaulte_revenue_dayTv);
		showRevenueDayTv = (TextView) findViewById(R.id.wopay_finance_show_revenue_dayTv);
		String date = getIntent().getStringExtra("date");
		// Offsets 0 and 1 ask DateUtils for the day revenue calculation starts and the day after
		// it, when revenue can be viewed, both from the same input date.
		String calculateRevenueDate = DateUtils.getRevenueDate(date, 0);
		String showRevenueDate = DateUtils.getRevenueDate(date, 1);
		// String.valueOf stops a null date from throwing here and shows the text "null" instead;
		// the weekday of the yyyy-MM-dd date is appended directly after it.
		calculateRevenueDayTv.setText(new StringBuilder(String.valueOf(calculateRevenueDate)).append(DateUtils.getWeekDay("yyyy-MM-dd", calculateRevenueDate)).toString());
		showRevenueDayTv.setText(new StringBuilder(String.valueOf(showRevenueDate)).append(DateUtils.getWeekDay("yyyy-MM-dd", showRevenueDate)).toString());
		
		findViewById(R.id.wopay_finance_backBtn).setOnClickListener(this);
		findViewById(R.id.wopay_header_backBtn).setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is redirected to the account screen, and the event is still passed to
		// super.onKeyDown afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,FinanceMammonAccountActivity.class);
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
					  Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

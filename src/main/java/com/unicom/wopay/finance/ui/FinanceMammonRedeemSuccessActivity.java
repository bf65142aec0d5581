/*
 * Shows the result of a finished transfer out using the "amount" and "date" extras sent by
 * FinanceMammonRedeemActivity. onCreate formats the amount into a string resource, and parses the
 * date as yyyyMMdd to show it as yyyy-MM-dd followed by its weekday. The back button in the layout
 * and the hardware Back key both close the screen.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.DateUtils;

import java.text.MessageFormat;
import java.util.Date;

/**
 * 转出成功
 */

public class FinanceMammonRedeemSuccessActivity extends BaseExActivity {
	private TextView amountTv;
	private TextView arriveTv;
	private TextView arriveDayTv;
	private static final String TAG = FinanceMammonRedeemSuccessActivity.class.getSimpleName();

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.wopay_finance_backBtn) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_mammon_redeem_success);
		super.onCreate(savedInstanceState);
		initHeader(R.string.wopay_foundation_mammon_money_out);
		amountTv = (TextView) findViewById(R.id.wopay_finance_redeem_amountTv);
		// The "amount" extra goes through AmountFormatter.formatAmount before being placed into
		// the resource text.
		amountTv.setText(MessageFormat
				.format(getResources().getString(
						R.string.wopay_finance_redeem_success_amount), AmountFormatter
						.formatAmount(getIntent().getStringExtra("amount"))));
		arriveTv = (TextView) findViewById(R.id.wopay_finance_arrive_tv);
		String sss = getString(R.string.wopay_finance_redeem_arrive_t);
		arriveTv.setText(sss);
		arriveDayTv = (TextView) findViewById(R.id.wopay_finance_arrive_dayTv);
		// The "date" extra is read twice, once parsed for the yyyy-MM-dd text and once for the
		// weekday.
		Date date = DateUtils.parseDate("yyyyMMdd", getIntent()
				.getStringExtra("date"));
		arriveDayTv.setText(DateUtils.formatDate(
				"yyyy-MM-dd", date)
				+ DateUtils.getWeekDay("yyyyMMdd", getIntent()
						.getStringExtra("date")));

		findViewById(R.id.wopay_finance_backBtn).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows the result of redeeming money out of the mammon account: the amount, the transaction date,
 * the bank info and the day the money arrives. onCreate reads a FinanceTransInfo from the Intent
 * extra "financeTransInfo". It fills the views, then turns the arrival step green once the server
 * time has reached the receive date. The back button is hidden, and the hardware back key closes
 * the screen.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceTransInfo;
import com.unicom.wopay.utils.DateUtils;

import java.text.MessageFormat;
import java.util.Date;

public class FinanceMammonTransOutResultRecordActivity extends BaseExActivity {
	private static final String TAG = FinanceMammonTransOutResultRecordActivity.class.getSimpleName();
	private FinanceTransInfo transInfo;
	private TextView redeemAmountText, redeemDayText, 
			arriveDayText, arriveText, receiveDayText;
	private ImageView moneyImage;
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

		Intent intent = this.getIntent();
		if (intent != null) {
			// onCreate dereferences transInfo right after this, so the screen needs that extra to
			// show anything.
			this.transInfo = (FinanceTransInfo) intent.getSerializableExtra("financeTransInfo");
		}
		initHeader(R.string.wopay_foundation_mammon_money_out);
		
		redeemAmountText = (TextView) findViewById(R.id.wopay_finance_redeem_amountTv);
		redeemAmountText.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_redeem_success_amount),
				AmountFormatter.formatAmountAlt(transInfo.getAmount())));
		arriveDayText = (TextView) findViewById(R.id.wopay_finance_arrive_dayTv);
		Date transDate = DateUtils.parseDate("yyyyMMddHHmmss",transInfo.getTransTime());
		// The arrive-day view first gets the transaction date text followed by the formatDate
		// label of the yyyyMMddHHmmss transaction time.
		arriveDayText.setText(DateUtils.parseDate("yyyy-MM-dd", transDate)+ DateUtils.formatDate("yyyyMMddHHmmss",transInfo.getTransTime()));
		// Looked up with the same ID as arriveDayText, so a non-null receive time below overwrites
		// the text set just above.
		receiveDayText = (TextView) findViewById(R.id.wopay_finance_arrive_dayTv);
		arriveText = (TextView) findViewById(R.id.wopay_finance_arrive_tv);
		moneyImage = (ImageView) findViewById(R.id.wopay_finance_result_moneyImg);
		redeemDayText = (TextView) findViewById(R.id.wopay_finance_redeem_daytv);
		String bankInfo = transInfo.getBankInfo();
		if (bankInfo != null) {
			redeemDayText.setText(bankInfo);
		}
		
		String receivetime = transInfo.getReceiveMoneyTime();
		Date receiveDate=null;
			// The receive time is optional; when it is null, receiveDate stays null, the view
			// keeps the transaction date and the arrival step is drawn grey.
			if(receivetime!=null){
				receiveDate = DateUtils.parseDate("yyyy-MM-dd", receivetime);
				receiveDayText.setText(DateUtils.parseDate("yyyy.MM.dd", receiveDate)+ " "
								+ DateUtils.formatDate("yyyy-MM-dd", receivetime));
			}
			long currentTime = transInfo.getTimeFromServer();
			// Logs the server seconds next to the receive date in seconds, or null when there is
			// no receive date.
			Log.e(TAG, currentTime+"  ....  "+(receiveDate != null ? receiveDate.getTime() / 1000 : null));
			// The server time is in seconds, hence getTime()/1000; on or after the receive day,
			// the arrival text and money image turn green.
			if (receiveDate != null && currentTime>= receiveDate.getTime() / 1000) {
				arriveText.setTextColor(this.getResources().getColor(R.color.wopay_finance_deep_green));
				moneyImage.setImageResource(R.drawable.wopay_finance_result_money_green);
			}else{
				arriveText.setTextColor(this.getResources().getColor(R.color.wopay_finance_dark_black));
				moneyImage.setImageResource(R.drawable.wopay_finance_result_money);
			}
			// The back button is hidden but still wired to onClick.
			findViewById(R.id.wopay_finance_backBtn).setVisibility(View.GONE);
			findViewById(R.id.wopay_finance_backBtn).setOnClickListener(this);
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

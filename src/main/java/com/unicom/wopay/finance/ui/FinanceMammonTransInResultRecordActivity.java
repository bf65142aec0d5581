/*
 * Shows the result of a transfer into the mammon account: the amount, the bank info, the day
 * income starts being counted and the day it is shown, plus a three-step progress graphic.
 * onCreate reads a FinanceTransInfo from the launching Intent. It derives the show-income day from
 * the transaction's weekday and time of day. It then colours each step by comparing the server
 * time with the transaction, count and show dates. The back button is hidden, and the hardware
 * back key closes the screen.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceTransInfo;
import com.unicom.wopay.utils.DateUtils;

import java.text.MessageFormat;
import java.util.Date;

public class FinanceMammonTransInResultRecordActivity extends BaseExActivity {
	private static final String TAG = FinanceMammonTransInResultRecordActivity.class.getSimpleName();
	/**
	 * Filled only from the "financeTransInfo" Intent extra; onCreate dereferences it straight
	 * away, so the screen needs that extra to open.
	 */
	private FinanceTransInfo transInfo;
	private TextView investAmountText, bankInfoText, calculateRevenueDayText, 
			showRevenueDayText, calculateRevenueTitleText, showRevenueTitleText,
			showIncomeTimeText,calculateIncomeTimeText;
	private ImageView successImage, calculateImage, moneyImage,arrowLine;

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view.getId() == R.id.wopay_finance_backBtn) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// the content view in place.
		setContentView(R.layout.wopay_finance_mammon_invest_success);
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		if (intent != null) {
			this.transInfo = (FinanceTransInfo) intent.getSerializableExtra("financeTransInfo");
		}
		initHeader(R.string.wopay_foundation_mammon_money_in);
		investAmountText = (TextView) findViewById(R.id.wopay_finance_invest_amountTv);
		// AmountFormatter formats the amount, and MessageFormat then inserts it into the
		// placeholder of the localized string resource.
		investAmountText.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_invest_success_amount),
				AmountFormatter.formatAmount(transInfo.getAmount())));
		bankInfoText = (TextView) findViewById(R.id.wopay_finace_invest_tv);
		String bankInfo = transInfo.getBankInfo();
		// Bank info is optional; when it is null the layout's default text stays.
		if (bankInfo != null) {
			bankInfoText.setText(bankInfo);
		}
		calculateRevenueDayText = (TextView) findViewById(R.id.wopay_finance_calcaulte_revenue_dayTv);
		showRevenueDayText = (TextView) findViewById(R.id.wopay_finance_show_revenue_dayTv);
		calculateRevenueTitleText = (TextView) findViewById(R.id.wopay_finance_calcaulte_revenue_title_tv);
		showRevenueTitleText = (TextView) findViewById(R.id.wopay_finance_show_revenue_title_tv);
		// These two look up the same view IDs as showRevenueDayText and calculateRevenueDayText,
		// so each pair of fields points at one shared TextView.
		showIncomeTimeText = (TextView) findViewById(R.id.wopay_finance_show_revenue_dayTv);
		calculateIncomeTimeText = (TextView) findViewById(R.id.wopay_finance_calcaulte_revenue_dayTv);
		
		successImage = (ImageView) findViewById(R.id.wopay_finance_result_successImg);
		calculateImage = (ImageView) findViewById(R.id.wopay_finance_result_calculateImg);
		moneyImage = (ImageView) findViewById(R.id.wopay_finance_result_moneyImg);
		arrowLine = (ImageView) findViewById(R.id.view2);
		
		String transTime = transInfo.getTransTime();
		// transTime is expected as yyyyMMddHHmmss; the same string yields the Date for the first
		// progress step, a weekday label, and the HHmmss time from index 8 on.
		Date transDate = DateUtils.parseDate("yyyyMMddHHmmss",transTime);
		String weekTime=DateUtils.formatDate("yyyyMMddHHmmss",transTime);
		// Example: a transTime ending in 143000 gives hourTime "143000". Both sides are six
		// fixed-width digits, so the String compareTo below orders them like clock times, and this
		// one counts as at or before the 150000 cut-off.
		String hourTime=transTime.substring(8, transTime.length());
		// The count-income day comes as yyyy-MM-dd; it marks the second progress step and is the
		// base for the show-income day.
		Date incomeDate = DateUtils.parseDate("yyyy-MM-dd", transInfo.getCountIncomeTime());
		String showIncomeT = null;
		// The day income is shown depends on the weekday and the 15:00 cut-off of the transfer
		if(hourTime.compareTo("150000")<=0){
			// weekTime is matched against the Chinese weekday names. Before and after the cut-off,
			// each group of days is covered, and every branch adds one day to the count-income
			// date. The stored show time is that day followed by its formatDate label.
			if(weekTime.equals("星期一")||weekTime.equals("星期二")||weekTime.equals("星期三")||weekTime.equals("星期四")){
				showIncomeT = DateUtils.addDays(
						DateUtils.parseDate("yyyy-MM-dd", incomeDate), 1);
				transInfo.setShowIncomeTime(showIncomeT+DateUtils.formatDate("yyyy-MM-dd", showIncomeT));
			}else if(weekTime.equals("星期五")||weekTime.equals("星期六")){
				showIncomeT = DateUtils.addDays(
						DateUtils.parseDate("yyyy-MM-dd", incomeDate), 1);
				transInfo.setShowIncomeTime(showIncomeT+DateUtils.formatDate("yyyy-MM-dd", showIncomeT));
			}else if(weekTime.equals("星期天")){
				showIncomeT = DateUtils.addDays(
						DateUtils.parseDate("yyyy-MM-dd", incomeDate), 1);
				transInfo.setShowIncomeTime(showIncomeT+DateUtils.formatDate("yyyy-MM-dd", showIncomeT));
			}
		}else{
			if(weekTime.equals("星期一")||weekTime.equals("星期二")||weekTime.equals("星期三")||weekTime.equals("星期天")){
				showIncomeT = DateUtils.addDays(
						DateUtils.parseDate("yyyy-MM-dd", incomeDate), 1);
				transInfo.setShowIncomeTime(showIncomeT+DateUtils.formatDate("yyyy-MM-dd", showIncomeT));
			}else if(weekTime.equals("星期四")||weekTime.equals("星期五")){
				showIncomeT = DateUtils.addDays(
						DateUtils.parseDate("yyyy-MM-dd", incomeDate), 1);
				transInfo.setShowIncomeTime(showIncomeT+DateUtils.formatDate("yyyy-MM-dd", showIncomeT));
			}else if(weekTime.equals("星期六")){
				showIncomeT = DateUtils.addDays(
						DateUtils.parseDate("yyyy-MM-dd", incomeDate), 1);
				transInfo.setShowIncomeTime(showIncomeT+DateUtils.formatDate("yyyy-MM-dd", showIncomeT));
			}
		}
		// showIncomeT stays null only when weekTime is none of the seven weekday labels; otherwise
		// it is the text returned by addDays, parsed back here with yyyy-MM-dd.
		Date showIncomeDate = DateUtils.parseDate("yyyy-MM-dd", showIncomeT);
		// The server time is in seconds, so each Date below is divided by 1000 from milliseconds
		// before comparing.
		long currentTime = transInfo.getTimeFromServer();
		// The checks run latest date first. Reaching the show day turns both steps and the arrow
		// green. Reaching only the count day turns just the calculation step green. Reaching only
		// the transaction time leaves both steps grey. A server time before transDate matches no
		// branch and keeps the layout's default images and colours.
		if (currentTime >= showIncomeDate.getTime() / 1000) {
			calculateImage.setImageResource(R.drawable.wopay_finance_result_calculateimg_green);
			calculateRevenueTitleText.setTextColor(this.getResources().getColor(R.color.wopay_finance_deep_green));
			arrowLine.setBackgroundResource(R.drawable.wopay_finance_line_arrow_normal_deepgreen);
			moneyImage.setImageResource(R.drawable.wopay_finance_result_money_green);
			showRevenueTitleText.setTextColor(this.getResources().getColor(R.color.wopay_finance_deep_green));
		} else if (currentTime >= incomeDate.getTime() / 1000) {
			calculateImage.setImageResource(R.drawable.wopay_finance_result_calculateimg_green);
			calculateRevenueTitleText.setTextColor(this.getResources().getColor(R.color.wopay_finance_deep_green));
			arrowLine.setBackgroundResource(R.drawable.wopay_finance_line_arrow_normal_grey);
			moneyImage.setImageResource(R.drawable.wopay_finance_result_money);
			showRevenueTitleText.setTextColor(this.getResources().getColor(R.color.wopay_finance_dark_black));
		} else if (currentTime >= transDate.getTime() / 1000) {
			calculateImage.setImageResource(R.drawable.wopay_finance_result_calculate);
			calculateRevenueTitleText.setTextColor(this.getResources().getColor(R.color.wopay_finance_dark_black));
			arrowLine.setBackgroundResource(R.drawable.wopay_finance_line_arrow_normal_grey);
			moneyImage.setImageResource(R.drawable.wopay_finance_result_money);
			showRevenueTitleText.setTextColor(this.getResources().getColor(R.color.wopay_finance_dark_black));
		}
		// The count-day text is the rendering of incomeDate, a space, then the formatDate label of
		// the same yyyy-MM-dd string.
		calculateIncomeTimeText
						.setText(DateUtils.parseDate(
								"yyyy-MM-dd", incomeDate)
								+ " "
								+ DateUtils.formatDate(
										"yyyy-MM-dd",
										transInfo
												.getCountIncomeTime()));
		// This is the same view as showRevenueDayText; it receives the show time built in the
		// weekday branches.
		showIncomeTimeText.setText(transInfo.getShowIncomeTime());
		// The back button is hidden but still wired to onClick, so its finish() runs only if the
		// view is made visible again.
		findViewById(R.id.wopay_finance_backBtn).setVisibility(View.GONE);
		findViewById(R.id.wopay_finance_backBtn).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity, and the key event is still passed on to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

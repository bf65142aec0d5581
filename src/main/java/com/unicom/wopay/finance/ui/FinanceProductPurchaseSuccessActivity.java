/*
 * Confirms a successful purchase. The header title comes from the "title" extra, and the "amount"
 * extra is substituted into the wopay_finance_amount string pattern with MessageFormat. The
 * confirm button sets result code 10 and finishes, which matches the purchase failed screen, so a
 * caller that waits for a result gets the same code from either outcome.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.MyLog;

import java.text.MessageFormat;

public class FinanceProductPurchaseSuccessActivity extends BaseExActivity{
	private static final String TAG = FinanceProductPurchaseSuccessActivity.class.getSimpleName();
	
	private TextView amountView;
	private Button knowButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_purchase_success);
		super.onCreate(savedInstanceState);
		
		String title = getIntent().getStringExtra("title");
		initHeaderTitle(title);
		
		amountView = (TextView) findViewById(R.id.wopay_finance_invest_amountTv);
		String amount=getIntent().getStringExtra("amount");
		// MessageFormat places amount in the pattern's first argument slot; a missing extra is
		// passed as null and appears as the text "null".
		String amountText=MessageFormat.format(getResources().getString(R.string.wopay_finance_amount), amount);
		amountView.setText(amountText);
		
		knowButton = (Button) findViewById(R.id.wopay_finance_iknowBtn);
		knowButton.setOnClickListener(this);
		
	}

	@Override
	public void onStart() {
		MyLog.e(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		MyLog.e(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MyLog.e(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		MyLog.e(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyLog.e(TAG, "onDestroy");
		closeLoadingDialog();
		super.onDestroy();
	}

	/**
	 * The confirm button is the only view wired to this listener here, so any click that reaches
	 * this method closes the screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		setResult(10);
		finish();
	}
	

}

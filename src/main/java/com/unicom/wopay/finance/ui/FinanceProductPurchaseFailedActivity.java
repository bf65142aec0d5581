/*
 * Shows the reason a purchase failed, taken from the "reason" intent extra, and closes when the
 * confirm button is pressed. Closing sets result code 10 before finish, the same code the purchase
 * success screen returns, so a caller cannot tell the two apart by that code alone.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.MyLog;

public class FinanceProductPurchaseFailedActivity extends BaseExActivity{
	private static final String TAG = FinanceProductPurchaseFailedActivity.class.getSimpleName();
	
	private TextView reasonView;
	private Button knowButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_purchase_failed);
		super.onCreate(savedInstanceState);
		
		initHeader(0);
		
		reasonView = (TextView) findViewById(R.id.wopay_finance_invest_failed_reasonTv);
		// A missing extra gives null, and the reason view then shows no text.
		String reasonText=getIntent().getStringExtra("reason");
		reasonView.setText(reasonText);
		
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
	 * Only the confirm button registers this activity as its listener here, so any click that
	 * reaches this method ends the screen with result 10.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		setResult(10);
		finish();
	}
	

}

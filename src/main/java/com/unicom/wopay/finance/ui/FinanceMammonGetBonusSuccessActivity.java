/*
 * Success screen with two exits. One button opens the account activity, returns result code 39321
 * to the caller and closes. The other returns to the main H5 activity, reusing an existing
 * instance in the task, and closes.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unicom.wopay.R;

/**
 * 小财神提取收益成功界面
 * 
 */
public class FinanceMammonGetBonusSuccessActivity extends BaseExActivity {

	private static final String TAG = FinanceMammonGetBonusSuccessActivity.class.getSimpleName();

	 @Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.wopay_finance_iknowBtn) {
			startActivity(new Intent(this,FinanceMammonAccountActivity.class));
			setResult(39321);
			finish();
		}else if(v.getId() == R.id.wopay_finance_backtomainBtn) {
			 Intent intent = new Intent(this,FoundationMainH5Activity.class);
			 intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
					  Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 startActivity(intent);
			 finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is installed before super.onCreate, so the base setup runs with the content
		// view already present.
		setContentView(R.layout.wopay_finance_mammon_get_bonus_success);
		super.onCreate(savedInstanceState);
		findViewById(R.id.wopay_finance_iknowBtn).setOnClickListener(this);
		findViewById(R.id.wopay_finance_backtomainBtn).setOnClickListener(this);
	}
}

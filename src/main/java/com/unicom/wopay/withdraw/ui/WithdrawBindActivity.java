/*
 * Shows a bind prompt. Its back button and the hardware back key both finish the screen with
 * result code 9001. Its bind button forwards the incoming intent to WithdrawListActivity for a
 * result.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.utils.ClickUtils;

public class WithdrawBindActivity extends BaseActivity {

	private static final String TAG = WithdrawBindActivity.class
			.getSimpleName();

	private Button bindButton, backButton;

	@Override
	public void goBack() {
		setResult(9001);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Drops a click that ClickUtils reports as a fast repeat, so a rapid second tap does not
		// run the branches below.
		if(ClickUtils.isFastDoubleClick()){
			return;
		}
		if (v.getId() == R.id.wopay_withdraw_bind_backBtn) {
			goBack();
		}
		if (v.getId() == R.id.wopay_withdraw_bind_bindBtn) {
			// Reuses the launching intent so its extras carry over; setClass only retargets it at
			// the list screen.
			Intent intent = getIntent();
			intent.setClass(this, WithdrawListActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist while the base class
		// initialises.
		setContentView(R.layout.wopay_withdraw_bind);
		super.onCreate(savedInstanceState);

		backButton = (Button) findViewById(R.id.wopay_withdraw_bind_backBtn);
		bindButton = (Button) findViewById(R.id.wopay_withdraw_bind_bindBtn);

		backButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		setResult(9001);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();

		}

		// Returns true for every key code, so other keys are consumed instead of reaching the
		// default handling.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}

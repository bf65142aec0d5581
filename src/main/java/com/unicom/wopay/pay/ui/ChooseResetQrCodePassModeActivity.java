/*
 * Screen offering two ways to reset the QR-code payment password: one button opens
 * ResetPassActivity, and the other shows a bottom-anchored BottomDialog. The dialog is built on
 * the first tap and reused on later taps.
 */
package com.unicom.wopay.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.BottomDialog;

/**
 * 重置密码方式选择
 */
public class ChooseResetQrCodePassModeActivity extends BaseActivity {

	Button securityQuestionButton;
	Button call400Button;
	
	/**
	 * Null until the first showDialog call, then kept, so every later tap reuses this one dialog
	 * instance.
	 */
	BottomDialog bottomDialog = null;

	private void showDialog() {
		if (null == bottomDialog) {
			bottomDialog = new BottomDialog(ChooseResetQrCodePassModeActivity.this, 
					R.style.myCommonDimDialog, 
					R.style.dialog_bottom_anim, 
					Gravity.BOTTOM,
					true);
		}
		
		// Dismissing before showing means a tap while the dialog is already up restarts it instead
		// of calling show on a visible dialog. bottomDialog is non-null here, so the null check
		// inside dismissDialog always passes.
		dismissDialog();
		
		bottomDialog.show();
	}
	
	private void dismissDialog() {
		if (null != bottomDialog) {
			bottomDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_account_reset_qrcodepay_pass);
		super.onCreate(savedInstanceState);

		initTitleBar(R.string.wopay_reset_qrcode_pass);

		securityQuestionButton = (Button) findViewById(R.id.accountSecurityQuestionBtn);
		securityQuestionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resetPassIntent = new Intent(ChooseResetQrCodePassModeActivity.this, ResetPassActivity.class);
				startActivity(resetPassIntent);
			}
		});

		call400Button = (Button) findViewById(R.id.call400Btn);
		call400Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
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

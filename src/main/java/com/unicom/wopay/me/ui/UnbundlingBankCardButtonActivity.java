/*
 * Confirmation screen for unbinding a card: it shows the card's last four digits on the confirm
 * button and acts on the intent extra "activity_flag". From the withdraw list flow, confirming
 * sends a broadcast and closes. From the card manager flow, it opens UnbundlingBankCardActivity
 * with the same card and closes. Any other flag, and cancel, just close.
 */
package com.unicom.wopay.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.BankCardSerializableInfo;

public class UnbundlingBankCardButtonActivity extends Activity implements View.OnClickListener{

	private static final String TAG = UnbundlingBankCardButtonActivity.class.getSimpleName();

	public TextView sureButton;
	public TextView cancelButton;

	public BankCardSerializableInfo cardInfo;
	
	private String activityFlag;

	/**
	 * Examples: "6222 0000 1234 5678" (longer than 4) has its spaces removed and becomes "5678";
	 * "1234" is returned unchanged; "12" becomes the placeholder text; null or "" becomes "".
	 */
	public String maskCardNo(String cardNoVal) {

		if(cardNoVal==null||cardNoVal.equals("")){
			cardNoVal="";
		} else	if (cardNoVal.length() > 4) {// 去掉空格
			String digits = cardNoVal.replace(" ", "");
			cardNoVal = digits.substring(
					Math.max(0, digits.length() - 4), digits.length());
		}
		else if(cardNoVal.length() != 4) {
			cardNoVal = "未获取卡号";
		}

		return cardNoVal;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.sure_unbundling_bankcard) {
			// Matched against the two caller names set in "activity_flag"; an unknown flag falls
			// through to a plain finish.
			if (activityFlag.equals("WithdrawMyListActivity")) {

				Intent mIntent = new Intent();
				mIntent.putExtra("data",
						"this is data from broadcast withdrawmylistactivity");
				mIntent.setAction("com.unicom.wopay.withdraw.ui.withdrawmylistactivity.broadcast");
				sendBroadcast(mIntent);
				finish();
			} else if(activityFlag.equals("BankCardManagerActivity")) {
				// Passes the card on under the same extra key that UnbundlingBankCardActivity
				// reads in onCreate.
				Intent intent = new Intent(UnbundlingBankCardButtonActivity.this,
						UnbundlingBankCardActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("BankCardSerializableInfo", cardInfo);
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
			}else
				this.finish();

		}
		else if (v.getId() == R.id.cancel_unbundling_bankcard) {
			this.finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_me_unbundling_bank_card);

		sureButton = (TextView) findViewById(R.id.sure_unbundling_bankcard);
		cancelButton = (TextView) findViewById(R.id.cancel_unbundling_bankcard);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		Intent intent = getIntent();

		cardInfo = (BankCardSerializableInfo) intent
				.getSerializableExtra("BankCardSerializableInfo");
		activityFlag = intent.getStringExtra("activity_flag");
		
		// Without a card extra the button keeps the layout's text.
		if (cardInfo != null) {
			System.out.println(cardInfo.toString());
			sureButton.setText("解绑银行卡（尾号" + maskCardNo(cardInfo.getCardNo()) + "）");
			System.out.println(cardInfo.toString());
		}

	}

}

/*
 * Shows a notice before a one-tap redeem. Confirming it posts a query for the user's redeem bank
 * cards. The result goes to two static listener classes that hold the activity. On success the
 * first returned card and the passed-in total amount open FinanceMammonRedeemActivity. The cancel
 * button, a background tap, the back key and a successful hand-off all set result code 39321 and
 * finish.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>
 * 一键取现温馨提示
 * </p>
 * 
 */
public class FinanceMammonAllRedeemAlertActivity extends BaseExActivity {

	static final String TAG = FinanceMammonAllRedeemAlertActivity.class
			.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_mammon_all_redeem);
		super.onCreate(savedInstanceState);
		initTitleBar(0);
		// The activity is the click listener for all three views, and onClick tells them apart by
		// view id.
		findViewById(R.id.wopay_finance_iknowBtn).setOnClickListener(this);
		findViewById(R.id.wopay_finance_cancelBtn).setOnClickListener(this);
		findViewById(R.id.wopay_main_layoutRl).setOnClickListener(this);
	}

	 /*
     * 查询取现银行卡信息
     */
    private void queryRedeemAlert(){
    	// Whichever of the two listeners fires closes this loading dialog first.
    	showLoadingDialog();
    	String url = ApiUrls.getRedeemBankInfoUrl(this);
    	// The request body is built from the session's mobile number and user id. The response is
    	// delivered as an XmlPullParser.
    	String params = RequestBuilder.buildRedeemBankInfoParams(this, UserSession.getMobileNo(), UserSession.getUserId());
    	XmlRequest request = new XmlRequest(this, Request.Method.POST, url, 
    			params, new RedeemBankInfoListener(this), new RedeemBankInfoErrorListener(this));
		// The request is tagged with TAG in the application-wide queue.
		MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Tapping the background layout dismisses the screen the same way cancel does.
		if(v.getId() == R.id.wopay_finance_cancelBtn ||
				v.getId() == R.id.wopay_main_layoutRl){
			setResult(39321);
			finish();
		}
		else if(v.getId() == R.id.wopay_finance_iknowBtn){//查询取现银行卡信息
			queryRedeemAlert();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also sets the result and finishes, then still passes the event to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(39321);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	static class RedeemBankInfoListener
		implements Response.Listener<XmlPullParser>
	{
		final FinanceMammonAllRedeemAlertActivity activity;

		RedeemBankInfoListener(FinanceMammonAllRedeemAlertActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onResponse(XmlPullParser xmlValues)
		{
			this.activity.closeLoadingDialog();
			ParseResult result = ResponseParser.parse(xmlValues);
			// If the response could not be parsed, a generic busy message is shown and the screen
			// stays open so the user can tap again.
			if (result == null)
			{
				this.activity.showToast(this.activity.getResources().getString(R.string.wopay_finance_server_is_too_busy));
			}
			else if ((!TextUtils.isEmpty(result.getCode())) && (result.getCode().equals("0")))
			{
				FinanceBankInfo selectBank;
				Intent intent;
				// A success code with no card records closes the notice without opening the redeem
				// screen.
				if ((result.getData() == null) || (result.getData().size() <= 0))
				{
					this.activity.setResult(39321);
					this.activity.finish();
					return;
				}
				// 取第一张银行卡的信息，跳转到取现页面
				HashMap map = (HashMap)result.getData().get(0);
				// Each field is read by a fixed key from the first record's map. A key that is
				// absent leaves its field null.
				selectBank = new FinanceBankInfo();
				selectBank.cardType = ((String)map.get("201101"));
				selectBank.bankId = ((String)map.get("201102"));
				selectBank.lastBankNo = ((String)map.get("201103"));
				selectBank.bankLogo = ((String)map.get("201104"));
				selectBank.protocolId = ((String)map.get("201106"));
				selectBank.limitedAmount = ((String)map.get("201107"));
				selectBank.phoneNum = ((String)map.get("201108"));
				selectBank.bankName = ((String)map.get("201109"));
				intent = new Intent(this.activity, FinanceMammonRedeemActivity.class);
				// The amount is passed on as a string, and a missing extra yields "0.0". For
				// example, 1500.5 becomes "1500.5", while 10000000.0 becomes "1.0E7".
				intent.putExtra("amount", Double.toString(this.activity.getIntent().getDoubleExtra("totalAmount", 0.0D)));
				intent.putExtra("bank", selectBank);
				this.activity.startActivity(intent);
				// Finishing after starting the redeem screen takes this notice off the back stack.
				this.activity.setResult(39321);
				this.activity.finish();
			}
			else
			{
				// For a non-zero code, the server's message is preferred over the generic text.
				String contentString = this.activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
				if (!TextUtils.isEmpty(result.getMessage()))
					contentString = result.getMessage();
				this.activity.showToast(contentString);
			}
		}
	}

	static class RedeemBankInfoErrorListener
		implements Response.ErrorListener
	{
		final FinanceMammonAllRedeemAlertActivity activity;

		RedeemBankInfoErrorListener(FinanceMammonAllRedeemAlertActivity activity)
	{
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error)
		{
			this.activity.closeLoadingDialog();
			// The message is looked up by the simple class name of the VolleyError subclass, such
			// as TimeoutError.
			String state = error.getClass().getSimpleName();
			String errorMsg = ErrorMessages.getMessages().get(state);
			Logger2.info(FinanceMammonAllRedeemAlertActivity.TAG, "state:" + state + "===errorMsg:" + errorMsg);
			this.activity.showToast(errorMsg);
		}
	}
}

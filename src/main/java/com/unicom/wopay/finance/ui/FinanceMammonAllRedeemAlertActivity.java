package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.unicom.wopay.R;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.XmlRequest;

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
		findViewById(R.id.wopay_finance_iknowBtn).setOnClickListener(this);
		findViewById(R.id.wopay_finance_cancelBtn).setOnClickListener(this);
		findViewById(R.id.wopay_main_layoutRl).setOnClickListener(this);
	}

	 /*
     * 查询取现银行卡信息
     */
    private void queryRedeemAlert(){
    	// Closed again by both listeners, on success and on error alike.
    	showLoadingDialog();
    	String url = ApiUrls.getRedeemBankInfoUrl(this);
    	String params = RequestBuilder.buildRedeemBankInfoParams(this, UserSession.getMobileNo(), UserSession.getUserId());
    	XmlRequest request = new XmlRequest(this, 1, url, 
    			params, new FinanceMammonAllRedeemAlertActivity$1(this), new FinanceMammonAllRedeemAlertActivity$2(this));
		MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.wopay_finance_cancelBtn ||
				v.getId() == R.id.wopay_main_layoutRl){
			// Cancel and a tap on the background close with the same result code the back key and
			// the callback use, so the caller sees one code for every exit.
			setResult(39321);
			finish();
		}
		else if(v.getId() == R.id.wopay_finance_iknowBtn){//查询取现银行卡信息
			// The screen stays open until the query succeeds; the callback then closes it.
			queryRedeemAlert();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(39321);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.NetworkUtils;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.XmlRequest;

import java.util.ArrayList;

/**
 * 小财神产品主界面
 */
public class FinanceMammonProductMainActivity extends BaseExActivity {

	/**
	 * TAG also tags both network requests in the shared request queue.
	 */
	static final String TAG = FinanceMammonProductMainActivity.class.getSimpleName();

	TextView productNameTv;

	// 七日年化收益率
	TextView sevenDayYieldTv;

	// 产品列表
	ArrayList<MammonInfo> products = new ArrayList<MammonInfo>();

	// 协议1
	private String protocolUrl1 = "";
	// 协议2
	private String protocolUrl2 = "";

	private CheckBox agreeCheckBox;
	
	private CheckBox agreeCheckBox2 = null;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The network is checked first, so no loading dialog or request is started when offline.
		if (v.getId() == R.id.wopay_finance_check_nextBtn) {
			// 检查网络
			if(!NetworkUtils.isNetworkAvailable(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
			}else {
				// 查询用户是否有银行卡绑定信息
				loadBankCardInfo();
			}
		}else if(v.getId() == R.id.wopay_finance_protocolTv2) {
			// protocolTv2 opens protocolUrl1 and protocolTv3 opens protocolUrl2. Either may be
			// null if its extra was not passed.
			Intent intent = new Intent(this,FinanceWebViewActivity.class);
			intent.putExtra("title", "小财神用户服务协议");
			intent.putExtra("URL", protocolUrl1);
			startActivity(intent);
		}else if(v.getId() == R.id.wopay_finance_protocolTv3) {
			Intent intent = new Intent(this,FinanceWebViewActivity.class);
			intent.putExtra("title", "诺安基金直销服务协议");
			intent.putExtra("URL", protocolUrl2);
			startActivity(intent);
		}else if(v.getId() == R.id.wopay_finance_agreeCbx) {
			// Next is enabled only while both boxes are ticked. Both listeners recompute from both
			// states, so the order of ticking does not matter.
			if(this.agreeCheckBox.isChecked() && this.agreeCheckBox2.isChecked()) {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(true);
			}else {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(false);
			}
			
		}else if(v.getId() == R.id.wopay_finance_agreeCbx2) {
			if(this.agreeCheckBox.isChecked() && this.agreeCheckBox2.isChecked()) {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(true);
			}else {
				findViewById(R.id.wopay_finance_check_nextBtn).setEnabled(false);
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wopay_finance_mammon_product_main);
		super.onCreate(savedInstanceState);
		initHeader(R.string.wopay_finance_little_fund);
		// getStringExtra returns null when the extra is absent, which replaces the "" defaults.
		protocolUrl1 = this.getIntent().getStringExtra("protal1");
		protocolUrl2 = this.getIntent().getStringExtra("protal2");

		// 产品名称
		productNameTv = (TextView) findViewById(R.id.wopay_finance_mammon_product_nameTv1);

		// 七日年化收益率
		sevenDayYieldTv = (TextView) findViewById(R.id.wopay_finance_mammon_seven_day_yeildTv1);
		findViewById(R.id.wopay_finance_check_nextBtn).setOnClickListener(this);
		findViewById(R.id.wopay_finance_protocolTv2).setOnClickListener(this);
		findViewById(R.id.wopay_finance_protocolTv3).setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx);
		agreeCheckBox2 = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx2);
		agreeCheckBox.setOnClickListener(this);
		agreeCheckBox2.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Products are reloaded on every resume, so coming back from later screens refreshes the
		// list and the session fund code.
		loadProductInfo();
		super.onResume();
	}

	// 获取产品信息
	private void loadProductInfo() {
		// The dialog is closed by both the success and the error listener.
		showLoadingDialog();
		String url = ApiUrls.getProductInfoUrl(this);
		String s = RequestBuilder.buildProductInfoParams(this);
		XmlRequest request = new XmlRequest(this, 1, url, s,
				new FinanceMammonProductMainActivity$1(this), new FinanceMammonProductMainActivity$2(this));
		MyApplication.getInstance().addToRequestQueue(request, FinanceMammonProductMainActivity.TAG);
	}

	/**
	 * 查询用户是否有银行卡绑定信息
	 */
	private void loadBankCardInfo() {
		showLoadingDialog();
		String url = ApiUrls.getBankCardInfoUrl(this);
		// The bank card query is per user and takes the id from the session held by the base
		// class.
		String s = RequestBuilder.buildBankCardInfoParams(this, userSession.getUserId());
		XmlRequest request = new XmlRequest(this, 1, url, s,
				new FinanceMammonProductMainActivity$3(this), new FinanceMammonProductMainActivity$4(this));
		MyApplication.getInstance().addToRequestQueue(request, FinanceMammonProductMainActivity.TAG);
	}
}

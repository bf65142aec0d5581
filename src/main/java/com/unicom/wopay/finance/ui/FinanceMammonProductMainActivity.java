/*
 * Entry screen for the product. Each time it resumes it posts a product query and refills the
 * shared products list. When the list holds exactly one product, it shows that product's short
 * name and seven-day yield and stores its fund code in the user session. The next button is
 * enabled only while both agreement check boxes are ticked. Tapping it checks connectivity and
 * then queries the user's bound bank cards. The reply opens the card binding screen when no card
 * comes back, or the purchase screen with the first card otherwise, and both carry the first
 * product.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AppConfig;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.NetworkUtils;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 小财神产品主界面
 */
public class FinanceMammonProductMainActivity extends BaseExActivity {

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

	/**
	 * Together with agreeCheckBox2 this gates the next button: onClick enables it only while both
	 * boxes are checked.
	 */
	private CheckBox agreeCheckBox;
	
	private CheckBox agreeCheckBox2 = null;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// With no network the query is skipped and only a toast is shown, so the user can simply
		// press again later.
		if (v.getId() == R.id.wopay_finance_check_nextBtn) {
			// 检查网络
			if(!NetworkUtils.isNetworkAvailable(this)) {
				showToast(getString(R.string.wopay_comm_network_not_connected));
			}else {
				// 查询用户是否有银行卡绑定信息
				loadBankCardInfo();
			}
		}else if(v.getId() == R.id.wopay_finance_protocolTv2) {
			// Opens the first protocol URL in the in-app web view under a fixed title; the second
			// protocol link below does the same with protocolUrl2.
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
			// Both check boxes run the same test, so ticking either one re-evaluates the pair. For
			// example, agreeing only to the first leaves next disabled.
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
		// The protocol URLs come from the launching intent's "protal1" and "protal2" extras and
		// replace the empty defaults. getStringExtra yields null when an extra was not passed.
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
		// Querying on every resume refreshes the product list and header text whenever the user
		// comes back from the binding or purchase screens.
		loadProductInfo();
		super.onResume();
	}

	// 获取产品信息
	private void loadProductInfo() {
		// The loading dialog opened here is closed by whichever listener, success or error,
		// handles the reply.
		showLoadingDialog();
		String url = ApiUrls.getProductInfoUrl(this);
		String s = RequestBuilder.buildProductInfoParams(this);
		XmlRequest request = new XmlRequest(this, Request.Method.POST, url, s,
				new ProductInfoListener(this), new ProductInfoErrorListener(this));
		MyApplication.getInstance().addToRequestQueue(request, FinanceMammonProductMainActivity.TAG);
	}

	/**
	 * 查询用户是否有银行卡绑定信息
	 */
	private void loadBankCardInfo() {
		showLoadingDialog();
		String url = ApiUrls.getBankCardInfoUrl(this);
		// The query is keyed by the current session's user id and uses the same dialog and tag
		// scheme as the product query.
		String s = RequestBuilder.buildBankCardInfoParams(this, userSession.getUserId());
		XmlRequest request = new XmlRequest(this, Request.Method.POST, url, s,
				new BankCardInfoListener(this), new BankCardInfoErrorListener(this));
		MyApplication.getInstance().addToRequestQueue(request, FinanceMammonProductMainActivity.TAG);
	}

	/**
	 * 处理产品信息查询结果
	 */
	static class ProductInfoListener implements Response.Listener<XmlPullParser> {
		final FinanceMammonProductMainActivity activity;

		ProductInfoListener(FinanceMammonProductMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(XmlPullParser parser) {
			activity.closeLoadingDialog();
			// 解析结果
			ParseResult mResult = ResponseParser.parse(parser);
			if(mResult == null) {
				activity.showToast(activity.getResources().getString(R.string.wopay_finance_server_is_too_busy));
				return;
			}
			String respcode = mResult.getCode();
			// 正确返回
			if(!TextUtils.isEmpty(respcode) && respcode.equals("0")) {
				// An empty data set leaves the previous products in place. Otherwise the list is
				// cleared first, so repeated resumes do not accumulate duplicates.
				if(mResult.getData() != null && mResult.getData().size() > 0) {
					activity.products.clear();
					for(int i = 0; i < mResult.getData().size(); i++) {
						HashMap<String, String> hashMap = mResult.getData().get(i);
						MammonInfo info = new MammonInfo();
						// Each row is a map keyed by numeric field codes. The yield passes through
						// formatRate and the per-million revenue through formatAmount before being
						// stored.
						info.fundCode = hashMap.get("201101");
						info.productName = hashMap.get("201102");
						info.productSimpleName = hashMap.get("201103");
						info.sevendayYeild = AmountFormatter.formatRate(hashMap.get("201104"));
						info.perMillionRevenue = AmountFormatter.formatAmount(hashMap.get("201105"));
						info.productId = hashMap.get("201106");
						activity.products.add(info);
					}
					// With two or more products nothing is shown and no fund code is stored, while
					// later screens use only products.get(0).
					if(activity.products.size() == 1) {
						activity.productNameTv.setText(activity.products.get(0).productSimpleName);
						activity.sevenDayYieldTv.setText(activity.products.get(0).sevendayYeild);
						activity.userSession.setFundCode(activity.products.get(0).fundCode);
					}
				}
			}else {
				// 返回错误，提示信息
				String des = activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
				// A message supplied by the server replaces the generic busy text.
				if(!TextUtils.isEmpty(mResult.getMessage()))
					des = mResult.getMessage();
				activity.showToast(des);
			}
		}
	}

	/**
	 * 产品信息查询失败处理
	 */
	static class ProductInfoErrorListener implements Response.ErrorListener {
		final FinanceMammonProductMainActivity activity;

		ProductInfoErrorListener(FinanceMammonProductMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.closeLoadingDialog();
			// The VolleyError subclass name is the lookup key; for example, a TimeoutError is
			// looked up under "TimeoutError". The mapped text is both logged and shown.
			String errorCode = error.getClass().getSimpleName();
			String des = ErrorMessages.getMessages().get(errorCode);
			Logger2.log(FinanceMammonProductMainActivity.TAG, "state:" + errorCode + "===errorMsg:" + des);
			activity.showToast(des);
		}
	}

	/**
	 * 处理银行卡绑定信息查询结果
	 */
	static class BankCardInfoListener implements Response.Listener<XmlPullParser> {
		final FinanceMammonProductMainActivity activity;

		BankCardInfoListener(FinanceMammonProductMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(XmlPullParser parser) {
			activity.closeLoadingDialog();
			// 解析结果
			ParseResult mResult = ResponseParser.parse(parser);
			if(mResult == null) {
				activity.showToast(activity.getResources().getString(R.string.wopay_finance_server_is_too_busy));
				return;
			}
			String respcode = mResult.getCode();
		
			// 正确返回
			if(!TextUtils.isEmpty(respcode) && respcode.equals("0")) {
				if(mResult.getData() == null) {
					String errorString = activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
					if(!TextUtils.isEmpty(mResult.getMessage())) {
						errorString = mResult.getMessage();
					}
					//解析出错，提示信息
					activity.showToast(errorString);
				}else if(mResult.getData().size() == 0) {
					// 没有银行卡信息，跳转到银行卡绑定界面
					AppConfig.entrySource = AppConfig.sourcePurchase;
					// entrySource is set to the purchase source just before opening the binding
					// screen, recording which flow started the binding. This branch and the
					// purchase branch both expect products to already hold at least one entry from
					// the product query.
					Intent intent = new Intent(activity,FinanceMammonBankCardBindActivity.class);
					// 传递产品信息
					intent.putExtra("product", (Serializable) activity.products.get(0));
					activity.startActivity(intent);
				}else {
					// 有银行卡信息，跳转到申购界面
					HashMap<String,String> hashMap = mResult.getData().get(0);
					// The field codes used for products mean different things in this reply; for
					// example, 201102 is the bank ID here but the product name there. Code 201105
					// is not read.
					FinanceBankInfo info = new FinanceBankInfo();
					info.cardType = hashMap.get("201101");
					//银行ID
					info.bankId = hashMap.get("201102");
					//卡号
					info.lastBankNo = hashMap.get("201103");
					//银行图标地址
					info.bankLogo = hashMap.get("201104");
					//协议号
					info.protocolId = hashMap.get("201106");
					//限额
					info.limitedAmount = hashMap.get("201107");
					//手机号
					info.phoneNum = hashMap.get("201108");
					//银行名称
					info.bankName = hashMap.get("201109");
				 
					Intent intent = new Intent(activity,FinanceMammonPurchaseActivity.class);
					intent.putExtra("product", (Serializable) activity.products.get(0));
					intent.putExtra("bank", info);
					activity.startActivity(intent);
				}
			}else {
				String errorString = activity.getResources().getString(R.string.wopay_finance_server_is_too_busy);
				if(!TextUtils.isEmpty(mResult.getMessage())) {
					errorString = mResult.getMessage();
				}
				// 返回错误，提示信息
				activity.showToast(errorString);
			}
		}
	}

	/**
	 * 银行卡绑定信息查询失败处理
	 */
	static class BankCardInfoErrorListener implements Response.ErrorListener {
		final FinanceMammonProductMainActivity activity;

		BankCardInfoErrorListener(FinanceMammonProductMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.closeLoadingDialog();
			// Handled the same way as product query failures: the error class name is mapped to a
			// message, which is logged and shown as a toast.
			String errorCode = error.getClass().getSimpleName();
			String des = ErrorMessages.getMessages().get(errorCode);
			Logger2.log(FinanceMammonProductMainActivity.TAG, "state:" + errorCode + "===errorMsg:" + des);
			activity.showToast(des);
		}
	}
}

/*
 * Shows a user's money-market fund account summary and routes taps on its figures and buttons to
 * the chart, records, purchase and redeem screens. Each onResume, and each completed
 * pull-to-refresh, calls loadAccountInfo; its success handler always chains into loadYieldInfo,
 * and that second response is what closes the shared loading dialog. The account and fund-list
 * responses fill the shared product record and fundCode, which the later chart, purchase and
 * redeem requests read. onClick sets chartTag before loadRevenueChart and totalAmount before
 * loadPurchaseInfo, because their response handlers read those fields. Every request parses an XML
 * reply through ResponseParser and treats a code other than "0" as failure.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.finance.bean.RevenueInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AppConfig;
import com.unicom.wopay.utils.DateUtils;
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

public class FinanceMammonAccountActivity extends BaseExActivity
{
	/**
	 * Used both as the log tag and as the request-queue tag, so every request from this screen is
	 * queued under the same tag.
	 */
	static final String TAG = FinanceMammonAccountActivity.class.getSimpleName();
	TextView yesterdayRevenueTv;
	TextView totalRevenueTv;
	TextView totalAmountTv;
	TextView sevenDayYieldTv;
	TextView perMonthRevenueTv;
	TextView perMillionRevenueTv;
	private LinearLayout mainLayout;
	private PullToRefreshScrollView refreshView;
	/**
	 * Set when a pull gesture starts and cleared when the view returns to RESET; only a RESET that
	 * follows a pull triggers a reload.
	 */
	boolean refreshing = false;
	/**
	 * Shared record filled by the account response and, when exactly one fund is listed, by the
	 * fund-list response; it is then passed whole to the purchase and bind-card screens.
	 */
	MammonInfo product = new MammonInfo();
	/**
	 * Rebuilt from scratch on each fund-list response, since it is cleared before refilling.
	 */
	ArrayList<MammonInfo> fundList = new ArrayList<MammonInfo>();
	/**
	 * The chart lists are cleared at the start of every successful chart response, so a response
	 * with no rows leaves both empty.
	 */
	ArrayList<RevenueInfo> yieldRecords = new ArrayList<RevenueInfo>();
	ArrayList<RevenueInfo> revenueRecords = new ArrayList<RevenueInfo>();
	/**
	 * Cleared and refilled on each bank-card response; with no rows it keeps its previous
	 * contents, but the empty-list branch never reads it.
	 */
	ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();
	/**
	 * Starts empty, is set from the account summary and is overwritten by the fund list when that
	 * list has exactly one entry; the chart request sends whichever value is current.
	 */
	String fundCode = "";
	// chart to open: 0 seven-day yield, 1 per-million revenue
	int chartTag = 0;
	/**
	 * Parsed from the total-amount label on each invest tap; loadPurchaseInfo's response compares
	 * it with 0 to choose where to go.
	 */
	double totalAmount = 0.00;
	private TextView fundNameTv = null;
	
	/**
	 * Loads the account summary and stores the current product code. On success the loading dialog
	 * is left open and loadYieldInfo closes it when its response arrives. Only the failure paths
	 * and an empty data set here close it themselves.
	 */
	final void loadAccountInfo()
	{
		showLoadingDialog();
		// The body carries only the user id; the reply's first row holds every summary figure.
		String url = ApiUrls.getMammonAccountUrl(this);
		String body = RequestBuilder.buildMammonAccountBody(this, mUserInfo.getUserId());
		XmlRequest req = new XmlRequest(this, Request.Method.POST, url, body, new Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response)
            {
                // A null result means the reply could not be parsed, which is shown as the generic
                // server-busy toast.
                ParseResult pr = ResponseParser.parse(response);
                if (pr == null)
                {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    closeLoadingDialog();
                    return;
                }

                // An empty or non-"0" code is a failure; the server's own message is shown when
                // present, otherwise the generic busy text.
                if (TextUtils.isEmpty(pr.getCode()) || !pr.getCode().equals("0"))
                {
                    String errMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    closeLoadingDialog();
                    if (!TextUtils.isEmpty(pr.getMessage()))
                    {
                        errMsg = pr.getMessage();
                    }
                    showToast(errMsg);
                    return;
                }

                // Only the first row is read, and extra rows are ignored.
                if (pr.getData() != null && pr.getData().size() > 0)
                {
                    HashMap<String, String> hm = pr.getData().get(0);
                    product.yesterdayRevenue = AmountFormatter.formatAmount(hm.get("201101"));
                    product.totalAssets = AmountFormatter.formatTwoDecimals(hm.get("201102"));
                    product.totalRevenue = AmountFormatter.formatTwoDecimals(hm.get("201103"));
                    product.sevendayYeild = AmountFormatter.formatPercent(hm.get("201104"));
                    // The product code is copied into fundCode and into the user info so that
                    // later requests from this and other screens use it.
                    product.currProductCode = hm.get("201105");
                    fundCode = product.currProductCode;
                    mUserInfo.setFundCode(fundCode);
                    Logger2.debug(TAG, "+++++++++++++++++++++++++currProductCode="+product.currProductCode);
                    product.perMillionRevenue = AmountFormatter.formatTwoDecimals(hm.get("201106")); 
                    product.perMonthRevenue = AmountFormatter.formatTwoDecimals(hm.get("201107"));
                    product.productItems = hm.get("201108");
                    product.isOpen = hm.get("201109");
                    product.protal1 = hm.get("201110");
                    product.protal2 = hm.get("201111");
                    // Both agreement values are also saved to preferences, so they outlive this
                    // activity.
                    mPrefs.setFinanceMammonProtal1(hm.get("201110"));
                    mPrefs.setFinanceMammonProtal2(hm.get("201111"));

                    yesterdayRevenueTv.setText(product.yesterdayRevenue);
                    totalRevenueTv.setText(product.totalRevenue);
                    totalAmountTv.setText(product.totalAssets);
                    perMonthRevenueTv.setText(product.perMonthRevenue);

                    // Redeem is enabled only when the formatted balance is not exactly "0.00", so
                    // the test depends on formatTwoDecimals producing that text for a zero
                    // balance.
                    if (product.totalAssets.equals("0.00"))
                    {
                        findViewById(R.id.btn_wopay_finance_mammon_redeem).setEnabled(false);
                    }
                    else
                    {
                        findViewById(R.id.btn_wopay_finance_mammon_redeem).setEnabled(true);
                    }
                    
                    // Both branches load the fund list; when the summary yield formats to "0.00%",
                    // the yield and per-million labels are left for the fund-list response to fill
                    // instead.
                    if (product.sevendayYeild.equals("0.00%"))
                    {
                    	loadYieldInfo();
                    }
                    else
                    {
	                    sevenDayYieldTv.setText(product.sevendayYeild);
	                    perMillionRevenueTv.setText(product.perMillionRevenue);
	                    loadYieldInfo();
                    }

                    Logger2.debug(TAG,"+++++++++++++++++++++++++CXB01 mammon fundCode22="+product.fundCode);
                }
                else
                {
                    // With an empty data set no fund-list request follows, so the dialog must be
                    // closed here.
                    closeLoadingDialog();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e)
            {
                closeLoadingDialog(); 
                // The simple class name of the Volley error, such as TimeoutError, is the key into
                // the ErrorMessages table; a class with no entry gives a null message to the
                // toast.
                String state = e.getClass().getSimpleName(); 
                String errorMsg = ErrorMessages.getMessages().get(state);
                Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });

		MyApplication.getInstance().addToRequestQueue(req, TAG);

	}

	/**
	 * Loads the fund list and closes the loading dialog that loadAccountInfo opened, on success
	 * and on failure alike. When the list holds exactly one fund, that fund's figures and identity
	 * replace those in the labels, fundCode and product.
	 */
	final void loadYieldInfo()
	{
		String url = ApiUrls.getMammonFundListUrl(this);
		String body = RequestBuilder.buildFundListBody(this);
		XmlRequest req = new XmlRequest(this, Request.Method.POST, url, body, new Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response)
            {
            	closeLoadingDialog();
                ParseResult pr = ResponseParser.parse(response);
                if (pr == null)
                {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }

                if (TextUtils.isEmpty(pr.getCode()) || !pr.getCode().equals("0"))
                {
                    String errMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(pr.getMessage()))
                    {
                        errMsg = pr.getMessage();
                    }
                    
                    showToast(errMsg);
                    return;
                }
                
                // An empty or missing data set leaves fundList and the labels unchanged.
                if (pr.getData() != null && pr.getData().size() > 0)
                {
                	fundList.clear();
                    for (int i = 0; i < pr.getData().size(); i++)
                    {
                        HashMap<String, String> hm = pr.getData().get(i);
                        MammonInfo info = new MammonInfo();
                        info.fundCode = hm.get("201101");
                        info.productName = hm.get("201102");
                        info.productSimpleName = hm.get("201103");
                        info.sevendayYeild = AmountFormatter.formatYield(hm.get("201104"));
                        // The per-million figure is shown with four decimals, so a value of
                        // "1.23456" becomes "1.2346".
                        info.perMillionRevenue = String.format("%.4f", Float.parseFloat(hm.get("201105")));
                        info.productId = hm.get("201106");
                        fundList.add(info);
                    }
                    // With two or more funds nothing is shown or copied, since there is no single
                    // fund to pick.
                    if (fundList.size() == 1)
                    {
	                	Logger2.debug(TAG, "+++++++++++++++++++++++++fundCode="+fundList.get(0).fundCode);
	                	fundCode = fundList.get(0).fundCode;
	                	mUserInfo.setFundCode(fundCode);
	                	sevenDayYieldTv.setText(fundList.get(0).sevendayYeild);
	                	perMillionRevenueTv.setText(fundList.get(0).perMillionRevenue);
	                	product.fundCode = fundList.get(0).fundCode;
	                	product.productName = fundList.get(0).productName;
		                product.productSimpleName = fundList.get(0).productSimpleName;
		                product.productId = fundList.get(0).productId;
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e)
            {
                closeLoadingDialog(); 
                String state = e.getClass().getSimpleName(); 
                String errorMsg = ErrorMessages.getMessages().get(state);
                Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });

		MyApplication.getInstance().addToRequestQueue(req, TAG);

	}
	
	/**
	 * Fetches the chart rows for the current fundCode and opens the chart screen, whose initial
	 * view is chosen by chartTag. Rows carrying the "301101" key are revenue records and all
	 * others are yield records.
	 */
	private void loadRevenueChart()
	{
		showLoadingDialog();
		String url = ApiUrls.getMammonChartUrl(this);
		// fundCode comes from the last account or fund-list response, so before either has
		// succeeded it is still the empty string.
		String body = RequestBuilder.buildChartBody(this, fundCode);
		XmlRequest req = new XmlRequest(this, Request.Method.POST, url, body, new Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response)
            {
                closeLoadingDialog();

                ParseResult pr = ResponseParser.parse(response);
                if (pr == null)
                {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }

                if (TextUtils.isEmpty(pr.getCode()) || !pr.getCode().equals("0"))
                {
                	String errMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(pr.getMessage()))
                    {
                        errMsg = pr.getMessage();
                    }
                    showToast(errMsg);
                    return;
                }
                // Cleared before the data check, so a reply with no rows empties both lists and
                // opens no chart.
                revenueRecords.clear();
                yieldRecords.clear();
                if (pr.getData() != null && pr.getData().size() > 0)
                {
                	// Walks the rows from last to first, so the lists come out in reverse server
                	// order: rows A, B, C are stored as C, B, A.
                	for (int i = pr.getData().size() - 1; i >= 0; i--)
                	{ 
	                	// Each row is either a revenue row or a yield row, decided only by whether
	                	// the revenue date key is present.
	                	if (pr.getData().get(i).containsKey("301101"))
	                	{
		                	RevenueInfo info = new RevenueInfo();
		                	// Dates arrive as yyyyMMdd and are stored as MM.dd, dropping the year.
		                	info.date = DateUtils.format("MM.dd", DateUtils
		    						.parse("yyyyMMdd", pr.getData().get(i).get("301101")));
		                	info.revenue = Double.parseDouble(pr.getData().get(i).get("301102"));
		                	revenueRecords.add(info);
	                	}
	                	else
	                	{
	                		RevenueInfo info = new RevenueInfo();
		                	info.date= DateUtils.format("MM.dd", DateUtils
		    						.parse("yyyyMMdd", pr.getData().get(i).get("401101")));
		                	info.yeild = Double.parseDouble(pr.getData().get(i).get("401102"));
		                	Logger2.debug(TAG, "================" + Double.toString(info.yeild));
		                	yieldRecords.add(info);
	                	}
                	}
                	
					// Both lists travel as Serializable extras, so the chart screen gets both
					// series whichever view chartTag selects.
					Intent intent = new Intent(FinanceMammonAccountActivity.this, FinanceMammonChartActivity.class);
					intent.putExtra("tag", chartTag);
					Bundle bundle = new Bundle();
					bundle.putSerializable("yeild", yieldRecords);
					bundle.putSerializable("revenue", revenueRecords);
					intent.putExtras(bundle);
					startActivity(intent);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e)
            {
                closeLoadingDialog(); 
                String state = e.getClass().getSimpleName(); 
                String errorMsg = ErrorMessages.getMessages().get(state);
                Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });

		MyApplication.getInstance().addToRequestQueue(req, TAG);
	}
	
	/**
	 * Fetches the user's bound bank cards and chooses the purchase screen's inputs, or the
	 * bind-card screen, from the card list and totalAmount. totalAmount must already be set by
	 * onClick, because the response reads it rather than a fresh value.
	 */
	private void loadPurchaseInfo()
	{
		showLoadingDialog();
		String url = ApiUrls.getMammonBankCardsUrl(this);
		String body = RequestBuilder.buildBankCardsBody(this, mUserInfo.getUserId());
		XmlRequest req = new XmlRequest(this, Request.Method.POST, url, body, new Listener<XmlPullParser>() {

			@Override
            public void onResponse(XmlPullParser response)
            {
                closeLoadingDialog();

                ParseResult pr = ResponseParser.parse(response);
                if (pr == null)
                {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }

                if (TextUtils.isEmpty(pr.getCode()) || !pr.getCode().equals("0"))
                {
                	String errMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(pr.getMessage()))
                    {
                        errMsg = pr.getMessage();
                    }
                    showToast(errMsg);
                    return;
                }
                
                // A null data set falls through both branches and opens no screen.
                if (pr.getData() != null && pr.getData().size() > 0)
                {
                	bankList.clear();
                	for (int i = 0; i < pr.getData().size(); i++)
                	{
                		HashMap<String, String> hm = pr.getData().get(i);
                		FinanceBankInfo info = new FinanceBankInfo();
                		info.cardType = hm.get("201101");
                		info.bankId = hm.get("201102");
                		info.lastBankNo = hm.get("201103");
                		info.bankLogo = hm.get("201104");
                		info.protocolId = hm.get("201106");
                		info.limitedAmount = AmountFormatter.formatAmount(hm.get("201107"));
                		info.phoneNum = hm.get("201108");
                		info.bankName = hm.get("201109");
  	                	  info.isClosed = hm.get("201110");
  	                	  info.isMasterCard = hm.get("201111");
                		bankList.add(info);
                	}

                	// With a balance, the purchase screen also gets the amount, parsed again from
                	// the total-amount label at response time.
                	if (totalAmount > 0)
                	{
	                	boolean isCardExisted = false;
	                	for (int i = 0; i < bankList.size(); i++)
	                	{
	                		// Picks the first card whose isMasterCard and isClosed are both
	                		// "true"; when several match, only the first is passed.
	                		if (bankList.get(i).isMasterCard.equals("true") && bankList.get(i).isClosed.equals("true"))
	                		{
	                			isCardExisted = true;
	                			Intent intent = new Intent(FinanceMammonAccountActivity.this, FinanceMammonPurchaseActivity.class);
	                			double amount = Double.parseDouble(totalAmountTv.getText().toString());
	                			intent.putExtra("product", product);
	                			intent.putExtra("bank", bankList.get(i));
	                			intent.putExtra("totalAmount", amount);
	                			startActivity(intent);
	                			break;
	                		} 
	                	}
	                	  
	                	// No matching card, so purchase opens with the product and amount but no
	                	// bank extra.
	                	if (!isCardExisted)
	                	{
		                	Intent intent = new Intent(FinanceMammonAccountActivity.this, FinanceMammonPurchaseActivity.class);
		                	double amount = Double.parseDouble(totalAmountTv.getText().toString());
		                	intent.putExtra("product", product);
		                	intent.putExtra("totalAmount", amount);
		                	startActivity(intent);
	                	}
                	}
                	else
                	{
                		// Without a balance the first listed card is passed, whatever its flags,
                		// and no amount is sent.
                		Intent intent = new Intent(FinanceMammonAccountActivity.this, FinanceMammonPurchaseActivity.class);
                		intent.putExtra("product", product);
                		intent.putExtra("bank", bankList.get(0));
                		startActivity(intent);
                	}
                }
                else if (pr.getData() != null && pr.getData().size() == 0)
                {
                	if (totalAmount > 0)
                	{
                		Intent intent = new Intent(FinanceMammonAccountActivity.this, FinanceMammonPurchaseActivity.class);
            			double amount = Double.parseDouble(totalAmountTv.getText().toString());
            			intent.putExtra("product", product);
            			intent.putExtra("totalAmount", amount);
            			startActivity(intent);
                	}
                	else
                	{
                		// The entry source is set to purchase before the bind-card screen opens,
                		// so that screen can tell why it was reached.
                		AppConfig.entrySource = AppConfig.sourcePurchase;
                		Intent intent = new Intent(FinanceMammonAccountActivity.this, FinanceMammonBankCardBindActivity.class);
                		intent.putExtra("product", product);
                		startActivity(intent);
                	}
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e)
            {
                closeLoadingDialog(); 
                String state = e.getClass().getSimpleName(); 
                String errorMsg = ErrorMessages.getMessages().get(state);
                Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });

		MyApplication.getInstance().addToRequestQueue(req, TAG);
	}
	
	/**
	 * Fetches the user's card for redemption and opens the redeem screen with the displayed
	 * balance. Only the first returned row is used.
	 */
	private void requestRedeem()
	{
		showLoadingDialog();
		String url = ApiUrls.getMammonRedeemCardUrl(this);
		String body = RequestBuilder.buildRedeemCardBody(this, mUserInfo.getUserId(), mUserInfo.getLoginName());
		XmlRequest req = new XmlRequest(this, Request.Method.POST, url, body, new Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response)
            {
                closeLoadingDialog(); 
                ParseResult pr = ResponseParser.parse(response);
                if (pr == null)
                {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }

                if (TextUtils.isEmpty(pr.getCode()) || !pr.getCode().equals("0"))
                {
                	String errMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(pr.getMessage()))
                    {
                        errMsg = pr.getMessage();
                    }
                    showToast(errMsg);
                    return;
                }
                
                // Only the first row is read; further rows are ignored.
                if (pr.getData() != null && pr.getData().size() > 0)
                {
            		HashMap<String, String> hm = pr.getData().get(0);
            		FinanceBankInfo info = new FinanceBankInfo();
            		info.cardType = hm.get("201101");
            		info.bankId = hm.get("201102");
            		info.lastBankNo = hm.get("201103");
            		info.bankLogo = hm.get("201104");
            		info.protocolId = hm.get("201106");
            		// The limit is kept as the raw server string here, unlike the purchase path,
            		// which formats it with formatAmount.
            		info.limitedAmount = hm.get("201107");
            		info.phoneNum = hm.get("201108");
            		info.bankName = hm.get("201109");
                	Intent intent = new Intent(FinanceMammonAccountActivity.this, FinanceMammonRedeemActivity.class);
                	// The balance passed is product.totalAssets, the two-decimal string from the
                	// account summary, not a number.
                	intent.putExtra("amount", product.totalAssets);
                	intent.putExtra("bank", (Serializable) info);
                	startActivity(intent);
                }
                else
                {
                	// An empty or missing card list opens nothing and shows a fixed toast.
                	showToast("没有添加主卡");
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e)
            {
                closeLoadingDialog(); 
                String state = e.getClass().getSimpleName(); 
                String errorMsg = ErrorMessages.getMessages().get(state);
                Logger2.debug(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });

		MyApplication.getInstance().addToRequestQueue(req, TAG);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.wopay_finance_mammon_account);
		super.onCreate(savedInstanceState);
		initHeader(R.string.wopay_finance_mammon);
		AppConfig.currentModule = AppConfig.financeModule;
		
		mainLayout = (LinearLayout) findViewById(R.id.wopay_main_layout);
		DisplayMetrics metrics = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
		// The main layout gets 380/480 of the screen height; on a 1920-pixel screen that is 1920 *
		// 380 / 480 = 1520 pixels, using integer division.
		params.height = screenHeight * 380 / 480;
		mainLayout.setLayoutParams(params);
		
		yesterdayRevenueTv = (TextView) findViewById(R.id.wopay_finance_mammon_yesterday_revenueTv);  
		totalRevenueTv = (TextView) findViewById(R.id.wopay_finance_mammon_total_revenueTv);
		totalRevenueTv.setOnClickListener(this);
		totalAmountTv = (TextView) findViewById(R.id.wopay_finance_mammon_total_amountTv);
		sevenDayYieldTv = (TextView) findViewById(R.id.wopay_finance_mammon_seven_day_yeildTv);
		sevenDayYieldTv.setOnClickListener(this);
		perMonthRevenueTv = (TextView) findViewById(R.id.wopay_finance_mammon_per_month_revenueTv);
		perMonthRevenueTv.setOnClickListener(this);
		perMillionRevenueTv = (TextView) findViewById(R.id.wopay_finance_mammon_per_million_revenueTv);
		perMillionRevenueTv.setOnClickListener(this);
		findViewById(R.id.wopay_finance_mammon_seven_day_yeildTv_title).setOnClickListener(this);
		findViewById(R.id.wopay_finance_mammon_per_million_revenueTv_title).setOnClickListener(this);
		findViewById(R.id.wopay_finance_mammon_yesterday_revenueTv).setOnClickListener(this);
		findViewById(R.id.wopay_finance_mammon_yesterday_revenueTv_title).setOnClickListener(this);
		findViewById(R.id.wopay_finance_mammon_total_amountTv_title).setOnClickListener(this);
		findViewById(R.id.wopay_finance_mammon_total_amountTv).setOnClickListener(this);
		findViewById(R.id.wopay_finance_mammon_total_amount_detail).setOnClickListener(this);
		
		fundNameTv = (TextView) findViewById(R.id.wopay_finance_mammon_account_fundName_tv);
		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.wopay_finance_mammon_fund_name));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.wopay_finance_orange));
		// Colours characters 1 through 4 of the fund-name string (end index 5 is exclusive), so
		// the string must be at least five characters long.
		builder.setSpan(redSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		fundNameTv.setText(builder);

		findViewById(R.id.btn_wopay_finance_mammon_invest).setOnClickListener(this);
		findViewById(R.id.btn_wopay_finance_mammon_redeem).setOnClickListener(this);
		
		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pulling from the top is allowed; the reload is driven by the pull-event states
		// below, not by a refresh listener.
		refreshView.setMode(Mode.PULL_FROM_START);
		refreshView.setOnPullEventListener(new OnPullEventListener<ScrollView>()
		{
			
			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, State state, Mode direction)
			{
				// RESET arrives when the view settles back; a reload runs only if a pull began
				// first, and the flag is then cleared so a later RESET without a pull does
				// nothing.
				if (state == State.RESET)
				{
					Logger2.debug(TAG, "onPullEvent state RESET");
					if (refreshing)
					{
						loadAccountInfo();
					}
					refreshing = false;
				}
				else if (state == State.PULL_TO_REFRESH)
				{
					Logger2.debug(TAG, "onPullEvent state PULL_TO_REFRESH");
					refreshing = true;
				}
				else if (state == State.OVERSCROLLING)
				{
					Logger2.debug(TAG, "onPullEvent state OVERSCROLLING");
				}
			}
		});
		
	}

	@Override
	protected void onResume()
	{
		// Runs on every return to this screen, including coming back from the purchase, redeem and
		// chart screens, so the summary is refetched each time.
		loadAccountInfo();
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Every tap, even one that only opens a records screen, is refused while the network is
		// unavailable.
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}

		// The per-million labels open the chart with tag 1 and the seven-day yield labels with tag
		// 0; chartTag must be set before loadRevenueChart because the response reads it.
		if (v.getId() == R.id.wopay_finance_mammon_per_million_revenueTv ||
				v.getId() == R.id.wopay_finance_mammon_per_million_revenueTv_title)
		{
			chartTag = 1;
			loadRevenueChart();
			return;
		}
		
		if (v.getId() == R.id.wopay_finance_mammon_seven_day_yeildTv ||
				v.getId() == R.id.wopay_finance_mammon_seven_day_yeildTv_title)
		{
			chartTag = 0;
			loadRevenueChart();
			return;
		}
		
		if (v.getId() == R.id.btn_wopay_finance_mammon_invest)
		{
			Logger2.debug(TAG,"+++++++++++++++++++++++++mammon fundCode22="+product.fundCode);
			
			// The balance is read back from the label text, so it reflects the last account
			// response shown.
			totalAmount = Double.parseDouble(totalAmountTv.getText().toString());
			if (totalAmount > 0)
			{
				loadPurchaseInfo();
			}
			else
			{
				// With no balance, an auth status of "1" goes on to the product-open check; any
				// other status opens the card-number check screen.
				if (mUserInfo.getUserInfo().getAuthStatus().equals("1"))
				{
					if (product !=null){
						if (product.isOpen != null){
							// An isOpen of "0" goes straight to the bank-card request, as a funded
							// account would; any other value opens the product main screen with
							// both agreement values.
							if (product.isOpen.equals("0"))
							{
								loadPurchaseInfo();
							}
							else
							{
								// The agreement values come from the last account response; a null
								// isOpen means that response never set it, which is reported as a
								// system error.
								Intent intent = new Intent(this, FinanceMammonProductMainActivity.class);
								intent.putExtra("protal1", product.protal1);
								intent.putExtra("protal2", product.protal2);
								startActivity(intent);
							}
						}else{
							showToast("系统异常");
							Logger2.error(TAG, "mammon.isOpen is null");
						}
					}
					else{
						showToast("系统异常");
						Logger2.error(TAG, "mammon is null");
					}
				}
				else
				{
					Intent intent = new Intent(this, FinanceBankCardNoCheckActivity.class);
					startActivity(intent);
				}	
			}
			
			return;
		}
		
		if (v.getId() == R.id.btn_wopay_finance_mammon_redeem)
		{
			requestRedeem();
			return;
		}
		
		// The revenue labels open the records screen with tag 0.
		if (v.getId() == R.id.wopay_finance_mammon_total_revenueTv ||
				v.getId() == R.id.wopay_finance_mammon_total_revenueTv_title ||
				v.getId() == R.id.wopay_finance_mammon_per_month_revenueTv_title ||
				v.getId() == R.id.wopay_finance_mammon_per_month_revenueTv ||
				v.getId() == R.id.wopay_finance_mammon_yesterday_revenueTv_title ||
				v.getId() == R.id.wopay_finance_mammon_yesterday_revenueTv)
		{
			Intent intent = new Intent(this, FinanceMammonRecordsActivity.class);
			intent.putExtra("tag", 0);
			startActivity(intent);
			return;
		}
		
		// The total-amount labels and the detail link open the records screen with tag 1.
		if (v.getId() == R.id.wopay_finance_mammon_total_amountTv_title ||
				v.getId() == R.id.wopay_finance_mammon_total_amountTv ||
				v.getId() == R.id.wopay_finance_mammon_total_amount_detail)
		{
			Intent intent = new Intent(this, FinanceMammonRecordsActivity.class);
			intent.putExtra("tag", 1);
			startActivity(intent);
			return;
		}
	}
}

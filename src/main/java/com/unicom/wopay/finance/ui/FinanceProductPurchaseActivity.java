/*
 * Drives the purchase screen for one finance product: the user picks a bank card, enters a
 * whole-yuan amount, requests an SMS code, ticks two agreement boxes and submits. onCreate reads
 * the product and card from the intent and sets the bounds availableAmount, bankLimit,
 * minPurchase, stepAmount and maxPurchase (the smaller of the first two). Every amount edit runs
 * refreshAmountState, which sets the plus, minus and code buttons and, for valid amounts, calls
 * queryRevenue. refreshSubmitState then enables submit from the code, the revenue label and the
 * checkboxes. All server calls are XML POSTs queued under LOG_TAG, and onActivityResult resets the
 * inputs whenever a child screen returns.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.finance.bean.FinanceProtalInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FinanceProductPurchaseActivity extends BaseExActivity{
    private static final String LOG_TAG = FinanceProductPurchaseActivity.class.getSimpleName();

    private TextView bankCardTv,limitTv,expectedRevenueTv,ruleTv,getVerifyCodeBtn;
    private TextView protocolTv,protocolTv2;
    /**
     * Each map holds a single protocol name mapped to its URL, added in the same order the names
     * are joined in onCreate, so index i matches the i-th name split out in buildProtocolText.
     */
    private ArrayList<HashMap<String, String>> protocolList1,protocolList2;
    private MyEditText amountEt,verifyCodeEt;
    private Button submitBtn,minusBtn,plusBtn;
    private CheckBox agreeCheckBox,agreeCheckBox2;
    
    private FinanceProductInfo productInfo = null;
    private FinanceBankInfo bankInfo       = null;
    /**
     * Rebuilt from scratch on each card query and passed whole to the card manager screen.
     */
    private ArrayList<FinanceBankInfo> bankInfoList =new ArrayList<FinanceBankInfo>();
    /**
     * All amounts are whole yuan; stepAmount and minPurchase keep 100 only until the product extra
     * overwrites them, and maxPurchase stays min(bankLimit, availableAmount) every time either
     * side changes.
     */
    private long remainingQuota = 0,bankLimit = 0 , availableAmount = 0, maxPurchase = 0 , stepAmount = 100 ,minPurchase = 100;
    
    /**
     * Created in onCreate; it only posts the countdown runnable back onto the main thread after a
     * code request succeeds.
     */
    private Handler handler;
    
    /**
     * Read only by the countdown's onFinish: while it is null or empty, the typed code is wiped
     * when the timer ends.
     */
    private String pendingCode;
    
    /**
     * Set on the first tap of the code button and never reset here, so it is one of the gates for
     * enabling submit.
     */
    private boolean codeRequested = false;
    
    /**
     * Returns the agreement prefix followed by productName, with one borderless link span per
     * 、-separated name. For the names "A、B" the prefix is 7 characters, so B sits at index 2 in
     * productName and gets span 9 to 10 in the full text. With an empty protocol list no spans are
     * set and the text is just the prefix plus the names.
     */
    private SpannableStringBuilder buildProtocolText(final String productName,ArrayList<HashMap<String, String>> protocolList)  {
    	
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(productName);
        // Inserting the prefix at position 0 moves every name right by the prefix length, which is
        // why each span start below adds that length.
        spannableStringBuilder.insert(0, "我已阅读并同意");
        String names[]=productName.split("、");
        if (names.length>0&&protocolList.size()>0) {
			for (int i=0;i<names.length;i++){
				final String name=names[i];
				// indexOf finds the name's position in the bare productName, and the next two
				// lines shift it past the prefix and extend it by the name length.
				int first=productName.indexOf(name);
				int last=first+"我已阅读并同意".length();
				first=last;
				last=first+name.length();
				// Relies on protocolList being in the same order as the names; the map at index i
				// is keyed by exactly that name.
				final String url = protocolList.get(i).get(name);
				spannableStringBuilder.setSpan(new ClickableSpan() {

	                // Opens the web view screen with the tapped protocol's name as title and its
	                // URL.
	                public void onClick(View v) {
	                	Intent intent=new Intent(FinanceProductPurchaseActivity.this,FinanceWebViewActivity.class);
	                	intent.putExtra("title",name);
	                	intent.putExtra("URL",url);
	                	startActivity(intent);
	                }

	                @Override
	                public void updateDrawState(TextPaint ds) {
	                    super.updateDrawState(ds);
	                    ds.setUnderlineText(false);
	                }
	            }, first, last, 0);
			}
			
		}
        return spannableStringBuilder;
    }
    
    /**
     * Loads the user's bank cards and remaining quota
     */
    private void loadBankCards() {
        // The card manager screen opens only when the reply carries a nonzero quota row; a zero or
        // unparsable quota ends quietly with no screen and no toast.
        showLoadingDialog();
        String url = RequestUrlBuild.GetXML_CXA04(this);
        String xml = RequestXmlBuild.GetXML_CXA04(this, prefs.getUserNumber());
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                // analyzeXml3 is used where the reply is read as a list of result rows.
                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml3(response);
                if (responceXmlBean == null) {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }
                if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {
                    if (null != responceXmlBean.getResults() && responceXmlBean.getResults().size() >0){
                    	// The list and quota are reset before parsing, so values from an earlier
                    	// query cannot leak into this one.
                    	bankInfoList.clear();
                    	remainingQuota = 0;
                    	for (int i=0;i< responceXmlBean.getResults().size(); i++){
                    		HashMap<String, String> hashMap=responceXmlBean.getResults().get(i);
                    		// A row is either the quota row (key 201102) or a card row (key 301101
                    		// plus its sibling 3011xx fields); rows with neither key are skipped.
                    		if (hashMap.containsKey("201102")){
                    			String amount = hashMap.get("201102");
                    			try {
                    				// A quota that fails to parse counts as 0, which stops the
                    				// card screen from opening below.
                    				remainingQuota = Integer.parseInt(amount);
								} catch (Exception e) {
									remainingQuota = 0;
								}
                    		} else if (hashMap.containsKey("301101")){
                    			FinanceBankInfo cardInfo = new FinanceBankInfo();
                        		cardInfo.cardType = hashMap.get("301101");
                        		cardInfo.bankId = hashMap.get("301102");
                        		cardInfo.lastBankNo = hashMap.get("301103");
                        		cardInfo.bankLogo = hashMap.get("301104");
                        		cardInfo.bankName = hashMap.get("301105");
                        		cardInfo.protocolId = hashMap.get("301106");
                        		cardInfo.limitedAmount = AmountFormatter.formatAmount(hashMap.get("301107"));
                        		cardInfo.phoneNum = hashMap.get("301108");
                                bankInfoList.add(cardInfo);
                    		}
                    	}
                    	// Request code 0 brings control back to onActivityResult, which reads the
                    	// chosen card from the "bank" extra.
                    	if (remainingQuota != 0){
                    		MyLog.e(LOG_TAG, "bankcardList size="+Integer.toString(bankInfoList.size()));
                    		Intent intent = new Intent(FinanceProductPurchaseActivity.this,FinanceBankCardManagerActivity.class);
                    		Bundle bundle = new Bundle();
                    		bundle.putSerializable("banks",bankInfoList);
                    		intent.putExtras(bundle);
                    		intent.putExtra("bank", bankInfo);
                    		intent.putExtra("product", productInfo);
                    		startActivityForResult(intent,0);
                    	}
                    } else {
                        String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                            responceMsg = responceXmlBean.getReason();
                        }
                        showToast(responceMsg);
                    }
                } else {
                    String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                        responceMsg = responceXmlBean.getReason();
                    }
                    showToast(responceMsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String errorState = error.getClass().getSimpleName();
                String httpStateErrorMsg = HttpState.getHttpStateMap().get(errorState);
                MyLog.e(LOG_TAG, "state:" + errorState + "===errorMsg:" + httpStateErrorMsg);
                FinanceProductPurchaseActivity.this.showToast(httpStateErrorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, LOG_TAG);
    }
    
    /**
     * Needs bankInfo and productInfo to be set, and sends the amount field's current text. On
     * success it shows the masked phone toast and starts the two-minute countdown through the
     * handler.
     */
    private void requestVerifyCode() {
        String url = RequestUrlBuild.GetURL_DXA02(this);
        
        // Appending "00" makes the sent figure 100 times the entered yuan, so 500 is sent as
        // 50000; the same scaling is used in submitPurchase and queryRevenue.
        String xml = RequestXmlBuild.GetXML_DXA02(this, prefs.getUserNumber(),bankInfo.protocolId,productInfo.productId,productInfo.productName,amountEt.getText().toString()+"00");
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
                if (responceXmlBean == null) {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }
                if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {
                	// The countdown is posted rather than run directly, so the timer is created on
                	// the handler's main-thread looper.
                	showToast("验证码已发送至"+AmountFormatter.maskPhoneNumber(bankInfo.phoneNum));
                	//发送验证码后，倒数两分钟
                	handler.post(countdownRunnable);
                	
                } else {
                    String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                        responceMsg = responceXmlBean.getReason();
                    }
                    showToast(responceMsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	closeLoadingDialog();
                String errorState = error.getClass().getSimpleName();
                String httpStateErrorMsg = HttpState.getHttpStateMap().get(errorState);
                MyLog.e(LOG_TAG, "state:" + errorState + "===errorMsg:" + httpStateErrorMsg);
                FinanceProductPurchaseActivity.this.showToast(httpStateErrorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, LOG_TAG);
    }
    
    /**
     * Sends card protocol, amount, product, code and invitation code in one request. On success it
     * always opens the success screen with request code 10, so onActivityResult later clears the
     * form.
     */
    private void submitPurchase() {
        showLoadingDialog();
        String url = RequestUrlBuild.GetURL_YZA02(this);
        
        // Spaces are stripped from the code here, as in refreshSubmitState, so a spaced display of
        // six digits still counts as six.
        String xml = RequestXmlBuild.GetXML_YZA02(this, prefs.getUserNumber(),bankInfo.protocolId,amountEt.getText().toString()+"00",
        		productInfo.productId,productInfo.productName,verifyCodeEt.getText().toString().replace(" ", ""),productInfo.productInvitationCode);
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml3(response);
                if (responceXmlBean == null) {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }
                if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {
                	if (null != responceXmlBean.getResults() && responceXmlBean.getResults().size() >0){
                		// Only the first result row is read; its 201101 value, formatted, is shown
                		// as the amount, and otherwise the typed amount is shown.
                		HashMap<String, String> hashMap=responceXmlBean.getResults().get(0);
                		if (hashMap.containsKey("201101")){
                			Intent intent = new Intent(FinanceProductPurchaseActivity.this,FinanceProductPurchaseSuccessActivity.class);
                			intent.putExtra("title", productInfo.productName);
                			intent.putExtra("amount", AmountFormatter.formatAmount(hashMap.get("201101")));
                    		startActivityForResult(intent,10);
                		} else {
                			Intent intent = new Intent(FinanceProductPurchaseActivity.this,FinanceProductPurchaseSuccessActivity.class);
                			intent.putExtra("title", productInfo.productName);
                			intent.putExtra("amount", amountEt.getText().toString());
                    		startActivityForResult(intent,10);
                		}
                	} else {
                        String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                            responceMsg = responceXmlBean.getReason();
                        }
                        showToast(responceMsg);
                    }
                } else {
                    String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                        responceMsg = responceXmlBean.getReason();
                    }
                    showToast(responceMsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	closeLoadingDialog();
                String errorState = error.getClass().getSimpleName();
                String httpStateErrorMsg = HttpState.getHttpStateMap().get(errorState);
                MyLog.e(LOG_TAG, "state:" + errorState + "===errorMsg:" + httpStateErrorMsg);
                FinanceProductPurchaseActivity.this.showToast(httpStateErrorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, LOG_TAG);
    }
    
    /**
     * Cancels every queued request tagged LOG_TAG before sending, so rapid amount edits leave only
     * the latest revenue query running. Card, code or purchase requests still pending under the
     * same tag are cancelled as well.
     */
    private void queryRevenue() {
        MyApplication.getInstance().cancelRequests(LOG_TAG);
    	// This placeholder acts as a marker: the reply is written only while the label still shows
    	// it.
    	expectedRevenueTv.setText("计算中...");
        String url = RequestUrlBuild.GetURL_JSA01(this);
        
        String xml = RequestXmlBuild.GetXML_JSA01(this, productInfo.productId,amountEt.getText().toString()+"00");
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(XmlPullParser response) {
                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
                if (responceXmlBean == null) {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }
                if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {
                    HashMap<String, String> hashMap=responceXmlBean.getResults().get(0);
                    // If a validation message replaced the placeholder while the request was in
                    // flight, the late reply is dropped so it does not hide that message.
                    if(expectedRevenueTv.getText().toString().equals("计算中...")){
                    	// The server value is scaled by 0.01 back to yuan, the reverse of the "00"
                    	// suffix; a reply of 1234 gives 12.34.
                    	double revenue2= Long.parseLong(hashMap.get("201101"))*0.01;
                    	MyLog.e(LOG_TAG, "revenue2="+Double.toString(revenue2));
                    	// Both branches format to at most two decimal places through the same
                    	// revenue string resource.
                    	if (revenue2 < 1) {
                    		// 预期收益小于1元，保留两位小数
                    		DecimalFormat format = new DecimalFormat("#.##");
							expectedRevenueTv.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_expected_revenue), format.format(revenue2)));
						} else {
							// 预期收益大于等于1元，保留两位小数
							DecimalFormat format = new DecimalFormat(".##");
							expectedRevenueTv.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_expected_revenue), format.format(revenue2)));
						}
                    }
                } else {
                    String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                        responceMsg = responceXmlBean.getReason();
                    }
                    showToast(responceMsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorState = error.getClass().getSimpleName();
                String httpStateErrorMsg = HttpState.getHttpStateMap().get(errorState);
                MyLog.e(LOG_TAG, "state:" + errorState + "===errorMsg:" + httpStateErrorMsg);
                FinanceProductPurchaseActivity.this.showToast(httpStateErrorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, LOG_TAG);
    }
    
    /**
     * Re-reads the product's available amount and redraws the rule line with that figure
     * highlighted. It updates productInfo and the label only; availableAmount and maxPurchase keep
     * their earlier values. On network errors it only closes the dialog.
     */
    private void queryProductAmount() {
        showLoadingDialog();
        String url = RequestUrlBuild.GetXML_CXA06(this);
        
        String xml = RequestXmlBuild.GetXML_CXA06(this, productInfo.productId);
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onResponse(XmlPullParser response) {
            	closeLoadingDialog();
                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
                if (responceXmlBean == null) {
                    showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                    return;
                }
                if (!TextUtils.isEmpty(responceXmlBean.getResultcode()) && responceXmlBean.getResultcode().equals("0")) {
                	if (null != responceXmlBean.getResults() && responceXmlBean.getResults().size() >0){
                		HashMap<String, String> hashMap=responceXmlBean.getResults().get(0);
                		// A successful reply without a 201101 key changes nothing and shows
                		// nothing.
                		if (hashMap.containsKey("201101")){
                			String amount1 = hashMap.get("201101");
                			productInfo.productAvailableAmount=AmountFormatter.formatAmount(amount1);
                    		String amount = MessageFormat.format(getResources().getString(R.string.wopay_finance_invest_comment), productInfo.productAvailableAmount);
                            // The highlight covers the first occurrence of the amount text inside
                            // the formatted rule sentence, the same technique onCreate uses.
                            int start=amount.indexOf(productInfo.productAvailableAmount);
                            int end=start+productInfo.productAvailableAmount.length();
                            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(amount);
                            final ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.wopay_finance_main_ad1));
                            spannableStringBuilder.setSpan(foregroundColorSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ruleTv.setText(spannableStringBuilder);
                		} 
                	} else {
                        String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                            responceMsg = responceXmlBean.getReason();
                        }
                        showToast(responceMsg);
                    }
                } else {
                    String responceMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                        responceMsg = responceXmlBean.getReason();
                    }
                    showToast(responceMsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	closeLoadingDialog();
            }
        });
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, LOG_TAG);
    }
    
    /**
     * Runs after every change to the amount field, including the programmatic setText calls from
     * the plus and minus buttons and onActivityResult.
     */
    public TextWatcher amountWatcher = new TextWatcher(){
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			refreshAmountState();
		}
	};
	
	/**
	 * Sorts the typed amount into one of five ranges against minPurchase, stepAmount and
	 * maxPurchase, then sets the buttons and either a message or a revenue query, and finally
	 * rechecks submit. Example with availableAmount 50000, bankLimit 20000 (so maxPurchase 20000),
	 * min 100 and step 100: 350 shows the multiple-of-step message, 300 queries revenue, 25000
	 * shows the single-transaction limit message and 60000 shows the investable-amount message.
	 */
	public void refreshAmountState (){
		// 计算金额
		if (amountEt.getText().toString().length() == 0){
			expectedRevenueTv.setText("");
			plusBtn.setEnabled(false);
			minusBtn.setEnabled(false);
			getVerifyCodeBtn.setEnabled(false);
		} else if (amountEt.getText().toString().substring(0,1).equals("0")) {
			amountEt.setText(amountEt.getText().toString().substring(1,amountEt.getText().toString().length()));
		} else {
			// The text is parsed as an int; the field is assumed to hold digits only.
			int amount = Integer.parseInt(amountEt.getText().toString());
			// 投资金额大于最大投资金额（可投资金额和单笔交易金额的最小值）
			if (amount > maxPurchase){
				plusBtn.setEnabled(false);
				minusBtn.setEnabled(true);
				if (availableAmount < bankLimit){
					if (amount <= availableAmount || amount > bankLimit) {
						expectedRevenueTv.setText("投资金额不能大于单笔交易金额");
					} else {
						expectedRevenueTv.setText("投资金额不能大于可投资金额");
					}
				} else {
					if (amount <= bankLimit || amount > availableAmount) {
						expectedRevenueTv.setText("投资金额不能大于可投资金额");
					} else {
						expectedRevenueTv.setText("投资金额不能大于单笔交易金额");
					}
				}
				getVerifyCodeBtn.setEnabled(false);
			// 投资金额等于最大投资金额
			} else if (amount == maxPurchase){
				plusBtn.setEnabled(false);
				minusBtn.setEnabled(true);
				// The code button's label equals the send-code string only when no countdown is
				// running, since onTick rewrites it every second; that keeps the button disabled
				// during the countdown.
				if (getVerifyCodeBtn.getText().toString().equals(getString(R.string.wopay_me_bankcard_join_sendnum))) { 
					getVerifyCodeBtn.setEnabled(true); 
				} else {getVerifyCodeBtn.setEnabled(false);}
				// 预期收益
				queryRevenue();
			// 投资金额大于起投金额
			} else if (amount < maxPurchase && amount > minPurchase){
				// Strictly between min and max both steppers stay on, and the amount still has to
				// be a multiple of stepAmount before revenue is queried.
				plusBtn.setEnabled(true);
				minusBtn.setEnabled(true);
				// 投资金额是步长的整数倍
				if (amount % stepAmount == 0){
					if (getVerifyCodeBtn.getText().toString().equals(getString(R.string.wopay_me_bankcard_join_sendnum))) { 
						getVerifyCodeBtn.setEnabled(true); 
					} else {getVerifyCodeBtn.setEnabled(false);}
					// 预期收益
					queryRevenue();
				} else {
					expectedRevenueTv.setText("投资金额必须是"+Long.toString(stepAmount)+"的整数倍");
					getVerifyCodeBtn.setEnabled(false);
				}
			// 等于起投金额
			} else if (amount == minPurchase){
				plusBtn.setEnabled(true);
				minusBtn.setEnabled(false);
				if (getVerifyCodeBtn.getText().toString().equals(getString(R.string.wopay_me_bankcard_join_sendnum))) { 
					getVerifyCodeBtn.setEnabled(true); 
				} else {getVerifyCodeBtn.setEnabled(false);}
				// 预期收益
				queryRevenue();
			} else {
				// Below minPurchase only plus is enabled, so the user can step back up.
				plusBtn.setEnabled(true);
				minusBtn.setEnabled(false);
				expectedRevenueTv.setText("投资金额不能小于起投金额");
				getVerifyCodeBtn.setEnabled(false);
			}
		}
		// Runs after every branch, so any message replacing the revenue text also disables submit.
		refreshSubmitState();
	}
	
	public void refreshSubmitState(){
		// Submit is enabled only when all five hold: six digits with spaces removed, a code was
		// requested, the revenue label contains 预期收益, and both boxes are ticked. None of the
		// validation messages or the 计算中... placeholder contain 预期收益, so submit waits for a
		// successful revenue reply.
		if (verifyCodeEt.getText().toString().replace(" ", "").length() == 6  && 
				  codeRequested == true && 
				  expectedRevenueTv.getText().toString().indexOf("预期收益") != -1 && 
				  agreeCheckBox.isChecked() && agreeCheckBox2.isChecked()){
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}
	}
	
	/**
	 * Kept as a field so onActivityResult can cancel the countdown that is running.
	 */
	CountDownTimer countDownTimer = null;
	/**
	 * Posted after a successful code request; it unlocks the code field and locks the code button
	 * for two minutes.
	 */
	Runnable countdownRunnable= new Runnable() {
        @Override	
        public void run() {	
        	
        	verifyCodeEt.setEnabled(true);
    		getVerifyCodeBtn.setEnabled(false);
    		
    		// 120000 + 1 ms with 1000 ms ticks: the first tick shows 120001 / 1000 = 120, so the
    		// label starts at 120 seconds.
    		countDownTimer = new CountDownTimer(120000+1, 1000) {	
    				public void onFinish() {
    					// Restoring the send-code label is what lets refreshAmountState re-enable
    					// the button, because it compares the label with this string.
    					getVerifyCodeBtn.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
    					//清除验证码
    					if (TextUtils.isEmpty(FinanceProductPurchaseActivity.this.pendingCode)){
    						verifyCodeEt.setText("");
    					}
    					// Rechecks the amount so the code button is enabled only if the current
    					// amount is still valid.
    					refreshAmountState();
    				}	
    				public void onTick(long millisUntilFinished) {
    					getVerifyCodeBtn.setText(millisUntilFinished / 1000 + "s后重发");
    				}	
    			}.start();	
        }
	};
	
	@Override	
    protected void onActivityResult(int requestCode, int resultCode, Intent data){	
        // Runs for both child screens (request code 0 for the card picker, 10 for purchase
        // success) and whatever the result, so the product amount is refreshed and the form reset
        // each time.
        queryProductAmount();
        // Clearing the amount fires the watcher, which empties the revenue label and disables
        // plus, minus and the code button.
        amountEt.setText("");
    	verifyCodeEt.setText("");
    	// cancel() alone does not trigger onFinish, so it is called by hand to restore the
    	// send-code label and rerun the amount checks.
    	if (countDownTimer != null){
    		countDownTimer.cancel();
    		countDownTimer.onFinish();
    	}
    	
        // Only an OK result carrying a "bank" extra swaps the card; otherwise the previous card
        // and limits stay.
        if(resultCode==RESULT_OK&&data!=null) {
        	FinanceBankInfo tempBankInfo = (FinanceBankInfo)data.getSerializableExtra("bank");
        	
        	if (null != tempBankInfo) {
        		bankInfo = tempBankInfo;
        		bankCardTv.setText(bankInfo.bankName + " ***"+bankInfo.lastBankNo);
        		// Limits longer than four characters, such as "50000", are shown through
        		// toWanAmount with a 万 suffix; "5000" is shown as is.
        		if (bankInfo.limitedAmount.length()>4){
        			limitTv.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_limited_amount), AmountFormatter.toWanAmount(bankInfo.limitedAmount)+"万"));
        		} else {
        			limitTv.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_limited_amount), bankInfo.limitedAmount));
        		}
        		bankLimit = Long.parseLong(bankInfo.limitedAmount);
        		// The maximum is recomputed against the new card's limit before the amount state
        		// is refreshed.
        		maxPurchase = bankLimit<availableAmount?bankLimit:availableAmount;
        		
        		refreshAmountState();
        	}
        }
        super.onActivityResult(requestCode, resultCode, data);	
    }	
	
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every click is ignored with a toast while offline, including checkbox clicks, so their
        // submit recheck is skipped until the next change.
        if (!AndroidTools.isNetworkConnected(this)) {
        	showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }
        if (view.getId() == R.id.wopay_finance_bankcardTv){
        	loadBankCards();
        } else if (view.getId() == R.id.getVifiryCodeBtn){
        	// The field is cleared and focused and the keyboard closed then reopened before the
        	// request, so the user can type the code as soon as it arrives.
        	verifyCodeEt.requestFocus();
        	verifyCodeEt.setText("");
        	AndroidUtil.closeSoftInput(FinanceProductPurchaseActivity.this);
        	AndroidUtil.showSoftInput(FinanceProductPurchaseActivity.this);
        	// Set before the request is sent, so it stays true even if the request fails.
        	codeRequested = true;
        	// 获取验证码
        	requestVerifyCode();
        } else if (view.getId() == R.id.wopay_finance_agreeCbx){
        	refreshSubmitState();
        } else if (view.getId() == R.id.wopay_finance_agreeCbx2){
        	refreshSubmitState();
        } else if (view.getId() == R.id.wopay_finance_amount_minusBtn){
			// Assumes the field holds a number; refreshAmountState keeps minus disabled while the
			// field is empty.
			int newAmount = (int) (Integer.parseInt(amountEt.getText().toString()) - stepAmount);
			// This setText fires the watcher, so refreshAmountState runs first; the branches below
			// then set the buttons and message again. If both query revenue, the second call
			// cancels the first.
			amountEt.setText(Integer.toString(newAmount));
			amountEt.setSelection(amountEt.getText().toString().length());
			// 投资金额大于最大投资金额
			if (newAmount > maxPurchase){
				plusBtn.setEnabled(false);
				minusBtn.setEnabled(true);
				if (availableAmount < bankLimit){
					expectedRevenueTv.setText("投资金额不能大于可购买金额");
				} else {
					expectedRevenueTv.setText("投资金额不能大于单笔交易金额");
				}
			// 投资金额等于最大投资金额
			} else if (newAmount == maxPurchase){
				plusBtn.setEnabled(false);
				minusBtn.setEnabled(true);
				// 预期收益
				queryRevenue();
			// 投资金额大于起投金额
			} else if (newAmount < maxPurchase && newAmount > minPurchase){
				// 投资金额减一步长后小于起投金额
				if (newAmount - stepAmount < minPurchase){
					// Minus is disabled once another step would go below the minimum: with min 100
					// and step 100, 200 keeps minus on and 100 turns it off in the equal-to-min
					// branch.
					plusBtn.setEnabled(true);
					minusBtn.setEnabled(false);
				} else {
					plusBtn.setEnabled(true);
					minusBtn.setEnabled(true);
				}
				// 投资金额是步长的整数倍
				if (newAmount % stepAmount == 0){
					// 预期收益
					queryRevenue();
				} else {
					expectedRevenueTv.setText("投资金额必须是"+Long.toString(stepAmount)+"的整数倍");
				}
			// 投资金额等于起投金额
			} else if (newAmount == minPurchase){
				plusBtn.setEnabled(true);
				minusBtn.setEnabled(false);
				// 预期收益
				queryRevenue();
			} else {
				plusBtn.setEnabled(true);
				minusBtn.setEnabled(false);
				expectedRevenueTv.setText("投资金额不能小于起投金额");
			}
			// Rechecks submit after the stepped amount's message or revenue placeholder has been
			// written.
			refreshSubmitState();
		} else if (view.getId() == R.id.wopay_finance_amount_plusBtn) {
			// Mirrors the minus branch: the watcher-driven refreshAmountState runs inside setText,
			// and the checks below apply again to the new amount.
			int newAmount = (int) (Integer.parseInt(amountEt.getText().toString()) + stepAmount);
			amountEt.setText(Integer.toString(newAmount));
			amountEt.setSelection(amountEt.getText().toString().length());
			// 投资金额大于最大投资金额
			if (newAmount > maxPurchase){
				plusBtn.setEnabled(false);
				minusBtn.setEnabled(true);
				if (availableAmount > bankLimit){
					expectedRevenueTv.setText("投资金额不能大于可购买金额");
				} else {
					expectedRevenueTv.setText("投资金额不能大于单笔交易金额");
				}
			// 投资金额等于最大投资金额
			} else if (newAmount == maxPurchase){
				plusBtn.setEnabled(false);
				minusBtn.setEnabled(true);
				// 预期收益
				queryRevenue();
			// 投资金额大于起投金额
			} else if (newAmount < maxPurchase && newAmount > minPurchase){
				// 投资金额加一步长后大于最大投资金额
				if (newAmount + stepAmount > maxPurchase){
					// Plus is disabled once another step would pass maxPurchase, for example 19950
					// with step 100 against a maximum of 20000.
					plusBtn.setEnabled(false);
					minusBtn.setEnabled(true);
				} else {
					plusBtn.setEnabled(true);
					minusBtn.setEnabled(true);
				}
				// 投资金额是步长的整数倍
				if (newAmount % stepAmount == 0){
					// 预期收益
					queryRevenue();
				} else {
					expectedRevenueTv.setText("投资金额必须是"+Long.toString(stepAmount)+"的整数倍");
				}
			// 投资金额等于起投金额
			} else if (newAmount == minPurchase){
				plusBtn.setEnabled(true);
				minusBtn.setEnabled(false);
				// 预期收益
				queryRevenue();
			} else {
				plusBtn.setEnabled(true);
				minusBtn.setEnabled(false);
				expectedRevenueTv.setText("投资金额不能小于起投金额");
			}
			// Submit depends on the revenue label, so it is rechecked after the label changes.
			refreshSubmitState();
		} else if (view.getId() == R.id.wopay_bankcard_join_submitBtn){
        	submitPurchase();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so the base class's onCreate already has the
        // inflated views; initHeader follows it.
        setContentView(R.layout.wopay_finance_purchase);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_finance_title_purchase);
        // Created on the main thread, so runnables posted to it, such as the countdown, run there.
        handler = new Handler();
        
        bankCardTv = (TextView) findViewById(R.id.wopay_finance_bankcardTv);
        bankCardTv.setOnClickListener(this);
        limitTv = (TextView) findViewById(R.id.wopay_finance_controlTv);
        expectedRevenueTv = (TextView) findViewById(R.id.wopay_finance_expected_revenueTv);
        expectedRevenueTv.setText("");
        ruleTv = (TextView) findViewById(R.id.wopay_finance_ruleTv);
        protocolTv = (TextView) findViewById(R.id.wopay_finance_purchase_protal_tv);
        protocolTv2 = (TextView) findViewById(R.id.wopay_finance_purchase_protal_tv2);
        agreeCheckBox = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx);
        agreeCheckBox2 = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx2);
        agreeCheckBox.setOnClickListener(this);
        agreeCheckBox2.setOnClickListener(this);
        
        amountEt = (MyEditText) findViewById(R.id.wopay_finance_amountEt);
        amountEt.setBackgroudLine(true,"#EDEDED");
        amountEt.addTextChangedListener(amountWatcher);
        
        verifyCodeEt = (MyEditText) findViewById(R.id.vifiryCodeEdt);
        verifyCodeEt.setBackgroudLine(true,"#EDEDED");
        verifyCodeEt.setRule(10);
        verifyCodeEt.addTextChangedListener(new TextWatcher(){
    		
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    		}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    		}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    			// Any edit to the code rechecks only the submit button, not the amount.
    			refreshSubmitState();
    		}
    	});
        getVerifyCodeBtn = (TextView) findViewById(R.id.getVifiryCodeBtn);
        getVerifyCodeBtn.setOnClickListener(this);
        
        minusBtn = (Button) findViewById(R.id.wopay_finance_amount_minusBtn);
        minusBtn.setOnClickListener(this);
        plusBtn = (Button) findViewById(R.id.wopay_finance_amount_plusBtn);
        plusBtn.setOnClickListener(this);
        
        submitBtn = (Button) findViewById(R.id.wopay_bankcard_join_submitBtn);
        submitBtn.setOnClickListener(this);
        // Submit starts disabled until refreshSubmitState finds every condition met.
        submitBtn.setEnabled(false);
        
        productInfo = (FinanceProductInfo) getIntent().getSerializableExtra("product");
    	// The product extra supplies the rule text, availableAmount, minPurchase and stepAmount,
    	// all parsed as whole numbers of yuan.
    	if (productInfo != null){
    		String amount = MessageFormat.format(getResources().getString(R.string.wopay_finance_invest_comment), productInfo.productAvailableAmount);
            int start=amount.indexOf(productInfo.productAvailableAmount);
            int end=start+productInfo.productAvailableAmount.length();
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(amount);
            final ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.wopay_finance_main_ad1));
            spannableStringBuilder.setSpan(foregroundColorSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ruleTv.setText(spannableStringBuilder);
            availableAmount = Integer.parseInt(productInfo.productAvailableAmount);
            minPurchase = Integer.parseInt(productInfo.productLeastAmount);
            stepAmount = Integer.parseInt(productInfo.productStepAmount);
            Gson gson = new Gson();
            ArrayList<FinanceProtalInfo> shualish = null;
            try {
                // Parse failures are caught and printed, leaving the list null, which skips the
                // protocol setup below.
                shualish = gson.fromJson(productInfo.productXYWB,	
                        new TypeToken<ArrayList<FinanceProtalInfo>>() {}.getType());	
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty protocol JSON is replaced by the copy kept in preferences; the list parsed
            // above is not rebuilt from it.
            if (TextUtils.isEmpty(productInfo.productXYWB)){
            	productInfo.productXYWB = mPrefs.getFinanceFundProtal();
            }
            if (shualish != null && productInfo.productXYWB != null && !"".equals(productInfo.productXYWB)){
            	protocolList1 = new ArrayList<HashMap<String, String>>();
            	protocolList2 = new ArrayList<HashMap<String, String>>();
            	StringBuilder name1 = new StringBuilder();
            	StringBuilder name2 = new StringBuilder();
                for (int j = 0; j < shualish.size(); j++) {
                	// Only the first character of proType picks the group: "1" goes to the first
                	// checkbox's text, "2" to the second, and others are dropped.
                	if ("1".equals(shualish.get(j).getProType().substring(0, 1))) {
						name1.append(shualish.get(j).getProName() + "、");
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(shualish.get(j).getProName(),shualish.get(j).getProUrl());
						protocolList1.add(hashMap);
					} else if ("2".equals(shualish.get(j).getProType().substring(0, 1))) {
						name2.append(shualish.get(j).getProName() + "、");
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(shualish.get(j).getProName(),shualish.get(j).getProUrl());
						protocolList2.add(hashMap);
					}
                }
            	String product1="";
                try {
                	// Removes the trailing 、; with no names in the group, lastIndexOf gives -1,
                	// substring throws, and product1 stays "".
                	product1 = name1.substring(0, name1.lastIndexOf("、")).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
    			protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    			// LinkMovementMethod is needed for the ClickableSpans to receive taps.
    			protocolTv.setText(buildProtocolText(product1,protocolList1), TextView.BufferType.SPANNABLE);
    			
    			String product2="";
                try {
					product2 = name2.substring(0, name2.lastIndexOf("、")).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
                protocolTv2.setMovementMethod(LinkMovementMethod.getInstance());
                protocolTv2.setText(buildProtocolText(product2,protocolList2), TextView.BufferType.SPANNABLE);
            }
    	}
    	// Without a bank extra, bankLimit stays 0, so maxPurchase is 0 and any positive amount is
    	// reported as over the maximum until a card is chosen.
    	bankInfo = (FinanceBankInfo) getIntent().getSerializableExtra("bank");
    	if (bankInfo != null) {
    		bankCardTv.setText(bankInfo.bankName + " ***"+bankInfo.lastBankNo);
    		MyLog.e(LOG_TAG, bankInfo.limitedAmount);
    		// Same four-character rule as in onActivityResult for showing the limit in 万.
    		if (bankInfo.limitedAmount.length()>4){
    			limitTv.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_limited_amount), AmountFormatter.toWanAmount(bankInfo.limitedAmount)+"万"));
    		} else {
    			limitTv.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_limited_amount), bankInfo.limitedAmount));
    		}
    		bankLimit = Integer.parseInt(bankInfo.limitedAmount);
    	}
    	// Takes the smaller of the card limit and the product's available amount as the top of the
    	// range.
    	maxPurchase = bankLimit < availableAmount ? bankLimit : availableAmount;
    	
    	// The hint shows the raw minimum and step strings from the product extra.
    	amountEt.setHint(productInfo.productLeastAmount+"元起购，只能购买"+productInfo.productStepAmount+"元整数倍");
    }

    @Override
    protected void onDestroy() {
        MyLog.e(LOG_TAG, "onDestroy");
        // Closes any loading dialog still open from a pending request before the activity is torn
        // down.
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MyLog.e(LOG_TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MyLog.e(LOG_TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        MyLog.e(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        MyLog.e(LOG_TAG, "onStop");
        super.onStop();
    }
}

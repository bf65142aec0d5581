/*
 * Shows one finance product's details and runs the first steps of buying it. onCreate reads a
 * product code from the intent and requests the product detail as JSON. The reply fills
 * productInfo, binds the views and then checks whether the product can be bought. For products on
 * sale or not yet open, an available-amount XML query (CXA06) follows. When the page loads, that
 * query can lead to a countdown built from the server time it returns. When the buy button is
 * tapped, it leads to an invitation-code screen or to a bank-card query (CXA04). The bank-card
 * query then opens either the card-setup screen or the purchase screen.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 理财-产品详情
 */
public class FinanceProductDetailActivity extends BaseExActivity {
    private static final String TAG = FinanceProductDetailActivity.class.getSimpleName();
    TextView collectedAmountTv;// 当前金额
    TextView dueDaysTv; // 到期期限
    TextView yieldTv;// 预期收益率
    TextView beginDateTv;//募集开始时间
    TextView moreDetailTv; //更多详情
    TextView startDateTv; //起息时间
    TextView endDateTv; //结束时间
    TextView leastAmountTv; //起投金额
    private TextView payTypeView;//还款方式
    Button submitButton; //立即购买
    private String productCode;
    private Handler handler;
    FinanceProductInfo productInfo = null;
    /**
     * Decides what a positive available-amount reply does. true is set by refreshPurchaseState and
     * starts the countdown. false is set by the buy button and continues to invitation-code or
     * bank-card routing.
     */
    boolean isCheckMode = true;// true为进入页面的查询详情,false为点击购买按钮
    /**
     * Filled by queryBankCardList and cleared before each non-empty successful reply, so repeated
     * taps do not pile up cards. Its first entry is handed to the purchase screen.
     */
    private ArrayList<FinanceBankInfo> bankInfoList = new ArrayList<FinanceBankInfo>();
    /**
     * Taken from the count record of the bank-card reply, not from the list size. Zero sends the
     * user to card setup even if some card records arrived.
     */
    private int bankCardCount = 0;
    /**
     * Set from key 201102 of the first available-amount result. calculateCountdown parses it as
     * yyyyMMddHHmmss.
     */
    private String serverTime = "";//服务器时间
    /**
     * Begin date minus server time, in milliseconds. countDownRunnable reads it when it runs, not
     * when it is posted.
     */
    private long countdownMillis = 0;//倒计时毫秒
    private RelativeLayout riskMarkLayout = null;
    private RelativeLayout platformInfoLayout = null;
    private LinearLayout protocolLayout = null;
    private TextView remarkTv = null;
   /**
    * Builds a new FinanceProductInfo from the JSON app map, replacing any earlier one; a key
    * missing from the map leaves its field null. It then binds the views before checking purchase
    * state, because that check may start a network request whose reply writes to the same views.
    */
   private void parseProductModel(JSONModel jsonModel){
	   productInfo = new FinanceProductInfo();
	   Map<String, String> model = jsonModel.getAppMap();
	   productInfo.productName = model.get("productName");
	   productInfo.productId = model.get("productCode");
	   productInfo.productDueTime = model.get("closeDays");
	   productInfo.productYeild = model.get("yield");	  
	   productInfo.productBeginDate = model.get("collectStart");
	   productInfo.productStartDate = model.get("valueDate");
	   productInfo.productEndDate = model.get("valueEnddate");
	   productInfo.productLeastAmount = model.get("minAmount");
	   productInfo.productStepAmount = model.get("stepAmount");
	   productInfo.productTotalAmount = model.get("collectAmount");
	   productInfo.productDetail =model.get("productDescUrl") ;
	   productInfo.productSaleStatus =model.get("effFlg");
	   productInfo.productIsNeedCode=model.get("isInvitationCode");
	   productInfo.productInvitationCode = model.get("invitationcode");
	   productInfo.productRiskMark = model.get("riskAlertUrl");
	   productInfo.productXYWB = model.get("protocolJson");
	   // The protocol JSON is kept in two places: on the product for bindProductViews, and in
	   // preferences through mPrefs.
	   mPrefs.setFinanceRegularProtal(model.get("protocolJson"));
	   productInfo.productNoResponsibilityUrl = model.get("noResponsibilityUrl");
	   productInfo.productPs = model.get("bz");
	   productInfo.productStatus = model.get("status");
	   productInfo.enPayType = model.get("endPayType");// 还款方式
	   if (productInfo != null) {
		   bindProductViews();
		   refreshPurchaseState();
		   MyLog.e(TAG, "need code=" + productInfo.productIsNeedCode);
		  }
   }
   /**
    * 请求理财详情 JJCSDQ22
    */
   private void requestProductDetail(String productNumber){
	   // Sends the product number and the user number. On success the reply goes straight to
	   // parseProductModel. On error, the buy button and the three link views are disabled,
	   // because their click handlers read fields of productInfo.
	   String url =  RequestUrlBuild.getUrl_JJCSDQ22(this);
	   Map<String, Object> params = new HashMap<String, Object>();
	   params.put("productNo", productNumber);
	    params.put("userNo", prefs.getUserNumber());
	    JsonHttpClient.JsonRequest(this, "JJCSDQ22", url, TAG, params, new JsonResponseInterface(this) {
			@Override
			public void onSuccess(JSONModel model) {
				parseProductModel(model);
			}
			
			@Override
			public void onError(VolleyError error) {
				submitButton.setEnabled(false);
				moreDetailTv.setEnabled(false);
				riskMarkLayout.setEnabled(false);
				platformInfoLayout.setEnabled(false);
			}
		});
   }
    /**
     * 初始化控件并请求产品详情
     */
    private void initViews() {
        collectedAmountTv = (TextView) findViewById(R.id.wopay_finance_collected_amountTv);
        // Created in initViews, which onCreate calls, so runnables posted to it, such as
        // countDownRunnable, run on the UI thread.
        handler = new Handler();
        dueDaysTv = (TextView) findViewById(R.id.wopay_finance_param_content1);
        yieldTv = (TextView) findViewById(R.id.wopay_finance_param_content2);
        beginDateTv = (TextView) findViewById(R.id.wopay_finance_param_content3);
        moreDetailTv = (TextView) findViewById(R.id.wopay_finance_more_detailTv);
        moreDetailTv.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submitBtn);
        submitButton.setOnClickListener(this);
        riskMarkLayout = (RelativeLayout) findViewById(R.id.wopay_finance_risk_mark_rl);
        platformInfoLayout = (RelativeLayout) findViewById(R.id.wopay_finance_detail_platform_info_rl);
        protocolLayout = (LinearLayout) findViewById(R.id.wopay_finance_detail_protal_ll);
        riskMarkLayout.setOnClickListener(this);
        platformInfoLayout.setOnClickListener(this);
        startDateTv = (TextView) findViewById(R.id.wopay_finance_param_content4);
        endDateTv = (TextView) findViewById(R.id.wopay_finance_param_content5);
        payTypeView = (TextView) findViewById(R.id.wopay_finance_param_content6);
        leastAmountTv = (TextView) findViewById(R.id.wopay_finance_param_content7);
        remarkTv = (TextView) findViewById(R.id.wopay_finance_product_detail_ps);
        // Called last, because the success callback writes into every view found above.
        // productCode is null when the intent carried no extras.
        requestProductDetail(productCode);
    }

    /**
     * 可用余额查询(CXA06)
     */
    private void queryAvailableAmount() {
        // Reads productInfo.productId, so productInfo must already be set; its callers run only
        // after the detail has been parsed.
        showLoadingDialog();
        String url = RequestUrlBuild.GetXML_CXA06(this);
        String content = RequestXmlBuild.GetXML_CXA06(this, productInfo.productId);
        XMLHttpClient request = new XMLHttpClient(FinanceProductDetailActivity.this, Request.Method.POST, url,
                content, new Response.Listener<XmlPullParser>() {
                    public void parseResponse(XmlPullParser response) {
                    	// The dialog is closed here in both modes; queryBankCardList
                    	// opens and closes its own.
                    	closeLoadingDialog();
                    	
                        // A null bean means the reply could not be analyzed, and only the generic
                        // busy message is shown.
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
                        if (bean == null) {
                        	// 提示数据解析错误
                            showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                        } else {
                            if (!TextUtils.isEmpty(bean.getResultcode()) && bean.getResultcode().equals("0")) {//返回成功
                                if (bean.getResults() != null && bean.getResults().size() > 0) {//结果不为空
                                    HashMap<String, String> map = bean.getResults().get(0);
                                    // serverTime is refreshed on every successful reply, even when
                                    // the amount key is missing, before any amount check.
                                    serverTime = map.get("201102");
                                    if (map.containsKey("201101")) {
                                        String amount = map.get("201101");
                                        try {
                                            // The formatted amount is kept for display, but the
                                            // comparison below parses the raw string. A
                                            // non-numeric value, or a null productIsNeedCode
                                            // further down, throws and ends in the catch, which
                                            // disables the button.
                                            productInfo.productAvailableAmount = AmountFormatter.formatAmount(amount);
                                            if (Double.parseDouble(amount) > 0) {
                                            	if (!isCheckMode) {
                                            		// Traced case by case: with a non-empty invitation
                                            		// code, every need-code value goes to the bank-card
                                            		// query. With an empty one, need code "2" goes to
                                            		// the bank-card query, and any other value,
                                            		// including "1", opens the invitation-code screen.
                                            		if (!productInfo.productIsNeedCode.equals("1") && !productInfo.productIsNeedCode.equals("2") && !TextUtils.isEmpty(productInfo.productInvitationCode)) {
                                            			queryBankCardList();
                                            		} else if (TextUtils.isEmpty(productInfo.productInvitationCode)) {
                                            				if(productInfo.productIsNeedCode.equals("2")){
                                                    			queryBankCardList();
                                                    		}else{
                                                    			Intent intent = new Intent(
                                                            			FinanceProductDetailActivity.this,
                                                            			FinanceInvitationCodeActivity.class);
	                                                    		intent.putExtra("product", productInfo);
	                                                    		// Request code 0. onActivityResult stores the
	                                                    		// returned code, so the next tap on buy goes
	                                                    		// straight to the bank-card query.
	                                                    		startActivityForResult(intent, 0);
                                                    		}
                                                	} else {
                                                		queryBankCardList();
                                            		} 
                                            	} else {
                                            		// In check mode a positive amount only sets up the
                                            		// button; no purchase routing happens.
                                            		calculateCountdown();
                                            	}
                                            } else {
                                                submitButton.setEnabled(false);
                                                submitButton.setText("抢完了");
                                            }
                                        } catch (Exception e) {
											submitButton.setEnabled(false);
										}
                                    } else {
                                        submitButton.setEnabled(false);
                                    }
                                } else {//结果为空
                                    // Uses the server's reason when one is given, otherwise the
                                    // generic busy message; the same rule applies to a failed
                                    // result code below.
                                    String info = (bean != null && !TextUtils.isEmpty(bean.getReason())) ? bean.getReason() : getResources().getString(R.string.wopay_finance_server_is_too_busy);
                                    showToast(info);
                                }
                            } else {//返回失败
                                String info = (bean != null && !TextUtils.isEmpty(bean.getReason())) ? bean.getReason() : getResources().getString(R.string.wopay_finance_server_is_too_busy);
                                showToast(info);
                            }
                        }
                    }

                    @Override
                    public void onResponse(XmlPullParser response) {
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	// A network error disables the button in both modes, so in check mode the
                    	// page cannot be bought until a later query succeeds.
                    	closeLoadingDialog();
                    	submitButton.setEnabled(false);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 银行卡查询(CXA04)
     */
    private void queryBankCardList() {
        showLoadingDialog();
        String url = RequestUrlBuild.GetXML_CXA04(this);
        String content = RequestXmlBuild.GetXML_CXA04(this, prefs.getUserNumber());
        XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, url, content,
                new Response.Listener<XmlPullParser>() {
                    public void parseResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        // Parsed with analyzeXml3, unlike the available-amount reply. Each result
                        // map is either a count record or a card record.
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml3(response);
                        if (bean == null) {
                            // 提示数据解析错误
                            showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                        } else {
                            if (!TextUtils.isEmpty(bean.getResultcode()) && bean.getResultcode().equals("0")) {//返回成功
                                if (bean.getResults() != null && bean.getResults().size() > 0) {//结果不为空
                                    bankInfoList.clear();
                                    bankCardCount = 0;
                                    for (int i = 0; i < bean.getResults().size(); i++) {
                                        HashMap<String, String> map = bean.getResults().get(i);
                                        // Maps with neither key 201102 nor 301101 are ignored. A
                                        // count that does not parse as an integer becomes 0.
                                        if (map.containsKey("201102")) {//记录总条数
                                            String count = map.get("201102");
                                            try {
                                                bankCardCount = Integer.parseInt(count);
                                            } catch (Exception e) {
                                                bankCardCount = 0;
                                            }
                                        } else if (map.containsKey("301101")) {//卡类型
                                            FinanceBankInfo bankInfo = new FinanceBankInfo();
                                            bankInfo.cardType = map.get("301101");
                                            bankInfo.bankId = map.get("301102");//银行id
                                            bankInfo.lastBankNo = map.get("301103");//银行卡尾号
                                            bankInfo.bankLogo = map.get("301104");//银行图标
                                            bankInfo.bankName = map.get("301105");//银行名称
                                            bankInfo.protocolId = map.get("301106");//协议id
                                            bankInfo.limitedAmount = AmountFormatter.formatAmount(map.get("301107"));//限额
                                            bankInfo.phoneNum = map.get("301108");//预留手机号
                                            bankInfoList.add(bankInfo);
                                        }
                                    }
                                    // 没有银行卡则进入银行卡初始化界面
                                    if (bankCardCount == 0) {
                                        // The branch is chosen by the server's count, not by the
                                        // list size, so curBankNum passes the list size separately
                                        // and it can be non-zero.
                                        Intent intent = new Intent(
                                                FinanceProductDetailActivity.this,
                                                FinanceBankCardNoCheckActivity.class);
                                        intent.putExtra("product", productInfo);
                                        intent.putExtra("curBankNum", bankInfoList.size());
                                        startActivity(intent);
                                    } else {
                                        // 进入购买界面
                                        MyLog.e(TAG, "bankcardList size=" + Integer.toString(bankInfoList.size()));
                                        Intent intent = new Intent(
                                                FinanceProductDetailActivity.this,
                                                FinanceProductPurchaseActivity.class);
                                        // The first card in the reply becomes the card preselected
                                        // for the purchase screen.
                                        intent.putExtra("bank", (Serializable) bankInfoList.get(0));
                                        intent.putExtra("product", productInfo);
                                        startActivity(intent);
                                    }
                                } else {//结果为空
                                	String info = (bean != null && !TextUtils.isEmpty(bean.getReason())) ? bean.getReason() : getResources().getString(R.string.wopay_finance_server_is_too_busy);
                                    showToast(info);
                                }
                            } else {//返回失败
                            	String info = (bean != null && !TextUtils.isEmpty(bean.getReason())) ? bean.getReason() : getResources().getString(R.string.wopay_finance_server_is_too_busy);
                                showToast(info);
                            }
                        }
                    }

                    @Override
                    public void onResponse(XmlPullParser response) {
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	closeLoadingDialog();
                    	// The toast text is looked up by the simple class name of the Volley error
                    	// in HttpState's map. A class name not in the map gives null as the
                    	// message.
                    	String state = error.getClass().getSimpleName();
                    	String errorMsg = HttpState.getHttpStateMap().get(state);
                    	MyLog.e(TAG, "state:" + state + "===" + "errorMsg:" + errorMsg);
                    	showToast(errorMsg);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 检测购买状态
     */
    private void refreshPurchaseState() {
        // Does nothing until the detail has loaded, which is the case for the onResume right after
        // onCreate. Status "0" wins over the sale status. UNOPEN or ONSALE resets check mode and
        // queries the amount. Any other sale status, including null, shows sold out.
        if (productInfo != null) {
        	if ("0".equals(productInfo.productStatus)) {
        		submitButton.setEnabled(false);
        		submitButton.setText("抢完了");
            } else if ("UNOPEN".equals(productInfo.productSaleStatus)
                    || "ONSALE".equals(productInfo.productSaleStatus)) {
                // 进入页面时的查询
                isCheckMode = true;
                queryAvailableAmount();
            } else {
                // 按钮设置
                submitButton.setEnabled(false);
                submitButton.setText("抢完了");
            }
        }
    }

    /**
     * 显示产品详情
     */
    public void bindProductViews() {
        // When the begin date is empty, the method returns early. Protocol links, remark, start
        // and end dates, minimum amount and pay type are then left unset.
        initHeaderTitle(productInfo.productName);
        collectedAmountTv.setText(productInfo.productTotalAmount);
        dueDaysTv.setText(productInfo.productDueTime + "天");
        if (!TextUtils.isEmpty(productInfo.productYeild)) {
        	// The yield is a fraction scaled to a percent before formatting, so "0.05" gives about
        	// 5.0, which is formatted by Tools.toTwoPointNum and followed by "%".
        	yieldTv.setText(Tools.toTwoPointNum((Float.parseFloat(productInfo.productYeild)*100)+"")+"%");
        }
        //日期（募集开始时间）
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        // The begin date comes as yyyyMMddHHmmss and is shown as yyyy-MM-dd HH:mm. If it cannot be
        // parsed, the raw text is shown instead.
        simpleDateFormat.applyPattern("yyyyMMddHHmmss");
        try {
        	if(TextUtils.isEmpty(productInfo.productBeginDate)){
        		return;
        	}
            Date date = simpleDateFormat.parse(productInfo.productBeginDate);
            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
            beginDateTv.setText(simpleDateFormat.format(date));
        } catch (ParseException e) {
            beginDateTv.setText(productInfo.productBeginDate);
            e.printStackTrace();
        }
        //协议解析并显示
        ArrayList<FinanceProtalInfo> protalList = null;
        Gson gson = new Gson();
        try {
        	// Malformed JSON is caught and leaves protalList null, so no protocol links are added.
        	protalList = gson.fromJson(productInfo.productXYWB,new TypeToken<ArrayList<FinanceProtalInfo>>(){}.getType());
        } catch (Exception e1) {
			e1.printStackTrace();
		}
        //协议显示
        if(productInfo.productXYWB != null && !"".endsWith(productInfo.productXYWB) && protalList != null){
        	for(int i = 0; i < protalList.size(); i++){
        		// Protocols of type 102 or 202 are not shown. Every other entry gets a link view
        		// appended to protocolLayout.
        		if(!"102".equals(protalList.get(i).getProType())&&!"202".equals(protalList.get(i).getProType())){
	        		View view = createProtocolView(protalList.get(i).getProName(), protalList.get(i).getProUrl());
	        		protocolLayout.addView(view);
        		}
        	}
        }
       
        if (!TextUtils.isEmpty(productInfo.productPs)) {
            remarkTv.setText(productInfo.productPs);
        }
        startDateTv.setText(productInfo.productStartDate);
        endDateTv.setText(productInfo.productEndDate);
        leastAmountTv.setText(productInfo.productLeastAmount + "元");
        payTypeView.setText(productInfo.enPayType);
    }
    /**
     * 创建协议view
     */
    public View createProtocolView(final String title, final String url){
    	// Builds a full-width blue link that opens the protocol URL in FinanceWebViewActivity
    	// under its own title.
    	TextView textview = new TextView(this);
    	textview.setLayoutParams(new LinearLayout.LayoutParams(	
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT)); 
    	textview.setText(title);
    	textview.setTextColor(Color.BLUE);
    	// getTextSize returns pixels, so the pixel unit keeps the links the same size as the
    	// detail values.
    	textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, dueDaysTv.getTextSize());
    	textview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FinanceProductDetailActivity.this, FinanceWebViewActivity.class);
        		intent.putExtra("title", title);
        		intent.putExtra("URL", url);
                startActivity(intent);
			}
		});
    	return textview;
    }
    /**
     * 计算倒计时
     */
    public void calculateCountdown(){
        // Both times use yyyyMMddHHmmss. If either fails to parse, for example an empty
        // serverTime, the error is only logged and the button is left as it was.
        MyLog.e(TAG, "calculteTime currTime=" + serverTime);
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        simpleDateFormat.applyPattern("yyyyMMddHHmmss");
        try {
            Date date = simpleDateFormat.parse(serverTime);
            Date date1 = simpleDateFormat.parse(productInfo.productBeginDate);
            countdownMillis = date1.getTime() - date.getTime();
            MyLog.e(TAG, "currTime=" + serverTime);
            MyLog.e(TAG, "time=" + Long.toString(countdownMillis));
            // Example: server time 10:00:00 and begin time 10:30:00 give 1,800,000 ms, which takes
            // the second branch. An hour or more disables the button but still posts the timer; 3
            // s or less, including a past begin time, enables buying at once.
            if (countdownMillis >= 3600000) {//是否大于1个小时
            	submitButton.setEnabled(false);
            	submitButton.setText("即将发售");
            	handler.post(countDownRunnable);
            } else if ((countdownMillis < 3600000) && (countdownMillis > 3000)) {//大于3秒，只显示倒计时
            	handler.post(countDownRunnable);
            } else {
            	submitButton.setEnabled(true);
            	submitButton.setText("立即赚钱");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * 倒计时任务
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            MyLog.e(TAG, "倒计时time=" + Long.toString(countdownMillis));
            // Builds a new one-second CountDownTimer from countdownMillis each time it runs,
            // storing it in countDownTimer.
            countDownTimer = new CountDownTimer(countdownMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Hours are fixed at "00" because this branch covers only less than an hour.
                    // Example: 1,805,000 ms gives min 30 and sec 5, shown as "倒计时  00:30:05".
                    if (millisUntilFinished > 3000 && millisUntilFinished < 3600000) {
                        submitButton.setEnabled(false);
                        int min = (int) (millisUntilFinished / 60000);
                        int sec = (int) (millisUntilFinished / 1000) % 60;
                        submitButton.setText("倒计时  " + "00:" + AmountFormatter.padLeft(Integer.toString(min), 2, "0") + ":" + AmountFormatter.padLeft(Integer.toString(sec), 2, "0"));
                    } else if (millisUntilFinished >= 3600000) {
                        submitButton.setEnabled(false);
                        submitButton.setText("即将发售");
                    } else {
                        // Ticks at 3 s or less already enable buying, before onFinish does the
                        // same.
                        MyLog.e(TAG, "开始抢购1");
                        submitButton.setEnabled(true);
                        submitButton.setText("立即赚钱");
                    }
                }

                @Override
                public void onFinish() {
                    MyLog.e(TAG, "开始抢购2");
                    submitButton.setEnabled(true);
                    submitButton.setText("立即赚钱");
                }
            }.start();
        }
    };
    CountDownTimer countDownTimer = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "onActivityResult begin");
        // Only RESULT_OK with a non-empty code changes anything. The purchase is not resumed here.
        // onResume follows and runs a fresh check-mode query, and the user taps buy again.
        if (resultCode == RESULT_OK) {
            MyLog.e(TAG, "onActivityResult RESULT_OK");
            if (data != null) {
                MyLog.e(TAG, "onActivityResult has code");
                String code = data.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    productInfo.productInvitationCode = code;
                    // "0" with a non-empty invitation code sends the next buy tap straight to the
                    // bank-card query.
                    productInfo.productIsNeedCode = "0";
                }
            }
        }
        MyLog.e(TAG, "onActivityResult end");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // With no network, no view is handled at all, including the buy button.
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        } else {
            if (view.getId() == R.id.submitBtn) {
                // 点击购买
                isCheckMode = false;
                queryAvailableAmount();
            } else if (view.getId() == R.id.wopay_finance_more_detailTv) {
            	//更多详情
            	Intent intent = new Intent(FinanceProductDetailActivity.this, FinanceWebViewActivity.class);
            	intent.putExtra("title", "更多详情");
                // The link handlers read productInfo URLs, which is why the detail request's error
                // path disables these views.
                intent.putExtra("URL", productInfo.productDetail);
                startActivity(intent);
            }
            else if (view.getId() == R.id.wopay_finance_risk_mark_rl) {
            	Intent intent = new Intent(FinanceProductDetailActivity.this, FinanceWebViewActivity.class);
            	intent.putExtra("title", "风险提示");
                intent.putExtra("URL", productInfo.productRiskMark);
                startActivity(intent);
            } else if (view.getId() == R.id.wopay_finance_detail_platform_info_rl) {
            	Intent intent = new Intent(FinanceProductDetailActivity.this, FinanceWebViewActivity.class);
            	intent.putExtra("title", "平台免责声明");
                intent.putExtra("URL", productInfo.productNoResponsibilityUrl);
                startActivity(intent);
            }

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_product_detail);
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
        	// With no extras productCode stays null and is still sent as the product number.
        	productCode = bundle.getString("productCode");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Closes any loading dialog left open by a request still in flight.
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // Runs again each time the page returns to the foreground, issuing another check-mode
        // amount query and, when needed, posting another countdown.
        refreshPurchaseState();
        super.onResume();
    }

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }
}

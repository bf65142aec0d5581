/*
 * Runs a purchase screen: it loads the user's signed bank cards, lets the user pick one, enter an
 * amount, request an SMS code and tick agreement boxes, then submits the purchase. onCreate builds
 * the views and the card popup, then calls queryBankCards, which fills bankList and runs
 * selectDefaultBank → refreshBankSelection → calcPurchaseLimits to set the allowed amount range.
 * Product values live in the shared app.extras map, which initViews, calcPurchaseLimits and the
 * requests read, and which saveProductInfo rewrites after a product query. A purchase tap runs
 * checkAmount and checkSmsCode, then checkOpenStatus, which either calls requestPurchase directly
 * or goes through showOpenDialog and showOpenLoadingDialog first. A successful purchase opens the
 * success screen, and its return triggers onActivityResult, which resets the form and reloads the
 * product.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.adapter.BankCardAdapter;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.FinanceProtalInfo;
import com.unicom.wopay.finance.bean.FoundationMinShengInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.GsonUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 说明：申购页
 */
public class FinanecMinShengPurchaseActivity extends BaseExActivity {
    
    /**
     * Used as the log tag and as the Volley request-queue tag for the three XML requests sent from
     * this screen.
     */
    private static final String TAG = FinanecMinShengPurchaseActivity.class.getSimpleName();
    
    private TextView helpText;
    private ListView bankListView; // 银行列表
    private PopupWindow bankPopup;
    private Handler handler;
    private BankCardAdapter bankAdapter;
    private FinanceBankInfo selectedBank; // 选择的银行卡
    /**
     * The same list object is handed to BankCardAdapter in initBankPopup, so queryBankCards clears
     * and refills it in place and refreshBankSelection then notifies the adapter.
     */
    private List<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();// 银行卡列表
    private FoundationMinShengInfo productInfo; // 产品信息实体类
    private TextView protocolTextView1, protocolTextView2;
    private CheckBox agreeCheckBox1, agreeCheckBox2;
    /**
     * Each entry is a one-key map from an agreement name to its URL, kept in the same order as the
     * names joined in initViews; buildAgreementText looks up the URL by index.
     */
    private ArrayList<HashMap<String, String>> protocolList1, protocolList2;
    private String openProtocol;
    private CheckBox openAgreeCheckBox;
    /**
     * Mirrors the checkbox in the open dialog; the dialog's positive button reads it to decide
     * whether to go on.
     */
    private boolean openAgreed;
    private TextView errorTipsText;
    private DialogHelper loadingDialog2;
    /**
     * Application instance whose extras map carries the product values (releaseableAmount,
     * minAmount, stepAmount, payAmountLimit, productId, productName) shared across this screen.
     */
    MyApplication app;
    private LinearLayout selectBankLayout;
    private ImageView arrowImage;
    private ImageView bankLogo;
    private TextView bankNameText;
    private TextView bankLastNumberText;
    private TextView limitText;
    private TextView addBankCardText;
    private TextView releaseableAmountText;
    private MyEditText amountEdit;
    private MyEditText smsCodeEdit;
    private String smsCode;
    private TextView getSmsCodeBtn;
    private TextView purchaseBtn;
    /**
     * Toast text shown by checkAmount when the amount exceeds maxAmount; calcPurchaseLimits picks
     * it to match whichever limit set maxAmount.
     */
    private String maxAmountHint;
    /**
     * maxAmount, minAmount and stepAmount are whole-unit bounds set by calcPurchaseLimits; until
     * it succeeds they stay at 0.
     */
    private long maxAmount;
    private long minAmount;
    private long stepAmount;
    public Context context = this;
    private boolean agreed1 = false;
    private boolean agreed2 = false;
    /**
     * Set when the get-code button is tapped; the purchase button is only enabled after this is
     * true.
     */
    private boolean smsRequested = false;
    private int requestMode = 1;//post请求方式
    /**
     * Retry count passed with requestMode to JsonHttpClient for the product query.
     */
    private final int retryCount = 5;
    /**
     * Status string from the open-status query; "1" leads straight to purchase, and
     * requestPurchase skips its own loading dialog when it is "0".
     */
    private String openStatus;
    private boolean countingDown = true;// 为true时未在倒计时，可重新获取验证码
    /**
     * Builds productInfo from the response map, copies the limit and id fields into app.extras,
     * then calls initViews so the hint and releaseable-amount text use the new values.
     * calcPurchaseLimits is not called here, so maxAmount and the other bounds pick up the new
     * extras only on the next refreshBankSelection. Ends by broadcasting the product object with
     * the action and activity flag set below.
     */
    private void saveProductInfo(JSONModel model) {// 单利存储产品信息
        Map<String, String> map = model.getAppMap();
        productInfo = new FoundationMinShengInfo();
        productInfo.setProductCode(map.get("productCode"));
        productInfo.setProductName(map.get("productName"));
        // formatYield scales the rate by 100 to two decimals, e.g. "0.0425" becomes "4.25".
        productInfo.setYield(formatYield(map.get("yield"))); // 预期收益率
        productInfo.setCloseDays(map.get("closeDays"));
        productInfo.setProductType1(map.get("productType1"));
        productInfo.setCollectAmount(map.get("collectAmount"));
        productInfo.setCompanyName(map.get("companyName"));
        productInfo.setReleaseableAmount(map.get("releaseableAmount"));
        productInfo.setMinAmount(map.get("minAmount"));
        productInfo.setCollectStart(map.get("collectStart"));
        productInfo.setCollectEnd(map.get("collectEnd"));
        productInfo.setValueDate(map.get("valueDate"));
        productInfo.setValueEnddate(map.get("valueEnddate"));
        productInfo.setRisklevel(map.get("risklevel"));
        productInfo.setSgfl(map.get("sgfl"));
        productInfo.setEndPayType(map.get("endPayType"));
        productInfo.setEndPayTips(map.get("endPayTips"));
        productInfo.setPayAmountLimit(map.get("payAmountLimit"));
        productInfo.setStepAmount(map.get("stepAmount"));
        productInfo.setEffFlg(map.get("effFlg"));
        productInfo.setNavJsonArray(map.get("navJsonArray"));
        productInfo.setBz(map.get("bz"));
        Gson gson = new Gson();
        HashMap<String, String> protocolMap = new HashMap<String, String>();
        // If protocolJson is missing or not a JSON object, the exception is logged and the empty
        // map created above is kept.
        try {
            protocolMap = gson.fromJson(map.get("protocolJson"), new TypeToken<HashMap<String, String>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        productInfo.setProtocolJson(protocolMap);
        // These extras are read later by calcPurchaseLimits (limits), requestPurchase and
        // requestSmsCode (id and name), and initViews (hint and releaseable amount).
        app.extras.put("releaseableAmount", productInfo.getReleaseableAmount());
        app.extras.put("minAmount", productInfo.getMinAmount());
        app.extras.put("payAmountLimit", productInfo.getPayAmountLimit());
        app.extras.put("stepAmount", productInfo.getStepAmount());
        app.extras.put("productId", productInfo.getProductCode());
        app.extras.put("productName", productInfo.getProductName());
        // initViews runs again here so the amount hint and the red releaseable-amount text reflect
        // the freshly loaded values.
        initViews(); // 更新UI
        Intent getProductInfo = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("data", productInfo);
        getProductInfo.putExtras(b);
        getProductInfo.putExtra("activityflag", "finanecminshengpurchaseactivity");
        getProductInfo.setAction("com.minshengproduct.broadcast");
        sendBroadcast(getProductInfo);
    }
	private String protocolJson = "";
    /**
     * Returns "" for null, empty or non-numeric input; otherwise the value times 100 with exactly
     * two decimals, e.g. "0.05" → "5.00".
     */
    private String formatYield(String amount) {
        String s = "";
        DecimalFormat df = new DecimalFormat("0.00");
        if (amount == null || amount.equals("")) {
            return s;
        } else {
            Double dd = null;
            try {
                dd = Double.valueOf(amount) * 100;
                s = String.valueOf(df.format(dd));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return "";
            }
            return s;
        }
    }
    
    /**
     * Shows a one-button dialog with the failure icon; when bl is true the button also finishes
     * this activity, and every call in this class passes false.
     */
    private void showResultDialog(String title,String message,String buttonText,final boolean bl){
    	DialogHelper.Builder builder = new DialogHelper.Builder(this);
		builder.setTitle(title).setMessage(message).setIcon(R.drawable.wopay_finance_failed).setNegativeButton(buttonText, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(bl){
					FinanecMinShengPurchaseActivity.this.finish();
				}
			}}).create().show();;
    }
	
	/**
	 * Clickable link used in the open dialog; stores the agreement URL and name and opens them in
	 * FinanceWebViewActivity.
	 */
	class ProtocolClickSpan extends ClickableSpan {
		
    	String url;
    	String title;
    	
        public ProtocolClickSpan(String url,String title) {
			super();
			this.url = url;
			this.title = title;
		}

		@Override
         public void onClick(View widget) {
			Intent agreementIntent = new Intent(FinanecMinShengPurchaseActivity.this, FinanceWebViewActivity.class);
			// The page title drops the first and last characters of the name, e.g. a 6-character
			// name yields its middle 4 characters.
			agreementIntent.putExtra("title", title.subSequence(1,title.length() - 1));
			agreementIntent.putExtra("URL", url);
			startActivity(agreementIntent);
         }
        @Override 
         public void updateDrawState(TextPaint ds) { 
             super.updateDrawState(ds);
             ds.setUnderlineText(false);
         }
     }
    
    
    /**
     * Link span for the payment-service agreement; its title is the string resource with the first
     * and last characters removed.
     */
    class PayAgreementSpan extends ClickableSpan {
        /**
         * 点击打开支付服务协议
         */
        @Override
        public void onClick(View widget) {
        	Intent agreementIntent = new Intent(FinanecMinShengPurchaseActivity.this, FinanceWebViewActivity.class);
        	agreementIntent.putExtra("title", getString(R.string.wopay_finance_minsheng_bank_title_purchase_unicom_pay_agreement).subSequence(1,getString(R.string.wopay_finance_minsheng_bank_title_purchase_unicom_pay_agreement).length() - 1));
        	agreementIntent.putExtra("URL", RequestUrlBuild.getUrl_MINSHENG_LTLCXY(FinanecMinShengPurchaseActivity.this));
        	startActivity(agreementIntent);
        }
        @Override 
        public void updateDrawState(TextPaint ds) { 
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Draws the link in a fixed blue without underline.
            ds.setColor(Color.parseColor("#ff036bd6"));
        }
    }
    
    /**
     * Link span for a second agreement; title and URL come from their own resource and URL
     * builder, trimmed the same way.
     */
    class DhbAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        	Intent agreementIntent = new Intent(FinanecMinShengPurchaseActivity.this, FinanceWebViewActivity.class);
        	agreementIntent.putExtra("title", getString(R.string.wopay_finance_minsheng_bank_title_purchase_dhb_agreement).subSequence(1,getString(R.string.wopay_finance_minsheng_bank_title_purchase_dhb_agreement).length() - 1));
        	agreementIntent.putExtra("URL", RequestUrlBuild.getUrl_MINSHENG_MSDQCPFWXY(FinanecMinShengPurchaseActivity.this));
        	startActivity(agreementIntent);
        }
        @Override 
        public void updateDrawState(TextPaint ds) { 
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff036bd6"));
        }
    }
    
    /**
     * Link span for a third agreement, built the same way with its own resource and URL.
     */
    class BankAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        	Intent agreementIntent = new Intent(FinanecMinShengPurchaseActivity.this, FinanceWebViewActivity.class);
        	agreementIntent.putExtra("title", getString(R.string.wopay_finance_minsheng_bank_title_purchase_minsheng_agreement).subSequence(1,getString(R.string.wopay_finance_minsheng_bank_title_purchase_minsheng_agreement).length() - 1));
        	agreementIntent.putExtra("URL", RequestUrlBuild.getUrl_MINSHENG_MSDZFWXY(FinanecMinShengPurchaseActivity.this));
        	startActivity(agreementIntent);
        }
        @Override 
        public void updateDrawState(TextPaint ds) { 
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff036bd6"));
        }
    }
    
    /**
     * Creates a fresh card popup each time it is called: its list shares bankList through a new
     * BankCardAdapter, and dismissal resets the arrow icon. onClick calls this before every
     * showAsDropDown.
     */
    public void initBankPopup() {
        View popupView = this.getLayoutInflater().inflate(R.layout.bank_card_popupwindow, null);
        bankPopup = new PopupWindow(popupView, 
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        // Focusable so taps outside close the popup and the list inside can take touches.
        bankPopup.setFocusable(true);
        bankPopup.setTouchable(true);
        // Any touch on the popup's root view dismisses it and clears the field; returning false
        // lets the touch continue to the list.
        popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(bankPopup != null && bankPopup.isShowing()){
					bankPopup.dismiss();
					bankPopup = null;
				}
				return false;
			}
		});
        
        bankListView = (ListView) popupView.findViewById(R.id.bank_card_listview);
        bankAdapter = new BankCardAdapter(this, bankList);
        bankListView.setAdapter(bankAdapter);
        bankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
            }
        });
        bankListView.setOnItemClickListener(bankItemClickListener);
    }
    
    
    
    /**
     * Picks the tapped card, shows its logo, name, last digits and single-payment limit, then
     * refreshBankSelection marks it and recomputes the amount limits; finally the popup is closed.
     */
    AdapterView.OnItemClickListener bankItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			selectedBank = bankList.get(position);
			if (selectedBank != null) {
                try {
                    Drawable logo = BankLogoLoader.getLogo(getResources(), selectedBank.getBankLogo());
                    bankLogo.setImageDrawable(logo);
                    bankNameText.setText(selectedBank.bankName);
                    bankLastNumberText.setText("尾号" + selectedBank.lastBankNo);
                    // formatAmountWan converts the limit to ten-thousands, e.g. "50000" shows as 5
                    // and "15000" as 1.5.
                    limitText.setText("单笔限额" + formatAmountWan(selectedBank.getLimitedAmount()) + "万");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshBankSelection();
            }
			if(bankPopup != null && bankPopup.isShowing()){
				bankPopup.dismiss();
				bankPopup = null;
			}
			arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
		}
	};
    
    
	/**
	 * Sets tag 1 on the card whose protocolId matches the selected one and 0 on all others, so the
	 * adapter can mark the current card; then recomputes the limits and redraws the list. With no
	 * selected card the tags are left as they were.
	 */
	public void refreshBankSelection() {
        if (selectedBank != null) {
            for (int i = 0; i < bankList.size(); i++) {
                FinanceBankInfo bank = bankList.get(i);
                if (bank.getProtocolId().equals(selectedBank.getProtocolId())) {
                    bank.setTag(1);
                } else {
                    bank.setTag(0);
                }
            }
        }
        // Needs selectedBank; when it is null the lookup inside calcPurchaseLimits throws, the
        // exception is caught there and the limits keep their old values.
        calcPurchaseLimits();
        bankAdapter.notifyDataSetChanged();
    }
	
	
	/**
	 * 计算最大申购金额
	 */
	private void calcPurchaseLimits() {
		// maxAmount is the smaller of the card limit and the releaseable amount, lowered further
		// to payAmountLimit when that is positive and not above it. Example: card 50000,
		// releaseable 200000, payAmountLimit 30000 → 50000 first, then 30000 with the
		// payAmountLimit hint. A missing or non-numeric value throws and is caught, leaving every
		// bound unchanged.
		try {
			double bankLimitedAmount = Double.valueOf(selectedBank.getLimitedAmount()).doubleValue();// 银行单笔限额
			double releaseableAmount = Double.valueOf(app.extras.get("releaseableAmount")).doubleValue();// 项目可投金额
			double payAmountLimit = 0;// 项目申购限额
			if( app.extras.get("payAmountLimit")!=null && !app.extras.get("payAmountLimit").equals("")){
				payAmountLimit = Double.valueOf(app.extras.get("payAmountLimit")).doubleValue();
			}
			double stepAmount = Double.valueOf(app.extras.get("stepAmount")).doubleValue();// 步长
			double minAmount = Double.valueOf(app.extras.get("minAmount")).doubleValue();// 项目起购金额
			
			// On a tie the releaseable amount and its hint win.
			if(bankLimitedAmount>=releaseableAmount){
				maxAmount = (long)releaseableAmount;
				maxAmountHint = getResources().getString(R.string.wopay_finance_minsheng_bank_releaseableAmount);
            }else {
            	maxAmount = (long)bankLimitedAmount;
            	maxAmountHint = getResources().getString(R.string.wopay_finance_minsheng_bank_banklimitedAmount);
            }
			// An empty or absent payAmountLimit stays 0 and is ignored.
			if(payAmountLimit > 0&& maxAmount>=payAmountLimit ){
				maxAmount = (long)payAmountLimit;
				maxAmountHint = getResources().getString(R.string.wopay_finance_minsheng_bank_payAmountLimit);;
            }
			// Fractions are truncated by the long cast, e.g. 1000.9 becomes 1000.
			this.minAmount = (long) minAmount;
			this.stepAmount = (long) stepAmount;
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }
	
	// 查询开通状态，已开通直接申购，否则弹出开通对话框
	private void checkOpenStatus(){
		// Without a network this only toasts and returns, so no loading dialog is left open.
		if(!AndroidTools.isNetworkConnected(this)){
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		showLoadingDialog();
		String phoneNumber = mPrefs.getUserNumber();
		String RequestUrl = RequestUrlBuild.GetURL_JJCSDQ23(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userNo", phoneNumber);
		// Queries the user's open status; a zero result code with a non-empty status is required
		// before anything proceeds.
		params.put("type", "01");
		new NetWorkManager(this, "JJCSDQ23", RequestUrl, params, "json", new DataResponceListener() {
			@Override
			public void onSuccess(Object obj) {
				onDataResponse((JSONModel) obj);
			}
			
			public void onDataResponse(JSONModel model) {
				closeLoadingDialog();
				// A blank result code shows a fixed network-error toast; any other non-zero code
				// shows the server's reason.
				if (!"0".equals(model.getResultCode())) {
					if(model.getResultCode().trim().equals("")){
						Toast.makeText(FinanecMinShengPurchaseActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(FinanecMinShengPurchaseActivity.this,
								model.getReason(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Map<String, String> dataMap = model.getAppMap();
					if(dataMap == null || dataMap.size() == 0){
						showToast(getString(R.string.wopay_comm_server_request_error));
					}else{
						openStatus = dataMap.get("status");
				        // Kept for showOpenDialog, which parses it as a JSON object with proName
				        // and proUrl.
				        openProtocol = dataMap.get("openProtocol");
				        if(TextUtils.isEmpty(openStatus)){
				            showToast(getString(R.string.wopay_comm_server_request_error));
				        }else{
				            // Status "1" goes straight to the purchase request; every other
				            // non-empty status shows the open dialog first.
				            if(openStatus.equals("1")){
				                requestPurchase();
				            }else{
				                showOpenDialog();
				            }
				        }
					}
				}
			}
			
			@Override
			public void onFailed(String err) {
				closeLoadingDialog();
				showToast(err);
			}
		});
	}
	
	// 提交申购请求
	private void requestPurchase(){
	    // When openStatus is "0" the animated dialog from showOpenLoadingDialog is already on
	    // screen, so the plain loading dialog is skipped; the response handlers close both.
	    if(TextUtils.isEmpty(openStatus)||!openStatus.equals("0")){
	        showLoadingDialog();
	    }
		String url = RequestUrlBuild.GetURL_YZA02(this);
        String phoneNumber = prefs.getUserNumber();
        String protocolId = selectedBank.protocolId;
        // Appending "00" scales the whole-unit input by 100, e.g. "500" is sent as "50000";
        // requestSmsCode sends the amount the same way.
        String amount = amountEdit.getText().toString()+ "00";
        String productId = app.extras.get("productId");
        String productName = app.extras.get("productName");
        // Spaces are stripped from the code before sending.
        String smsCode = smsCodeEdit.getText().toString().replace(" ", "");
        String xml = RequestXmlBuild.GetXML_YZA02(this, phoneNumber, protocolId, amount, productId, productName, smsCode, "");
        XMLHttpClient httpClient = new XMLHttpClient(this, Request.Method.POST, url,xml, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                if(loadingDialog2!=null&&loadingDialog2.isShowing()){
                    loadingDialog2.dismiss();
                }
                ResponceXmlBean xmlBean = ResponceXmlAnalyze.analyzeXml3(response);
                if(xmlBean == null){
                	String title = getResources().getString(R.string.wopay_finance_minsheng_bank_title_purchase_fail);
                	String message = "失败原因："+getResources().getString(R.string.wopay_finance_server_is_too_busy);
                	String buttonText = getResources().getString(R.string.wopay_finance_minsheng_bank_purchase_fail);
                	showResultDialog(title, message, buttonText , false);
                }else if(!TextUtils.isEmpty(xmlBean.getResultcode())&&xmlBean.getResultcode().equals("0")){
                	if(xmlBean.getResults() != null && xmlBean.getResults().size() > 0){
                	    HashMap<String, String> resultHashMap = xmlBean.getResults().get(0);
                	    if(resultHashMap.containsKey("201102")){
                            String time = resultHashMap.get("201102");
                            String orderNo = resultHashMap.get("201101");
                            Intent purchaseSuccessIntent = new Intent(FinanecMinShengPurchaseActivity.this, FinanecMinShengPurchaseSuccessActivity.class);
                            purchaseSuccessIntent.putExtra("time", time);
                            // Request code 1; whatever the success screen returns,
                            // onActivityResult resets this form and reloads the product.
                            startActivityForResult(purchaseSuccessIntent, 1);
                    	}else{
                    		String title = getResources().getString(R.string.wopay_finance_minsheng_bank_title_purchase_fail);
                        	String message = "失败原因："+"反正错误字段！";
                        	String buttonText = getResources().getString(R.string.wopay_finance_minsheng_bank_purchase_fail);
                        	showResultDialog(title, message, buttonText, false);
                    	}
                	} else {
                		String reason = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                		reason = TextUtils.isEmpty(xmlBean.getReason()) ? reason : xmlBean.getReason();
                		String title = getResources().getString(R.string.wopay_finance_minsheng_bank_title_purchase_fail);
                    	String message = "失败原因："+reason;
                    	String buttonText = getResources().getString(R.string.wopay_finance_minsheng_bank_purchase_fail);
                    	showResultDialog(title, message, buttonText, false);
                	}
                } else {
                    String reason = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    reason = TextUtils.isEmpty(xmlBean.getReason()) ? reason : xmlBean.getReason();
                    String title = getResources().getString(R.string.wopay_finance_minsheng_bank_title_purchase_fail);
                	String message = "失败原因："+reason;
                	String buttonText = getResources().getString(R.string.wopay_finance_minsheng_bank_purchase_fail);
                	showResultDialog(title, message, buttonText, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                if(loadingDialog2!=null&&loadingDialog2.isShowing()){
                    loadingDialog2.dismiss();
                }
                // The Volley error's class name is the key into HttpState's message map, and that
                // message is toasted.
                String state = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
	}
	
	
	/**
	 * Accepts an amount within [minAmount, maxAmount] that is a multiple of stepAmount. Example
	 * with min 1000, max 50000, step 100: 900 fails the minimum, 1050 fails the step check
	 * (remainder 50), 1100 passes. Each failure toasts its own message.
	 */
	private boolean checkAmount() {
        if (amountEdit.getText().equals("") || amountEdit.getText().toString().length() == 0) {
            showToast(getString(R.string.wopay_finance_minsheng_bank_limitedAmount_null));
            return false;
        } else {
            if (Long.valueOf(amountEdit.getText().toString().trim()) < minAmount) {
                showToast(getString(R.string.wopay_finance_minsheng_bank_minAmount));
                return false;
            } else if (Long.valueOf(amountEdit.getText().toString().trim()) > maxAmount) {
                showToast(maxAmountHint);
                return false;
            } else if (Long.valueOf(amountEdit.getText().toString().trim()) % stepAmount != 0
                    && !amountEdit.getText().toString().equals(minAmount)) {
                showToast(getString(R.string.wopay_finance_minsheng_bank_stepamount_error));
                return false;
            } else {
                return true;
            }
        }
	}
	
	/**
	 * The code field must hold exactly 7 characters, counted before requestPurchase removes
	 * spaces.
	 */
	private boolean checkSmsCode() {
        if (smsCodeEdit.getText().toString().length() == 0) {
            showToast(getString(R.string.wopay_finance_minsheng_bank_smsnunbuer_null));
            return false;
        } else if (Long.valueOf(smsCodeEdit.getText().toString().length()) != 7) {
            showToast(getString(R.string.wopay_finance_minsheng_bank_smsnunbuer_error));
            return false;
        } else {
            return true;
        }
	}
	
	// 请求发送短信验证码
	private void requestSmsCode() {
		// A card is required because its protocolId and phone number are used in the request and
		// the success toast.
		if (selectedBank == null) {
			showToast("请先选择银行卡");
			return;
		}
		String url = RequestUrlBuild.GetURL_DXA02(this);
        String phoneNumber = prefs.getUserNumber();
        String protocolId = selectedBank.protocolId;
        String productId = app.extras.get("productId");
		String productName = app.extras.get("productName");
		// Same "00" scaling as in requestPurchase, so the code request and the purchase carry the
		// same amount value.
		String amount = amountEdit.getText().toString() + "00";
        String xml = RequestXmlBuild.GetXML_DXA02(this, phoneNumber, protocolId, productId, productName, amount);
        XMLHttpClient httpClient = new XMLHttpClient(this, Request.Method.POST, url ,xml,new Response.Listener<XmlPullParser>() {
        	@Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                ResponceXmlBean xmlBean = ResponceXmlAnalyze.analyzeXml(response);
                if(xmlBean == null) {
                	String reason = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                	showToast(reason);
                }else if(!TextUtils.isEmpty(xmlBean.getResultcode())&&xmlBean.getResultcode().equals("0")){
					String reason = "验证码已发送至"+AmountFormatter.maskPhoneNumber(selectedBank.phoneNum);
					showToast(reason);
					handler.post(smsCountdownRunnable);
                } else {
                    String reason = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    reason = TextUtils.isEmpty(xmlBean.getReason()) ? reason : xmlBean.getReason();
                    showToast(reason);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
	}

	
	/**
	 * Enables the code field, disables the resend button and starts a two-minute timer that
	 * updates the button each second. While ticking, countingDown is false so amountWatcher leaves
	 * the button alone; onFinish sets it back to true and restores the button.
	 */
	Runnable smsCountdownRunnable = new Runnable() {
        public void run() {
            smsCodeEdit.setEnabled(true);
            getSmsCodeBtn.setEnabled(false);
            // 120001 ms with 1000 ms ticks: the extra millisecond makes the first tick report 120
            // s rather than 119 s.
            countDownTimer = new CountDownTimer(120001,1000){
				@Override
				protected Object clone() throws CloneNotSupportedException {
					return super.clone();
				}
				@Override
				public void onFinish() {
					countingDown = true;
					getSmsCodeBtn.setEnabled(true);
					getSmsCodeBtn.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
					if(TextUtils.isEmpty(smsCode)){
						
					}
				}
				@Override
				public void onTick(long millisUntilFinished) {
					countingDown = false;
					getSmsCodeBtn.setText(millisUntilFinished/1000+"s后重发");
				}
			};
			countDownTimer.start();
		}
    };
    /**
     * Held in a field so onActivityResult can cancel a running countdown.
     */
    CountDownTimer countDownTimer = null;
    // 查询已签约的银行卡
    private void queryBankCards() {
        showLoadingDialog();
        String url = RequestUrlBuild.GetXML_CXA04(this);
        String phoneNumber = prefs.getUserNumber();
        String xml = RequestXmlBuild.GetXML_CXA04(this, phoneNumber);
        XMLHttpClient httpClient = new XMLHttpClient(this, Request.Method.POST, url,xml, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                ResponceXmlBean xmlBean = ResponceXmlAnalyze.analyzeXml3(response);
                if(xmlBean == null){
                	String title = getResources().getString(R.string.wopay_comm_title_hint);
                	String message = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                	String buttonText = getResources().getString(R.string.wopay_comm_sure);
                	showResultDialog(title, message, buttonText , false);
                }else if(!TextUtils.isEmpty(xmlBean.getResultcode())&&xmlBean.getResultcode().equals("0")){
                    if(xmlBean.getResults()!=null&&xmlBean.getResults().size()>0){
                    	bankList.clear();
                    	for(int i = 0 ;i<xmlBean.getResults().size() ;i++){
                			HashMap<String, String> temp = xmlBean.getResults().get(i);
                			String timeTemp = "";
                			if(temp.containsKey("201102")){
                				timeTemp  = temp.get("201102");
                			}else if(temp.containsKey("301101")){
                				FinanceBankInfo info = new FinanceBankInfo();
                				info.cardType = temp.get("301101");
                				info.bankId = temp.get("301102");
                				info.lastBankNo = temp.get("301103");
                				info.bankLogo = temp.get("301104");
                				info.bankName = temp.get("301105");
                				info.protocolId = temp.get("301106");
                				// The card limit is stored as returned by
                				// AmountFormatter.formatAmount; calcPurchaseLimits later parses it
                				// with Double.valueOf and formatAmountWan divides it by 10000.
                				info.limitedAmount = AmountFormatter.formatAmount(temp.get("301107"));
                				info.phoneNum = temp.get("301108");
                				bankList.add(info);
                			}
                		}
                    	selectDefaultBank();
                    } else {
                    	String reason = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        reason = TextUtils.isEmpty(xmlBean.getReason()) ? reason : xmlBean.getReason();
                        String title = getResources().getString(R.string.wopay_comm_title_hint);
                    	String message = reason;
                    	String buttonText = getResources().getString(R.string.wopay_comm_sure);
                    	showResultDialog(title, message, buttonText , false);
                    }
                } else {
                    String reason = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                    reason = TextUtils.isEmpty(xmlBean.getReason()) ? reason : xmlBean.getReason();
                    String title = getResources().getString(R.string.wopay_comm_title_hint);
                	String message = reason;
                	String buttonText = getResources().getString(R.string.wopay_comm_sure);
                	showResultDialog(title, message, buttonText , false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String state = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
	}
	
	// 查询产品信息
	private void queryProductInfo() {
        showLoadingDialog();
        String RequestUrl = RequestUrlBuild.getUrl_JJCSDQ21(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productNo", app.extras.get("productId"));
        params.put("userNo", prefs.getUserNumber());
        JsonHttpClient.JsonRequest(this, "JJCSDQ21", RequestUrl, TAG, params, new JsonResponseInterface(this) {
            @Override
            public Response.Listener<JSONObject> loadingListener() {
                mListenerObject = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        FinanecMinShengPurchaseActivity.this.closeLoadingDialog();
                        JSONModel model = GsonUtils.fromJson(response.toString(), JSONModel.class);
                        String resultCode = model.getResultCode();
                        // Only result code "0" with a non-empty appMap reaches onSuccess and
                        // saveProductInfo; otherwise the server reason, or the busy message, is
                        // toasted.
                        if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0")) {
                        	if(model.getAppMap() == null || model.getAppMap().size() <= 0){
                        		String reason = context.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            	reason = TextUtils.isEmpty(model.getReason()) ? reason : model.getReason();
                            	Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                        	}else{
                        		onSuccess(model);
                        	}
                        }else{
                        	String reason = context.getResources().getString(R.string.wopay_finance_server_is_too_busy);
                        	reason = TextUtils.isEmpty(model.getReason()) ? reason : model.getReason();
                        	Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                return mListenerObject;
            }
            @Override
            public Response.ErrorListener loadingErrorListener() {
                mErrorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        FinanecMinShengPurchaseActivity.this.closeLoadingDialog();
                        onError(error);
                    }
                };
                return mErrorListener;
            }
            @Override
            public void onSuccess(JSONModel model) {
            	saveProductInfo(model);
            	FinanecMinShengPurchaseActivity.this.closeLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
            	FinanecMinShengPurchaseActivity.this.closeLoadingDialog();
                Toast.makeText(FinanecMinShengPurchaseActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }, requestMode, retryCount);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Resetting this lets amountWatcher control the code button again once an amount is typed.
        countingDown = true;
		getSmsCodeBtn.setEnabled(true);
		getSmsCodeBtn.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
		amountEdit.setText("");
		smsCodeEdit.setText("");
		amountEdit.clearFocus();
		smsCodeEdit.clearFocus();
		queryProductInfo();
    }

    /**
     * Binds views and listeners and fills the amount hint, releaseable-amount text and agreement
     * links from app.extras and the protocol JSON. It is called from onCreate and again from
     * saveProductInfo, and needs app.extras to hold releaseableAmount, since Double.valueOf throws
     * on null.
     */
    public void initViews() {
		selectBankLayout = (LinearLayout)findViewById(R.id.select_bank_card);
		selectBankLayout.setOnClickListener(this);
		arrowImage = (ImageView) findViewById(R.id.wopay_arrow_black);
		bankLogo = (ImageView)findViewById(R.id.bank_log);
		bankNameText = (TextView)findViewById(R.id.bank_name);
		bankLastNumberText = (TextView)findViewById(R.id.bank_last_number);
		limitText = (TextView)findViewById(R.id.description_everyday_maximum_money);
		addBankCardText = (TextView)findViewById(R.id.add_bank_card);
		addBankCardText.setOnClickListener(this);
		releaseableAmountText = (TextView)findViewById(R.id.minsheng_releaseableAmount);
		getSmsCodeBtn = (TextView) findViewById(R.id.getVifiryCodeBtn);
        // The code button starts disabled; amountWatcher enables it once a non-zero amount is
        // entered.
        getSmsCodeBtn.setEnabled(false);
        getSmsCodeBtn.setText("获取验证码");
        getSmsCodeBtn.setOnClickListener(this);
        agreeCheckBox1 = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx);
        agreeCheckBox2 = (CheckBox) findViewById(R.id.wopay_finance_agreeCbx2);
        protocolTextView1 = (TextView) findViewById(R.id.wopay_finance_purchase_protal_tv);
        protocolTextView2 = (TextView) findViewById(R.id.wopay_finance_purchase_protal_tv2);
        helpText = (TextView)findViewById(R.id.text_help);
        helpText.setOnClickListener(this);
        purchaseBtn = (TextView) findViewById(R.id.wopay_foundation_minsheng_makeMoneyBtnText);
        purchaseBtn.setOnClickListener(this);
        amountEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_mobileNumEdt);
        amountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        smsCodeEdit = (MyEditText) findViewById(R.id.vifiryCodeEdt);
        amountEdit.addTextChangedListener(amountWatcher);
        // Input rule 10 from MyEditText applies to the code field; checkSmsCode later expects 7
        // characters in it.
        smsCodeEdit.setRule(10);
        TextWatcher smsCodeTextWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The purchase button is enabled only when both agreements are ticked, both fields
				// are non-empty and a code has been requested; the same test runs in the checkbox
				// listeners and amountWatcher.
				if (agreed1&&agreed2
		                && amountEdit.getText().toString().length() != 0 && smsCodeEdit.getText().toString().length() != 0&&smsRequested) {
		            purchaseBtn.setEnabled(true);
		            purchaseBtn.setBackgroundResource(R.drawable.text_view_border_orangeorange_deep);
		        } else {
		            purchaseBtn.setEnabled(false);
		            purchaseBtn.setBackgroundResource(R.drawable.verification_code_bg);
		        }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
        smsCodeEdit.addTextChangedListener(smsCodeTextWatcher);
        agreeCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	agreed1 = isChecked;
                if (agreed1&&agreed2
                        && amountEdit.getText().toString().length() != 0&& smsCodeEdit.getText().toString().length() != 0&&smsRequested) {
                    purchaseBtn.setEnabled(true);
                    purchaseBtn.setBackgroundResource(R.drawable.text_view_border_orangeorange_deep);
                } else {
                    purchaseBtn.setEnabled(false);
                    purchaseBtn.setBackgroundResource(R.drawable.verification_code_bg);
                }
            }
        });
        agreeCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	agreed2 = isChecked;
                if (agreed1&&agreed2
                        && amountEdit.getText().toString().length() != 0&& smsCodeEdit.getText().toString().length() != 0&&smsRequested) {
                    purchaseBtn.setEnabled(true);
                    purchaseBtn.setBackgroundResource(R.drawable.text_view_border_orangeorange_deep);
                } else {
                    purchaseBtn.setEnabled(false);
                    purchaseBtn.setBackgroundResource(R.drawable.verification_code_bg);
                }
            }
        });
        // Initial state checks only the two agreement flags, which start false, so the button
        // starts disabled.
        if (agreed1&&agreed2) {
            purchaseBtn.setEnabled(true);
            purchaseBtn.setBackgroundResource(R.drawable.text_view_border_orangeorange_deep);
        } else {
            purchaseBtn.setEnabled(false);
            purchaseBtn.setBackgroundResource(R.drawable.verification_code_bg);
        }
        amountEdit.setHint(app.extras.get("minAmount")+"元起购，只能购买"+app.extras.get("stepAmount")+"元整数倍");
        long amount = (long) Double.valueOf(app.extras.get("releaseableAmount")).doubleValue();
        // The prefix is 7 characters, so the red span covers the digits only, e.g. amount 12345 →
        // span 7 to 12.
        SpannableStringBuilder ssb = new SpannableStringBuilder("该项目可投金额"+amount+"元");
        ssb.setSpan(new ForegroundColorSpan(Color.RED), 
        		7, 
        		String.valueOf(amount).length()+7,  
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        releaseableAmountText.setText(ssb);
        // Protocol list JSON comes from the intent first and from saved preferences when the
        // intent has none.
        protocolJson = getIntent().getStringExtra("protocolJson");
    	if(TextUtils.isEmpty(protocolJson)){
    		protocolJson = mPrefs.getFinanceMinshengProtal();
    	}
        // 更新协议内容
        if (!TextUtils.isEmpty(protocolJson)) {
            Gson gson = new Gson();
            List<FinanceProtalInfo> initList = null;
            try {
                initList = gson.fromJson(protocolJson, new TypeToken<ArrayList<FinanceProtalInfo>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            protocolList1 = new ArrayList<HashMap<String, String>>();
            protocolList2 = new ArrayList<HashMap<String, String>>();
            StringBuilder sb1 = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < initList.size(); i++) {
                // The first character of proType sorts each agreement: "1" goes to the first
                // checkbox text, "2" to the second, others are dropped. Names are joined with "、"
                // and the name→URL maps are kept in the same order.
                if ("1".equals((initList.get(i).getProType().substring(0, 1)))) {
                    sb1.append(initList.get(i).getProName() + "、");
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put(initList.get(i).getProName(), initList.get(i).getProUrl());
                    protocolList1.add(hashMap);
                } else if ("2".equals((initList.get(i).getProType().substring(0, 1)))) {
                    sb2.append(initList.get(i).getProName() + "、");
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put(initList.get(i).getProName(), initList.get(i).getProUrl());
                    protocolList2.add(hashMap);
                }
            }
            String protocolText1 = "";
            try {
                // Cuts the trailing separator. If no agreement matched, lastIndexOf returns -1,
                // substring throws, and the text stays "".
                protocolText1 = sb1.substring(0, sb1.lastIndexOf("、")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            protocolTextView1.setMovementMethod(LinkMovementMethod.getInstance());
            protocolTextView1.setText(buildAgreementText(protocolText1, protocolList1), TextView.BufferType.SPANNABLE);
            String protocolText2 = "";
            try {
                protocolText2 = sb2.substring(0, sb2.lastIndexOf("、")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            protocolTextView2.setMovementMethod(LinkMovementMethod.getInstance());
            protocolTextView2.setText(buildAgreementText(protocolText2, protocolList2), TextView.BufferType.SPANNABLE);
        }
	}
    
	/**
	 * Divides by 10000 and drops ".0" for whole results: "50000" → "5", "15000" → "1.5". Null,
	 * empty or non-numeric input returns "".
	 */
	public String formatAmountWan(String amount){
		String s = "";
		if(amount==null||amount.equals("")){
			return s;
		}else{
			Double dd = null;
			try {
				dd = Double.valueOf(amount)/10000;
				if(dd % 1 == 0){
					s = String.valueOf(dd.longValue());
				}else{
					String.valueOf(dd);
					s = String.valueOf(dd);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return "";
			}
			return s;
		}
	}
    
	/**
	 * Prefers the card passed in the intent as "bank", swapping it for the list entry with the
	 * same protocolId so the shown data comes from the fresh query; if none matches, the intent's
	 * object is kept. Without an intent card the first list entry is used. refreshBankSelection
	 * then marks it and sets the limits.
	 */
	public void selectDefaultBank() {
    	selectedBank = (FinanceBankInfo) getIntent().getSerializableExtra("bank");
    	if(selectedBank!=null){
    		for(int i = 0;i<bankList.size();i++){
    			if(bankList.get(i).getProtocolId().equals(selectedBank.getProtocolId())){
    				selectedBank =  bankList.get(i);
    				break;
    			}
    		}
    		try {
                Drawable logo = BankLogoLoader.getLogo(getResources(), selectedBank.getBankLogo());
                bankLogo.setImageDrawable(logo);
                bankNameText.setText(selectedBank.bankName);
                bankLastNumberText.setText("尾号" + selectedBank.lastBankNo);
                limitText.setText("单笔限额" + formatAmountWan(selectedBank.getLimitedAmount())+"万"); 
            } catch (Exception e) {
                e.printStackTrace();
            }
    	} else if(bankList.size() > 0){
            selectedBank = bankList.get(0);
            if (selectedBank != null) {
                try {
                    Drawable logo = BankLogoLoader.getLogo(getResources(), selectedBank.getBankLogo());
                    bankLogo.setImageDrawable(logo);
                    bankNameText.setText(selectedBank.bankName);
                    bankLastNumberText.setText("尾号" + selectedBank.lastBankNo);
                    limitText.setText("单笔限额" + formatAmountWan(selectedBank.getLimitedAmount())+"万"); 
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        refreshBankSelection();
    }
    
	/**
	 * While no countdown runs, the code button is enabled only for a non-empty amount other than
	 * "0"; the purchase button uses the shared enable test.
	 */
	public TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			if(countingDown){
				if (arg0 == null || arg0.toString().equals("") || arg0.length() == 0 || arg0.toString().equals("0")) {
					getSmsCodeBtn.setEnabled(false);
				}else{
					getSmsCodeBtn.setEnabled(true);
				}
			}
			if (agreed1&&agreed2
	                && amountEdit.getText().toString().length() != 0&& smsCodeEdit.getText().toString().length() != 0&&smsRequested) {
	            purchaseBtn.setEnabled(true);
	            purchaseBtn.setBackgroundResource(R.drawable.text_view_border_orangeorange_deep);
	        } else {
	            purchaseBtn.setEnabled(false);
	            purchaseBtn.setBackgroundResource(R.drawable.verification_code_bg);
	        }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};
    
	@Override
	public void onClick(View v) {
	    // The base class handles the click first, then each view id is matched below.
	    super.onClick(v);
		if(v.getId() == R.id.select_bank_card){
			// A second tap on the card row closes the popup; otherwise a new popup is built and
			// dropped below the row with the arrow pointing down.
			if (bankPopup != null && bankPopup.isShowing()) {
				bankPopup.dismiss();
				arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
			} else {
				initBankPopup();
				bankPopup.showAsDropDown(v);
				arrowImage.setImageResource(R.drawable.wopay_arrow_black_bottom);
			}
		}else if(v.getId() == R.id.add_bank_card){
		    // Sets the shared entry marker before opening the add-card screen.
		    Constants.financeEnter = Constants.ENTRENCE_MINSHENG;
		    Intent intent = new Intent(this, FoundationAddBankCardActivity.class);
        	intent.putExtra("title", "签约银行卡");
            startActivity(intent);
		}else if(v.getId() == R.id.getVifiryCodeBtn){
			smsCodeEdit.requestFocus();
			smsCodeEdit.setText("");
			AndroidUtil.closeSoftInput(this);
			AndroidUtil.showSoftInput(this);
			// Marked as requested before the network call, so the purchase button can enable even
			// if the request fails.
			smsRequested = true;
			requestSmsCode();
		}else if(v.getId() == R.id.wopay_foundation_minsheng_makeMoneyBtnText){
			// Both local checks must pass before the open-status query; the purchase itself is
			// sent from checkOpenStatus or the open dialog.
			if(checkAmount()&&checkSmsCode()){
			    checkOpenStatus();
			}
		}else if(v.getId() == R.id.wopay_header_backBtn){
		    // Closes every activity tagged "minshengpurchase" in onCreate, then this one.
		    app.finishActivities("minshengpurchase");
			finish();
		}else if(v.getId() == R.id.text_help){
			Intent help = new Intent(this, FinanceWebViewActivity.class);
			help.putExtra("title", getString(R.string.wopay_foundation_collectmoney_help));
			help.putExtra("URL", RequestUrlBuild.getUrl_MINSHENG_HELP(this));
			startActivity(help);
		}
	}

    /**
     * Builds link ranges after a shared title and a space: each link starts at title length + 1,
     * and the later link starts one character further to skip the space between names.
     */
    public void initProtocolLinks() {
        String title = getString(R.string.wopay_finance_minsheng_bank_title_purchase_agreement);
        String payAgreement = getString(R.string.wopay_finance_minsheng_bank_title_purchase_unicom_pay_agreement);
        String dhbAgreement = getString(R.string.wopay_finance_minsheng_bank_title_purchase_dhb_agreement);
        String bankAgreement = getString(R.string.wopay_finance_minsheng_bank_title_purchase_minsheng_agreement);
        String payAgreementText = title +" "+ payAgreement+" ";
        String bankAgreementText = title +" "+ dhbAgreement+" "+bankAgreement+" ";
        List<SpanRange> spanRanges1 = new ArrayList<SpanRange>();
        SpanRange span1 = new SpanRange(title.length() + 1, (title + payAgreement).trim().length() + 1, new PayAgreementSpan());
        spanRanges1.add(span1);
        List<SpanRange> spanRanges2 = new ArrayList<SpanRange>();
        SpanRange span2 = new SpanRange(title.length() + 1, (title + dhbAgreement).trim().length() + 1, new DhbAgreementSpan());
        SpanRange span3 = new SpanRange((title + dhbAgreement).trim().length() + 2,(title + dhbAgreement + bankAgreement).length() + 2, new BankAgreementSpan());
        spanRanges2.add(span2);
        spanRanges2.add(span3);
    }
    
    /**
     * Applies each range's span to the text without extending past either end.
     */
    private SpannableString buildProtocolSpannable(String protocolText, List<SpanRange> spanRanges) {
        SpannableString span = new SpannableString(protocolText);
        for (int i = 0; i < spanRanges.size(); i ++) {
            SpanRange range = spanRanges.get(i);
            span.setSpan(range.span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
    
    /**
     * Start and end offsets plus the span to attach there.
     */
    class SpanRange {
        public SpanRange(int start, int end, ClickableSpan span) {
            this.start = start;
            this.end = end;
            this.span = span;
        }
        private int start;
        private int end;
        private ClickableSpan span;
    }
    
    /**
     * Prefixes the fixed sentence and turns each "、"-separated name into a link to the URL at the
     * same index in list. Offsets are the name's position in the server text plus the prefix
     * length, e.g. with a 7-character prefix, "A、B" links A at 7–8 and B at 9–10. An empty list
     * adds no links.
     */
    private SpannableStringBuilder buildAgreementText(String agreementTextFromServer, ArrayList<HashMap<String, String>> list) {
    	
    	String auction_purposes = "我已阅读并同意";
    	SpannableStringBuilder style = new SpannableStringBuilder(agreementTextFromServer);
    	String[] array = agreementTextFromServer.split("、");
    	style.insert(0, auction_purposes);
    	if(array.length > 0 && list.size() > 0){
    		for(int i = 0;i<array.length;i++){
    			final String name = array[i];
    			// indexOf finds the first occurrence, so a name that also appears inside an
    			// earlier name gets that earlier position.
    			int index = agreementTextFromServer.indexOf(name);
      			int start = auction_purposes.length() + index;
    			final String url = list.get(i).get(name);
    			ClickableSpan span = new ClickableSpan() {
    	             @Override
    	             public void onClick(View widget) {
    	            	 Intent agreementIntent = new Intent(FinanecMinShengPurchaseActivity.this, FinanceWebViewActivity.class);
    	            	 agreementIntent.putExtra("title", name);
    	            	 agreementIntent.putExtra("URL", url);
    	            	 startActivity(agreementIntent);
    	             }

    	             @Override
    	             public void updateDrawState(TextPaint ds) {
    	                 super.updateDrawState(ds);
    	                 ds.setUnderlineText(false); // no underline
    	             }
    	      };
    	      style.setSpan(span, start, start + name.length(), 0);
    		}
    	}
    	return style;
    }
    /**
     * A transparent highlight stops a colored background from flashing when the link is tapped.
     */
    private void disableHighlight(View view){
        if(view instanceof TextView) {
            final TextView tv = (TextView)view;
            final int colorTransparent = getResources().getColor(android.R.color.transparent);
            tv.setHighlightColor(colorTransparent);
        }
    }
    // 未开通时弹出开通协议对话框
    public void showOpenDialog(){
        // Builds the open dialog from openProtocol: proName fills the link text and the error tip,
        // proUrl is the link target. The link starts after title plus a space, e.g. title length 6
        // and name length 8 → span 7 to 15.
        DialogHelper.Builder mHelpBuilder = new DialogHelper.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.wopay_minsheng_open_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        openAgreeCheckBox = (CheckBox) view.findViewById(R.id.wopay_finance_agreeCbx_open);
        TextView tv_open_protocol = (TextView) view.findViewById(R.id.wopay_finance_purchase_protal_open);
        errorTipsText = (TextView) view.findViewById(R.id.errorTipsTV);
        openAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                openAgreed = isChecked;
                if(isChecked){
                    errorTipsText.setVisibility(View.INVISIBLE);
                }
            }
        });
        Gson gson = new Gson();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
            hashMap = gson.fromJson(openProtocol, new TypeToken<HashMap<String, String>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        errorTipsText.setText("请先阅读并勾选"+hashMap.get("proName"));
        String url = hashMap.get("proUrl");
        String title = getString(R.string.wopay_finance_minsheng_bank_title_purchase_agreement);
        String tvProtocol = title +" "+  hashMap.get("proName") + " ";
        List<SpanRange> spanRanges2 = new ArrayList<SpanRange>();
        SpanRange span2 = new SpanRange(title.length() + 1, (title + hashMap.get("proName")).trim().length() + 1, new ProtocolClickSpan(url,hashMap.get("proName")));
        spanRanges2.add(span2);
        disableHighlight(tv_open_protocol);
        tv_open_protocol.setText(buildProtocolSpannable(tvProtocol, spanRanges2));
        tv_open_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        mHelpBuilder.setContentView(view);
        mHelpBuilder.setNegativeButton("暂不开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mHelpBuilder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Goes on only when the checkbox was ticked; otherwise the error tip is shown and
                // this listener does not dismiss the dialog.
                if(openAgreed){
                    errorTipsText.setVisibility(View.INVISIBLE);
                    showOpenLoadingDialog();
                    dialog.dismiss();
                }else{
                    errorTipsText.setVisibility(View.VISIBLE);
                }
            }});
        mHelpBuilder.create().show();;
    }
    
    // 显示开通中的动画对话框并提交申购
    public void showOpenLoadingDialog(){
        // Shows the animated GIF dialog, keeps it in loadingDialog2 so the purchase handlers can
        // close it, then sends the purchase.
        DialogHelper.Builder mHelpBuilder = new DialogHelper.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.wopay_minsheng_open_loading_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView loading = (ImageView) view.findViewById(R.id.image_loading);
        Glide.with(context).load(Integer.valueOf(R.drawable.open_loading)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loading);
        mHelpBuilder.setContentView(view);
        loadingDialog2 = mHelpBuilder.create();
        loadingDialog2.show();
        requestPurchase();
    }
    
    /**
     * 初始化页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class starts with the content view
        // in place.
        setContentView(R.layout.wopay_finance_minsheng_purchase);
        super.onCreate(savedInstanceState);
        // app must be set before initViews, which reads app.extras.
        app = MyApplication.instance;
        app.addTaggedActivity(this, "minshengpurchase");
        handler = new Handler();
        initHeader(R.string.wopay_finance_title_purchase);
        initViews();
        initBankPopup();
        // The card query ends in selectDefaultBank, which sets the first limits.
        queryBankCards();
        initProtocolLinks();
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog so it does not outlive the activity.
        MyLog.e(TAG, "onDestroy");
        closeLoadingDialog();
        super.onDestroy();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back closes all tagged activities; returning true for every key means no key event
    	// reaches the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		app.finishActivities("minshengpurchase");
    		finish();
        }
		return true;
	}

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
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

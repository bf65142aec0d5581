/*
 * Runs the second step of adding a bank card. It shows the bank and card kind handed over from the
 * previous screen and asks for the reserved mobile number. Cards of type "A02" also need an MMYY
 * expiry and a three-digit CVV2. All values then go to AddBankCardStepThreeActivity. Card data
 * comes in a Bundle under the intent extra "bundle" and is read back into the fields on every
 * onResume. Tapping the bank row either toggles a popup of cards or, when no list is cached,
 * fetches one over XML/HTTP, converts the rows and posts message 2 to open the popup.
 */
package com.unicom.wopay.me.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.diy.CompatDatePickerDialog;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.me.adapter.BankCardAdapter;
import com.unicom.wopay.me.adapter.BankCardItem2;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class AddBankCardStepTwoActivity extends BaseActivity {
	
	private static final String TAG = AddBankCardStepOneActivity.class.getSimpleName();

	private Button backButton;

	private Button nextButton;

	private LinearLayout validDateLayout;
	
	private LinearLayout cvv2Layout;


	/** 有效期 **/
	private MyEditText validDateEdt;

	/** CVV2 **/
	private MyEditText cvv2Edt;

	/** 银行预留手机号 **/
	private MyEditText mobileNumEdt;
	
	private LinearLayout selectBankCardLayout;
	
	private ImageView arrowImage;
	
	private ImageView bankLogoImage;
	
	private TextView bankNameText;
	
	private TextView bankLastNumberText;
	/**
	 * Label shown under the bank name: "储蓄卡" for type "A01" and "信用卡" for any other non-empty
	 * type. An empty type leaves the previous label in place.
	 */
	private String cardTypeName;
	
	/** 有效期 **/
	private String validDate = "";

	/** CVV2 **/
	private String cvv2 = "";
	
	private PopupWindow bankCardPopup;
	
	private ListView bankCardListView;
	
	private BankCardAdapter bankCardAdapter;

	/** 银行账号 **/
	private String cardNo;

	/** 银行卡编码 **/
	private String bankNumber;

	/** 银行代码 **/
	private String bankCode;

	/** 银行名称 **/
	private String bankName;

	/** 银行Logo **/
	private String bankLogo;

	/** 银行卡类型 **/
	private String cardType;
	/** 息费性质 **/
	private String contractType;
	/** 银行产品编码 **/
	private String productCode;


	/** 银行预留手机号 **/
	private String mobileNum;
	/** 用户真实姓名 **/
	private String realName;

	/** 证件号码 **/
	private String idNumber;

	/**
	 * Supplies the prefilled mobile number and the user number sent with the card-list query.
	 */
	private MySharedPreferences preferences;
	/**
	 * 定义日历
	 */
	private Calendar calendar;
	/**
	 * Last item tapped in the popup. It is null until a tap and is used by
	 * refreshBankCardSelection to mark the matching row.
	 */
	BankCardItem2 selectedCard; //选中的项
	/**
	 * 银行卡集合
	 */
	ArrayList<BankCardItem2> bankCardList = new ArrayList<BankCardItem2>();

	
	/**
	 * Built without an explicit Looper during activity construction, so both messages are handled
	 * on the UI thread. Message 1 moves to step three and message 2 toggles the card popup.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				closeLoadingDialog();
				// Forwards the current field values, including a card picked from the popup, under
				// the same "bundle" extra name that this screen reads in onResume.
				Intent intent = new Intent(AddBankCardStepTwoActivity.this,
						AddBankCardStepThreeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cardNo", cardNo);
				bundle.putString("bankNumber", bankNumber);
				bundle.putString("bankLogo", bankLogo);
				bundle.putString("cardType", cardType);
				bundle.putString("productCode", productCode);
				bundle.putString("contractType", contractType);
				bundle.putString("bankName", bankName);
				bundle.putString("bankCode", bankCode);
				bundle.putString("realName", realName);
				bundle.putString("idNumber", idNumber);
				bundle.putString("validDate", validDate);
				bundle.putString("cvv2", cvv2);
				bundle.putString("mobileNum", mobileNum);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				break;
			case 2: //刷新银行卡列表
				// Message 2 is sent after a successful list load, when the popup is normally
				// closed, so the else branch builds and shows it. If the popup is already open,
				// the same message closes it instead.
				if (bankCardPopup != null && bankCardPopup.isShowing()){
					bankCardPopup.dismiss();
					arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
				} else {
					showBankCardPopup();
					bankCardPopup.showAsDropDown(selectBankCardLayout);
					arrowImage.setImageResource(R.drawable.wopay_arrow_black_bottom);
				}
				break;
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// For "A01" the button needs a non-empty bank name and mobile text of exactly 13
			// characters, counted on the raw text with any spaces. A cardType other than "A01" or
			// "A02", including null, leaves the button as it was.
			if ("A01".equals(cardType)) {
				if (!"".equals(bankName)
						&& !"".equals(mobileNumEdt.getText().toString())
						&& mobileNumEdt.getText().toString().length() == 13) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			} else if ("A02".equals(cardType)) {
				MyLog.e("credit", "bankname==" + bankName);
				MyLog.e("credit",
						"mobileNumEdt==" + mobileNumEdt.getText().toString());
				MyLog.e("credit",
						"validDateEdt==" + validDateEdt.getText().toString());
				MyLog.e("credit",
						"cvv2Edt length==" + cvv2Edt.getText().toString().length());
				// The "A02" rule adds a non-empty expiry and a CVV2 of exactly 3 characters to the
				// debit-card conditions.
				if (!"".equals(bankName)
						&& !"".equals(mobileNumEdt.getText().toString())
						&& mobileNumEdt.getText().toString().length() == 13
						&& !"".equals(validDateEdt.getText().toString())
						&& !"".equals(cvv2Edt.getText().toString()) && cvv2Edt.getText().toString().length() == 3) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_me_addbankcard_step_two);
		MyApplication.instance.addTaggedActivity(this,
				"add_bankcard_activity_flag");

		preferences = new MySharedPreferences(this);

		backButton = (Button) findViewById(R.id.wopay_account_backBtn);
		nextButton = (Button) findViewById(R.id.forget_nextBtn);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		selectBankCardLayout= (LinearLayout) findViewById(R.id.select_bank_card);
		selectBankCardLayout.setOnClickListener(this);
		
		arrowImage = (ImageView) findViewById(R.id.wopay_arrow_black);
		bankLogoImage = (ImageView) findViewById(R.id.bank_log);
		bankNameText = (TextView) findViewById(R.id.bank_name);
		bankLastNumberText = (TextView) findViewById(R.id.bank_last_number);

		validDateLayout = (LinearLayout) findViewById(R.id.wopay_me_identification_validDateEdt_layout);
		cvv2Layout = (LinearLayout) findViewById(R.id.wopay_me_identification_cvv2Edt_layout);
		validDateEdt = (MyEditText) findViewById(R.id.wopay_me_identification_validDateEdt);
		validDateEdt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		validDateEdt.setOnClickListener(this);
		// The expiry field takes no keyboard focus, so its text changes only through the date
		// picker opened in onClick and updateValidDate.
		if (validDateEdt instanceof EditText) {
			validDateEdt.setCursorVisible(false);
			validDateEdt.setFocusable(false);
			validDateEdt.setFocusableInTouchMode(false);
		}
		cvv2Edt = (MyEditText) findViewById(R.id.wopay_me_identification_cvv2Edt);
		cvv2Edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobileNumEdt = (MyEditText) findViewById(R.id.wopay_me_identification_mobileNumEdt);
		mobileNumEdt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobileNumEdt.setRule(1);
		mobileNumEdt.setText(preferences.getMobile());
		// The listeners are attached after the mobile number is prefilled, so that setText does
		// not run textWatcher. onResume computes the first button state instead.
		validDateEdt.addTextChangedListener(textWatcher);
		cvv2Edt.addTextChangedListener(textWatcher);
		mobileNumEdt.addTextChangedListener(textWatcher);

        validDateEdt.setClearDrawableVisible(false);
        cvv2Edt.setClearDrawableVisible(false);
        mobileNumEdt.setClearDrawableVisible(false);

		// The picker opens five years from today by default. onDateSet writes the chosen date
		// back, so reopening starts at the last pick.
		calendar = Calendar.getInstance(Locale.CHINA);
		calendar.add(Calendar.YEAR, 5);


	}

	@Override
    protected void onResume() {
        super.onResume();

        // Read on every resume, not only on creation, so coming back to this screen resets the
        // bank fields and their display to the values passed in. The "bundle" extra must be
        // present.
        Bundle bundle = getIntent().getBundleExtra("bundle");
		MyApplication.savedState = bundle;
		cardNo = bundle.getString("cardNo");
		bankName = bundle.getString("bankName");
		bankNumber = bundle.getString("bankNumber");
		MyLog.e("bankcard", "banknumber1 is "+bankNumber);
		// These two extra reads only feed the logs; their values are not used anywhere else.
		String extrasBankNumber = getIntent().getExtras().getString("bankNumber");
		MyLog.e("bankcard", "banknumber2 is "+extrasBankNumber);
		String bundleBankNumber=getIntent().getBundleExtra("bundle").getString("bankNumber");
		MyLog.e("bankcard", "banknumber3 is "+bundleBankNumber);
		bankLogo = bundle.getString("bankLogo");
		cardType = bundle.getString("cardType");
		productCode = bundle.getString("productCode");
		contractType = bundle.getString("contractType");
		bankCode = bundle.getString("bankCode");
		realName = bundle.getString("realName");
		idNumber = bundle.getString("idNumber");
		// When cardType is empty, cardTypeName keeps its earlier value, which is null on the first
		// resume.
		if(!TextUtils.isEmpty(cardType)){
			if(cardType.equals("A01")){
				cardTypeName = "储蓄卡";
			}else{
				cardTypeName = "信用卡";
			}
		}

		if ("A02".equals(cardType)) {
			validDateLayout.setVisibility(View.VISIBLE);
			cvv2Layout.setVisibility(View.VISIBLE);
		} else {
			validDateLayout.setVisibility(View.GONE);
			cvv2Layout.setVisibility(View.GONE);
		}

        Drawable logo = BankLogoLoader.loadLogo(getResources(), bankLogo);
        bankLogoImage.setImageDrawable(logo);
        bankNameText.setText(bankName);
		bankLastNumberText.setText(cardTypeName);

		// Uses the same rules as textWatcher, except that here any type other than "A01",
		// including null, gets the "A02" rule.
		if ("A01".equals(cardType)) {
			if (!"".equals(bankName)
					&& !"".equals(mobileNumEdt.getText().toString())
					&& mobileNumEdt.getText().toString().length() == 13) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		} else{
			if (!"".equals(bankName)
					&& !"".equals(mobileNumEdt.getText().toString())
					&& mobileNumEdt.getText().toString().length() == 13
					&& !"".equals(validDateEdt.getText().toString())
					&& !"".equals(cvv2Edt.getText().toString()) && cvv2Edt.getText().toString().length() == 3) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
		}
		
		// 清空银行卡数据
		bankCardList.clear();
		
		// 关闭弹窗
		if (bankCardPopup != null && bankCardPopup.isShowing()) {
			// The list was just emptied, so the next tap on the bank row sends a fresh query
			// instead of reopening a cached list.
			bankCardPopup.dismiss();
	
			arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
		}

    }

	/**
	 * 有效期选择回调
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Keeps the calendar at the picked date so the next dialog opens there.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateValidDate(year, monthOfYear);
		}
	};

	/**
	 * 更新有效期（MMYY）
	 */
	private void updateValidDate(int year, int monthOfYear) {
		// Builds MMYY from a four-digit year. For example, year 2029 with monthOfYear 2 gives "29"
		// and "3"; the month is padded to "03", and the text becomes "0329".
		String strYear = String.valueOf(year).substring(2, 4);
		String strMonth = String.valueOf(monthOfYear + 1);
		if (strMonth.length() == 1) {
			strMonth = "0" + strMonth;
		}
		validDateEdt.setText(strMonth + strYear);
	}
	
	/**
	 * 加载银行卡数据
	 * 
	 * @param list
	 */
	private void loadBankCards(List<HashMap<String, String>> list) {
		// Replaces the list object on each load. The popup adapter built later by message 2 picks
		// up this new list.
		bankCardList = new ArrayList<BankCardItem2>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = list.get(i);

			BankCardItem2 item = new BankCardItem2();
			// Each result row is a map keyed by numeric field codes. A missing key gives null for
			// that setter.
			item.setBankNumber(map.get("201101"));
			item.setCardNo(map.get("201102"));
			item.setCardType(map.get("201103"));
			item.setBankName(map.get("201104"));
			item.setBankCode(map.get("201105"));
			item.setProductCode(map.get("201106"));
			item.setBankLogo(map.get("201107"));
			item.setContractType(map.get("201108"));
			// The logo Drawable is resolved once here and reused by the popup rows and by
			// onItemClick.
			item.setLogo(BankLogoLoader.loadLogo(getResources(), item.getBankLogo()));

			// When MyApplication.addCardCaller is one of these two values, only "A01" cards are kept.
			// If all cards are filtered out, message 2 still opens an empty popup.
			if(MyApplication.addCardCaller.equals("RechargeBankCard")|| (MyApplication.addCardCaller.equals("RechargeSelectedBankCard"))){
				if(map.get("201103").equals("A01")){
					bankCardList.add(item);
				}
			}else{
				bankCardList.add(item);
			}
		}
		
		// Opens the popup through the handler even when filtering left no cards.
		handler.sendEmptyMessage(2);
	}
	
	/**
	 * 银行卡查询请求
	 */
	private void requestBankCardList() {
		// This local shadows the mobileNum field. The query sends the stored user number, not the
		// edited mobile text.
		String mobileNum = preferences.getUserNumber();

		// The loading dialog is closed in both the success and error callbacks.
		showLoadingDialog();

		String url = RequestUrlBuild.getUrl_KJCZ01(AddBankCardStepTwoActivity.this);
		String xmlString = RequestXmlBuild.getXML_KJCZ01(
				AddBankCardStepTwoActivity.this, mobileNum,
				"2", "1");
		XMLHttpClient requestForDownload = new XMLHttpClient(
				AddBankCardStepTwoActivity.this, Request.Method.POST, url,
				xmlString, new Response.Listener<XmlPullParser>() {
					@Override
					public void onResponse(XmlPullParser response) {
						closeLoadingDialog();
						ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);
						if (bean == null) {
							showToast(getString(R.string.wopay_comm_server_not_responding));
							return;
						}
						// Any result code other than "0" shows the server's reason if one is
						// given, or a generic error, and loads nothing.
						if (!bean.getResultcode().equals("0")) {
							String error = getString(R.string.wopay_comm_server_request_error);
							if (!TextUtils.isEmpty(bean.getReason())) {
								error = bean.getReason();
							}
			    			showToast(error);
							return;
						} else {
							// A null or empty result list shows a "no data" toast and leaves
							// bankCardList empty, so the next tap queries again.
							if (null != bean.getResults() && bean.getResults().size() != 0) {

								loadBankCards(bean.getResults());
							} else {
								showToast(getString(R.string.wopay_comm_server_not_data));
								return;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoadingDialog();
						// The Volley error's class simple name is the key used to look up the
						// message in HttpState's map.
						String result = error.getClass().getSimpleName();
						String message = HttpState.getHttpStateMap().get(result);
						showToast(message);
					}
				});
		MyApplication.getInstance().addToRequestQueue(
				requestForDownload, TAG);
	}

	/**
	 * 隐藏DatePicker的日选择器，只保留年和月
	 * 
	 * @param mDatePicker
	 */
	public void hideDayPicker(DatePicker mDatePicker) {
		// Reaches DatePicker's private spinner fields by name; the names differ on SDK 14 and
		// above. This file only calls it for SDK below 11. If a field is missing, the trace is
		// printed and the day column stays visible.
		Class<?> picker = mDatePicker.getClass();
		try {
			Field monthField;
			Field dayField;
			Field yearField;
			if (Build.VERSION.SDK_INT >= 14) {
				dayField = picker.getDeclaredField("mDaySpinner");
				monthField = picker.getDeclaredField("mMonthSpinner");
				yearField = picker.getDeclaredField("mYearSpinner");
			} else {
				dayField = picker.getDeclaredField("mDayPicker");
				monthField = picker.getDeclaredField("mMonthPicker");
				yearField = picker.getDeclaredField("mYearPicker");
			}
			dayField.setAccessible(true);
			monthField.setAccessible(true);
			yearField.setAccessible(true);
			View dayPicker = (View) dayField.get(mDatePicker);
			View monthPicker = (View) monthField.get(mDatePicker);
			View yearPicker = (View) yearField.get(mDatePicker);
			dayPicker.setVisibility(View.GONE);
			monthPicker.setVisibility(View.VISIBLE);
			yearPicker.setVisibility(View.VISIBLE);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证输入项
	 */
	public boolean validateInputs() {

		// Checks the bank, then expiry and CVV2 for "A02" cards, then the mobile number. It shows
		// a toast and returns false at the first failure, and returns true only when every check
		// passes.
		boolean isRight = false;
		
		// Requires bankNumber to be non-null.
		if(bankNumber.length()==0){ //未选择银行卡
			String mgs = getString(R.string.wopay_me_bankcard_join_server_notBankCard);
			showToast(mgs);
			return isRight;
		}

		if ("A02".equals(cardType)) {
			validDate = validDateEdt.getText().toString().trim();
			if (validDate.length() == 0) {
				String message = getString(R.string.wopay_me_identification_inputValidDate);
				showToast(message);
				return isRight;
			}

			// For example, "12" fails here, while "1329" passes the length check and then fails
			// the month check below.
			if (validDate.length() < 4) {
				String message = getString(R.string.wopay_me_identification_inputValidDateError);
				showToast(message);
				return isRight;
			}

			// The first two characters are the month in the MMYY form written by updateValidDate.
			int month = Integer.valueOf(validDate.substring(0, 2));

			if (month > 12) {
				String message = getString(R.string.wopay_me_identification_inputValidDateError);
				showToast(message);
				return isRight;
			}

			cvv2 = cvv2Edt.getText().toString().trim();
			if (cvv2.length() == 0) {
				String message = getString(R.string.wopay_me_identification_inputCvv2);
				showToast(message);
				return isRight;
			}

			if (cvv2.length() < 3) {
				String message = getString(R.string.wopay_me_identification_inputCvv2Error);
				showToast(message);
				return isRight;
			}
		}

		mobileNum = mobileNumEdt.getText().toString().trim();
        // Spaces are removed before IsMobile runs, while the Next-button rule counts 13 raw
        // characters.
        mobileNum = mobileNum.replace(" ", "");
		if (mobileNum.length() == 0) {
			String message = getString(R.string.wopay_me_bankcard_join_inputMobileNum);
			showToast(message);
			return isRight;
		}
		
		if (!RegExpValidatorUtils.IsMobile(mobileNum)) {
			String message = getString(R.string.wopay_me_bankcard_join_inputErrorMobileNum);
			showToast(message);
			return isRight;
		}

		isRight = true;
		return isRight;
	}
	
	
	/**
	 * Builds a new PopupWindow on every open, replacing the earlier instance. Its adapter is bound
	 * to whatever bankCardList holds at that moment.
	 */
	public void showBankCardPopup(){
		View contentView = getLayoutInflater().inflate(
				R.layout.bank_card_popupwindow, null);
		bankCardPopup  = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		bankCardPopup.setFocusable(true); 
		bankCardPopup.setTouchable(true);
		
		// A touch on the popup's content dismisses it and drops the reference. Returning false
		// lets the event go on to the list.
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (bankCardPopup != null && bankCardPopup.isShowing()){
					bankCardPopup.dismiss();
					bankCardPopup = null;
				} 
				return false;
			}
		});
		
		bankCardListView = (ListView) contentView.findViewById(R.id.bank_card_listview);
		bankCardAdapter = new BankCardAdapter(this, bankCardList);
		bankCardListView.setAdapter(bankCardAdapter);
		// Resets the arrow however the popup closes, including through the touch handler and item
		// clicks.
		bankCardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复箭头图标
            @Override
            public void onDismiss() {
		            arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
            }
        });
		bankCardListView.setOnItemClickListener(itemClickListener);
	}
	
	
	/**
	 * Marks the row whose bank number and card type both match selectedCard, and clears all
	 * others. If nothing is selected, it only refreshes the adapter.
	 */
	public void refreshBankCardSelection(){
		//如果已选中选项，根据选项设置银行卡选中
		if (selectedCard!=null){
			for (int i=0;i<bankCardList.size();i++){
				BankCardItem2 tmp = bankCardList.get(i);
				if (tmp.getBankNumber().equals(selectedCard.getBankNumber()) && tmp.getCardType().equals(selectedCard.getCardType())){
					tmp.setSelected(1);
				} else {
					tmp.setSelected(0);
				}
			}
		}
		bankCardAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		// Hides the keyboard first. Fast repeated clicks are then dropped before any action runs.
		AndroidTools.keyBoxGone(this, v);
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}

		if (v.getId() == R.id.wopay_account_backBtn) {
			finish();
		} else {
			
			if (v.getId()==R.id.wopay_me_identification_validDateEdt){
				// Below API 11 the stock dialog is used, with its day column hidden by reflection.
				// Newer APIs use CompatDatePickerDialog.
				if (Build.VERSION.SDK_INT < 11) {
					DatePickerDialog dialog = new DatePickerDialog(
							AddBankCardStepTwoActivity.this,
							dateSetListener,
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
					hideDayPicker(dialog.getDatePicker());
					dialog.show();
				} else {
					CompatDatePickerDialog compatDatePickerDialog = new CompatDatePickerDialog(
							AddBankCardStepTwoActivity.this,
							dateSetListener,
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
					compatDatePickerDialog.show();
				}
			}
			
			if (v.getId() == R.id.select_bank_card) {
				// A cached list toggles the popup directly. An empty list starts a query, and its
				// success opens the popup through message 2.
				if (bankCardList != null && bankCardList.size() > 0){
					if (bankCardPopup != null && bankCardPopup.isShowing()){
						bankCardPopup.dismiss();
						arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
					} else {
						showBankCardPopup();
						bankCardPopup.showAsDropDown(selectBankCardLayout);
						arrowImage.setImageResource(R.drawable.wopay_arrow_black_bottom);
					}
				} else {
					if (AndroidTools.isNetworkConnected(this)) {
						// 开始银行卡查询
						requestBankCardList();
					} else {
						showToast(getString(R.string.wopay_comm_network_not_connected));
					}
				}
			}
			
			if (v.getId() == R.id.forget_nextBtn) {
				// Validation runs before the network check. Only when both pass does message 1
				// start the next screen.
				if (validateInputs()){
					if (!AndroidTools.isNetworkConnected(this)) {
						showToast(getString(R.string.wopay_comm_network_not_connected));
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedCard = bankCardList.get(position);
			if (selectedCard != null){
				try{
					Drawable logo = selectedCard.getLogo();
					bankLogoImage.setVisibility(View.VISIBLE);
					bankLogoImage.setImageDrawable(logo);
					bankNameText.setText(selectedCard.getBankName());
					// Updates the label and the expiry/CVV2 rows from the picked card's type,
					// using the same rules as onResume.
					String selectedType = selectedCard.getCardType();
					if(!TextUtils.isEmpty(selectedType)){
						if(selectedType.equals("A01")){
							cardTypeName = "储蓄卡";
						}else{
							cardTypeName = "信用卡";
						}
					}
					bankLastNumberText.setText(cardTypeName);
					if ("A02".equals(selectedType)) {
						validDateLayout.setVisibility(View.VISIBLE);
						cvv2Layout.setVisibility(View.VISIBLE);
					} else {
						validDateLayout.setVisibility(View.GONE);
						cvv2Layout.setVisibility(View.GONE);
					}
					
					// Overwrites the fields that message 1 forwards, so step three gets the picked
					// card. cardNo and bankLogo are not changed by a selection.
					bankName = selectedCard.getBankName();
					bankNumber = selectedCard.getBankNumber();
					bankCode = selectedCard.getBankCode();
					productCode = selectedCard.getProductCode();
					cardType = selectedCard.getCardType();
					contractType = selectedCard.getContractType();
					
					// Recomputes the button with the textWatcher rules, now using the picked
					// card's type.
					if ("A01".equals(cardType)) {
						if (!"".equals(bankName)
								&& !"".equals(mobileNumEdt.getText().toString())
								&& mobileNumEdt.getText().toString().length() == 13) {
							nextButton.setEnabled(true);
						} else {
							nextButton.setEnabled(false);
						}
					} else if ("A02".equals(cardType)) {
						if (!"".equals(bankName)
								&& !"".equals(mobileNumEdt.getText().toString())
								&& mobileNumEdt.getText().toString().length() == 13
								&& !"".equals(validDateEdt.getText().toString())
								&& !"".equals(cvv2Edt.getText().toString()) && cvv2Edt.getText().toString().length() == 3) {
							nextButton.setEnabled(true);
						} else {
							nextButton.setEnabled(false);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}

				refreshBankCardSelection();
			}
			
			// 关闭弹窗
			if (bankCardPopup != null && bankCardPopup.isShowing()) {
				// Dismissing also runs the dismiss listener. Dropping the reference makes the next
				// open build a new popup.
				bankCardPopup.dismiss();
				bankCardPopup = null;
			}

			arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
		}
	};

}

/*
 * Second step of adding a bank card: it shows the bank name and card type of the card passed in
 * from the previous screen and collects a reserved mobile number, plus an expiry date and CVV2
 * when the card type is "C". A shared text watcher enables the next button once the fields look
 * complete, and the click handler runs validateInput before requestVerifyCode. validateInput
 * copies the field values into validDate, cvv2 and mobileNum, which requestVerifyCode then writes
 * into bankCardInfo. On a successful "bank.sendVerCode" response, the updated card info and the
 * returned cdKey are forwarded to AddBankCard_SMSActivity.
 */
package com.unicom.wopay.bankcardmanager.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.finance.diy.CompatDatePickerDialog;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddBankCard_CardInfoActivity extends BaseActivity {
	private static final String logTag = AddBankCard_UserInfoActivity.class
			.getSimpleName();
	private Button backButton;// 自定义标题栏返回按钮
	private TextView titleText;// 自定义标题栏标题
	private TextView agreementText;// 同意协议
	private LinearLayout creditLayout;// 信用卡信息区域
	private Button nextButton;// 下一步按钮
	private TextView cardInfoText; // 银行卡信息
	private MyEditText validDateEdit; // 有效日期
	private MyEditText cvv2Edit;// CVV2控件
	private MyEditText mobileNumEdit;// 预留手机号码控件
	private ImageView dateHintImage; // 日期提示
	private ImageView cvvHintImage; // CVV提示
	/**
	 * Stays empty for non-"C" cards because validateInput only assigns it for type "C";
	 * requestVerifyCode still calls replace on it, so it must never be null.
	 */
	private String validDate = "";// 有效日期
	private String cvv2 = "";// CVV2
	/**
	 * Filled by validateInput with all spaces removed, so it holds only the digits the user typed.
	 */
	private String mobileNum;// 预留手机号码
	private String cardType;// 银行卡类型
	/**
	 * Taken from the "cdKey" field of the response and passed to the SMS screen under the extra
	 * key "virifyCodeIndex".
	 */
	private String verifyCodeIndex; // 动态密码标识

	/**
	 * 日历接口对象
	 */
	private Calendar calendar;
	/**
	 * Arrives from the previous screen through the "BankCardSerializableInfo" extra; this screen
	 * adds the CVV2, expiry date, mobile number and paymentSn, then forwards it under the same
	 * key.
	 */
	private BankCardInfo bankCardInfo;

	// 输入框文本变更监听事件
	private TextWatcher inputWatcher = new TextWatcher() {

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
			// The raw mobile text must be exactly 13 characters, although validateInput later
			// strips spaces before checking it. For type "C" cards the date must also be non-empty
			// and the CVV2 exactly 3 characters; any other type needs only the mobile check.
			if ("C".equals(cardType)) {
				if (!"".equals(mobileNumEdit.getText().toString())
						&& mobileNumEdit.getText().toString().length() == 13) {
					if (!"".equals(validDateEdit.getText().toString())) {
						if (!"".equals(cvv2Edit.getText().toString())
								&& cvv2Edit.getText().toString().length() == 3) {
							nextButton.setEnabled(true);
						} else {
							nextButton.setEnabled(false);
						}
					} else {
						nextButton.setEnabled(false);
					}
				} else {
					nextButton.setEnabled(false);
				}
			} else {
				if (!"".equals(mobileNumEdit.getText().toString())
						&& mobileNumEdit.getText().toString().length() == 13) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}
		}
	};

	// 初始化协议条款说明
	public void initAgreementText() {
		String agreenURL = getString(R.string.wopay_me_bankcard_join_agreentitle);
		String text = "我要开通快捷支付功能，已阅读并同意 " + agreenURL + " ";
		List<SpanRange> spanRanges = new ArrayList<SpanRange>();
		// 设置事件起始位置
		int start = "我要开通快捷支付功能，已阅读并同意".length() + 1;
		// 设置事件的终止位置
		int end = (("我要开通快捷支付功能，已阅读并同意") + agreenURL).trim()
				.length() + 1;
		// The span skips the space after the 17-character prefix, so start is 18; for a
		// 6-character title, end is 17 + 6 + 1 = 24, covering exactly the title.
		spanRanges.add(new SpanRange(start, end, new AgreementSpan()));

		agreementText.setText(buildAgreementSpan(text, spanRanges));
		// Without LinkMovementMethod the ClickableSpan would receive no taps; the transparent
		// highlight hides the pressed-state background.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		agreementText.setHighlightColor(getResources().getColor(
				android.R.color.transparent));
	}

	/***
	 * 创建协议条款说明的文本
	 */
	private SpannableString buildAgreementSpan(String string,
			List<SpanRange> spanRanges) {
		SpannableString spannableString = new SpannableString(string);
		for (int index = 0; index < spanRanges.size(); index++) {
			SpanRange spanRange = spanRanges.get(index);
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a range from being
			// absorbed into the clickable span.
			spannableString.setSpan(spanRange.span, spanRange.start, spanRange.end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 协议条款说明类
	 * 
	 */
	class AgreementSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			// Tapping the agreement title opens it in FinanceWebViewActivity, with the URL built
			// by RequestUrlBuild for this context.
			Intent intentFinanceWebViewActivity = new Intent(
					AddBankCard_CardInfoActivity.this,
					FinanceWebViewActivity.class);
			// The page title drops the first and last characters of the agreement string, so that
			// string needs at least two characters or subSequence throws.
			intentFinanceWebViewActivity.putExtra("title", getString(
					R.string.wopay_me_bankcard_join_agreentitle).subSequence(
					1,
					getString(R.string.wopay_me_bankcard_join_agreentitle)
							.length() - 1));
			intentFinanceWebViewActivity
					.putExtra(
							"URL",
							RequestUrlBuild
									.getUrl_protocolKJ(AddBankCard_CardInfoActivity.this));
			startActivity(intentFinanceWebViewActivity);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Draws the link in a fixed blue without the default underline.
			ds.setUnderlineText(false);
			ds.setColor(Color.parseColor("#ff036bd6"));
		}
	}

	/**
	 * 
	 * @ClassName: SpanRange
	 * @Description: 属性操作的范围
	 * 
	 */
	class SpanRange {
		/**
		 * 起始位置
		 */
		private int start;
		/**
		 * 终止位置
		 */
		private int end;
		/**
		 * 事件
		 */
		private ClickableSpan span;

		public SpanRange(int start, int end, ClickableSpan span) {
			this.start = start;
			this.end = end;
			this.span = span;
		}
	}

	/**
	 * 请求短信验证码并跳转到下一步操作
	 */
	private void requestVerifyCode() {
		// The loading dialog opened here is closed in both onFailed and handleResponse, so every
		// response path must keep that call. This method relies on validateInput having just set
		// cvv2, validDate and mobileNum.
		this.showLoadingDialog();
		bankCardInfo.setCvv2(cvv2);
		// Stores the date without its slash, so "08/31" becomes "0831".
		bankCardInfo.setValidDate(validDate.replace("/", ""));
		bankCardInfo.setMobileNum(mobileNum);
		String userno = mPrefs.getUserNumber();
		String url = RequestUrlBuild.getUrl_PayFront(this);
		HashMap<String, String> postMap = new HashMap<String, String>();
		postMap.put("bcmcCardSn", "");
		postMap.put("userNo", userno);
		postMap.put("mobileNo", bankCardInfo.getMobileNum());
		// Only the user name is Base64-encoded before posting; the ID card and card number go as
		// plain values.
		postMap.put("userName", Base64Coder.encodeString(bankCardInfo.getUserName()));
		postMap.put("idCard", bankCardInfo.getIdCard());
		postMap.put("cardNo", bankCardInfo.getCardNo());
		// A null or empty CVV2 or expiry date is posted as an empty string rather than being left
		// out of the map.
		postMap.put("cvv2",(bankCardInfo.getCvv2() == null || "".equals(bankCardInfo.getCvv2())) ? "" : bankCardInfo.getCvv2());
		postMap.put("expirateDate",(bankCardInfo.getExpirateDate() == null || "".equals(bankCardInfo.getExpirateDate())) ? "" : bankCardInfo.getExpirateDate());
		postMap.put("channelCode", bankCardInfo.getChannelCode());
		postMap.put("businessCode", MyApplication.appVersion);

		new NetWorkManager(this, "bank.sendVerCode", url, postMap,
				"json", new DataResponceListener() {

					@Override
					public void onSuccess(Object object) {
						handleResponse((JSONModel) object);
					}

					@Override
					public void onFailed(String result) {
						closeLoadingDialog();
						showToast(result);
					}

					private void handleResponse(JSONModel jsonModel) {
						AddBankCard_CardInfoActivity.this.closeLoadingDialog();
						// Result code "0" is the only success case; the returned cdKey is required
						// before moving on, while a missing paymentSn is simply stored as null.
						if ("0".equals(jsonModel.getResultCode())) {
							Map<String, String> resultMap = jsonModel
									.getAppMap();
							verifyCodeIndex = resultMap.get("cdKey");
							String paymentSn = resultMap.get("paymentSn");
							if (TextUtils.isEmpty(verifyCodeIndex)) {
								showAddFailure("服务器返回数据异常", false);
							} else {
								MyLog.e(logTag, "virifyCodeIndex="
										+ verifyCodeIndex);
								bankCardInfo.setPaymentSn(paymentSn);
								Intent intentCheck = new Intent(
										AddBankCard_CardInfoActivity.this,
										AddBankCard_SMSActivity.class);
								Bundle extras = new Bundle();
								// The same serializable key and object are reused, so the SMS
								// screen reads the card info exactly as this screen did.
								extras.putSerializable("BankCardSerializableInfo", bankCardInfo);
								extras.putString("virifyCodeIndex",
										verifyCodeIndex);
								intentCheck.putExtras(extras);
								startActivity(intentCheck);
							}

						} else {
							// A blank result code is treated as a network error and shown as a
							// toast; any other code shows the server's reason in a dialog that
							// keeps this page open.
							if (jsonModel.getResultCode().trim().equals("")) {
								Toast.makeText(
										AddBankCard_CardInfoActivity.this,
										"网络异常，请稍后重试！", Toast.LENGTH_SHORT)
										.show();
							} else {
								showAddFailure(jsonModel.getReason(), false);
							}

						}
					}

				});
	}

	/**
	 * 生成弹出对话框
	 * 
	 * @param title
	 * @param msg
	 * @param btnTxt
	 * @param bl 点击按钮后是否关闭页面
	 */
	private void showConfirmDialog(String title, String msg, String btnTxt,
			final boolean bl) {
		DialogHelper.Builder dailog = new DialogHelper.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Passing true closes this screen after the dialog is dismissed; every
						// call in this class passes false.
						if (bl) {
							finish();
						}
					}
				});

		dailog.create().show();
	}

	/**
	 * 显示添加银行卡失败对话框
	 * 
	 * @param reason
	 */
	public void showAddFailure(String reason, boolean bl) {
		showConfirmDialog("添加银行卡失败", reason,
				getString(R.string.wopay_bankcardmanager_remove_again_write),
				bl);
	}

	//图片显示提示信息
	public void showHintImage(int id) {
		DialogHelper.Builder dailog = new DialogHelper.Builder(this);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View layout = mInflater.inflate(R.layout.wopay_bankcard_img_dialog,
				null);
		// -1 is MATCH_PARENT for both width and height, so the hint image layout fills the dialog
		// content area.
		layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		ImageView view = (ImageView) layout.findViewById(R.id.image_dialog);
		view.setImageResource(id);
		dailog.setView(layout);
		
		dailog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dailog.create().show();
	}

	// 填写验证条件
	public boolean validateInput() {
		if ("C".equals(cardType)) {
			// The date field cannot be focused, so its text only comes from setDateText in "MM/YY"
			// form. This keeps the first two characters numeric for Integer.valueOf; for example,
			// "08/31" parses to 8 and passes, while 13 would fail.
			validDate = validDateEdit.getText().toString().trim();
			if (validDate.length() == 0) {
				showToast(getString(R.string.wopay_me_identification_inputValidDate));
				return false;
			} else if (validDate.length() < 5) {
				showToast(getString(R.string.wopay_me_identification_inputValidDateError));
				return false;
			} else if (Integer.valueOf(validDate.substring(0, 2)) > 12) {
				showToast(getString(R.string.wopay_me_identification_inputValidDateError));
				return false;
			}

			// Only emptiness and a minimum length of 3 are checked here; the text watcher is what
			// requires exactly 3 characters before the button is enabled.
			cvv2 = cvv2Edit.getText().toString().trim();
			if (cvv2.length() == 0) {
				showToast(getString(R.string.wopay_me_identification_inputCvv2));
				return false;
			} else if (cvv2.length() < 3) {
				showToast(getString(R.string.wopay_me_identification_inputCvv2Error));
				return false;
			}
		}

		mobileNum = mobileNumEdit.getText().toString().trim();
		// Spaces are removed before RegExpValidatorUtils.IsMobile checks the number, and the
		// result is what requestVerifyCode sends.
		mobileNum = mobileNum.replace(" ", "");
		if (mobileNum.length() == 0) {
			showToast(getString(R.string.wopay_me_bankcard_join_inputMobileNum));
			return false;
		} else if (!RegExpValidatorUtils.IsMobile(mobileNum)) {
			showToast(getString(R.string.wopay_me_bankcard_join_inputErrorMobileNum));
			return false;
		}
		return true;
	}

	/** 日期选择监听 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			// Storing the picked date in calendar makes the next picker open on the last selection
			// instead of the initial default.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			setDateText(year, month);
		}

	};

	/**
	 * 设置日期文本显示
	 * 
	 * @param year
	 * @param monthOfYear
	 */
	private void setDateText(int year, int monthOfYear) {
		// 将年取后两位
		String y2 = String.valueOf(year).substring(2, 4);
		// 月份从1数起
		String m2 = String.valueOf(monthOfYear + 1);
		// The picker's month is 0-based, so August arrives as 7, becomes "8", then is padded to
		// "08". With year 2031, the field shows "08/31"; substring(2, 4) assumes a four-digit
		// year.
		if (m2.length() == 1) {
			m2 = '0' + m2;
		}
		validDateEdit.setText(m2 + "/" + y2);
	}

	/***
	 * 隐藏日期控件的日选择框，只保留年和月
	 * 
	 * @param pickerView
	 */
	public void hideDaySpinner(DatePicker pickerView) {

		Class<?> clazz = pickerView.getClass();
		Field mDayField = null;
		Field mMonthField = null;
		Field mYearField = null;

		try {
			// DatePicker's internal field names differ before Ice Cream Sandwich, so the names are
			// chosen by SDK level before the private fields are read by reflection.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mDayField = clazz.getDeclaredField("mDayPicker");
				mMonthField = clazz.getDeclaredField("mMonthPicker");
				mYearField = clazz.getDeclaredField("mYearPicker");
			} else {
				mDayField = clazz.getDeclaredField("mDaySpinner");
				mMonthField = clazz.getDeclaredField("mMonthSpinner");
				mYearField = clazz.getDeclaredField("mYearSpinner");
			}

			mDayField.setAccessible(true);
			mMonthField.setAccessible(true);
			mYearField.setAccessible(true);

			View dayView = (View) mDayField.get(pickerView);
			View monthView = (View) mMonthField.get(pickerView);
			View yearView = (View) mYearField.get(pickerView);

			// If any field lookup fails, the exception is only printed and the picker keeps
			// showing its day column.
			dayView.setVisibility(View.GONE);
			monthView.setVisibility(View.VISIBLE);
			yearView.setVisibility(View.VISIBLE);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View sourceView) {
		// The keyboard is hidden and rapid repeat clicks are dropped before any button is handled.
		AndroidTools.keyBoxGone(this, sourceView);
		if (ContinuationClickUtils.isFastDoubleClick()) {
			return;
		}
		// This network check runs for every clickable view, including the back button and the hint
		// images, so none of them respond while offline.
		if (!AndroidTools.isNetworkConnected(this)) {
			showToast(getString(R.string.wopay_comm_network_not_connected));
			return;
		}
		if (sourceView.getId() == R.id.wopay_header_backBtn) {
			this.finish();
		} else if(sourceView.getId() == R.id.img_hint_date){
			showHintImage(R.drawable.wpaoy_yinhngka);
		}else if(sourceView.getId() == R.id.img_hint_cvv){
			showHintImage(R.drawable.wpaoy_yinhngkacvv2);
		}else if (sourceView.getId() == R.id.wopay_on_querypay_nextBtn) {

			if (validateInput()) {
				if (!AndroidTools.isNetworkConnected(this)) {
					showToast(getString(R.string.wopay_comm_network_not_connected));
				} else {
					requestVerifyCode();
				}
			}
		} else if (sourceView.getId() == R.id.wopay_me_identification_validDateEdt) {
			// Below API 11 the platform dialog is used and its day column is hidden by reflection;
			// newer versions use CompatDatePickerDialog without that step.
			if (Build.VERSION.SDK_INT < 11) {
				DatePickerDialog dialog = new DatePickerDialog(this,
						dateSetListener, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				hideDaySpinner(dialog.getDatePicker());
				dialog.show();
			} else {
				CompatDatePickerDialog dialog = new CompatDatePickerDialog(this,
						dateSetListener, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}

		}
	}

	/**
	 * 初始化页面控件
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wopay_add_bankcard_two);
		// Registers this screen with the application under the "bankcard_add_activity_flag" tag
		// alongside the other tagged screens.
		MyApplication.instance.addTaggedActivity(this,
				"bankcard_add_activity_flag");
		backButton = (Button) findViewById(R.id.wopay_header_backBtn);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.wopay_header_titleTv);
		titleText.setText(getString(R.string.wopay_me_bankcard_check_title));
		agreementText = (TextView) findViewById(R.id.wopay_bankcard_join_agreeTitle);
		cardInfoText = (TextView) findViewById(R.id.bankcard_info);
		creditLayout = (LinearLayout) findViewById(R.id.wopay_bankcard_on_querypay_credit);
		nextButton = (Button) findViewById(R.id.wopay_on_querypay_nextBtn);
		dateHintImage = (ImageView) findViewById(R.id.img_hint_date);
		cvvHintImage = (ImageView) findViewById(R.id.img_hint_cvv);
		nextButton.setOnClickListener(this);
		dateHintImage.setOnClickListener(this);
		cvvHintImage.setOnClickListener(this);

		// The extra is required, because cardType is read from it right away and the later steps
		// all use bankCardInfo.
		bankCardInfo = (BankCardInfo) this.getIntent().getSerializableExtra("BankCardSerializableInfo");
		cardType = bankCardInfo.getCardType();
		validDateEdit = (MyEditText) findViewById(R.id.wopay_me_identification_validDateEdt);
		validDateEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		validDateEdit.setOnClickListener(this);
		//设置不可编辑
		if (validDateEdit instanceof EditText) {
		    // The date field cannot be focused or show a cursor, so it acts only as a click target
		    // that opens the date picker.
		    validDateEdit.setCursorVisible(false);
		    validDateEdit.setFocusable(false);
		    validDateEdit.setFocusableInTouchMode(false);
		}
		
		cvv2Edit = (MyEditText) findViewById(R.id.wopay_me_identification_cvv2Edt);
		cvv2Edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobileNumEdit = (MyEditText) findViewById(R.id.wopay_me_identification_mobileNumEdt);
		mobileNumEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobileNumEdit.setRule(1);

		validDateEdit.addTextChangedListener(inputWatcher);
		cvv2Edit.addTextChangedListener(inputWatcher);
		mobileNumEdit.addTextChangedListener(inputWatcher);

		// 获取日历类实例
		calendar = Calendar.getInstance(Locale.CHINA);
		// The picker starts five years after today's date, using the CHINA locale calendar.
		calendar.add(Calendar.YEAR, 5);
		if ("C".equals(cardType)) {
			cardInfoText
			.setText(bankCardInfo.getBankName()
					+ " "
					+ "信用卡");
			creditLayout.setVisibility(View.VISIBLE);
		} else {
			cardInfoText
			.setText(bankCardInfo.getBankName()
					+ " "
					+ "储蓄卡");
			creditLayout.setVisibility(View.GONE);
		}

		// mobileNum is not yet assigned when a new instance is created, so the mobile number
		// stored in preferences is prefilled.
		if (TextUtils.isEmpty(mobileNum)) {
			mobileNumEdit.setText(mPrefs.getMobile());
		} else {
			mobileNumEdit.setText(mobileNum);
		}

		// The title is replaced only when MyApplication.addCardCaller equals this class name string.
		if ("com.unicom.wopay.usermerge.ui.NameIdResultActivity"
				.equals(MyApplication.addCardCaller)) {
			titleText.setText(getString(R.string.wopay_usermerge_title));
		}
		// The clear icons are hidden on all three inputs.
		validDateEdit.setClearDrawableVisible(false);
		cvv2Edit.setClearDrawableVisible(false);
		mobileNumEdit.setClearDrawableVisible(false);

		// This must run after agreementText has been found above, because it sets that view's text
		// and movement method.
		initAgreementText();
	}
}

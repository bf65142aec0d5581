/*
 * Collects the extra details needed to open quick payment on a bank card: for a credit card (type
 * "C") the expiry date and CVV2, and for every card type a mobile number. The BankCardInfo arrives
 * serialized in the launching intent. Once validateInput passes, it is filled from the inputs and
 * passed on to OnQueryPaySmsActivity under the same extra key. A shared TextWatcher enables the
 * next button only when the fields look complete, while validateInput runs the stricter checks and
 * reports the first problem as a toast. The expiry field is never typed into; tapping it opens a
 * date picker whose month and year are written back as an MMYY string.
 */
package com.unicom.wopay.bankcardmanager.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.diy.CompatDatePickerDialog;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every clickable view registers this activity as its listener, so all taps arrive at the onClick
 * override below.
 */
public class OnQueryPayActivity extends BaseActivity
{
    private static final String TAG = OnQueryPayActivity.class.getSimpleName();

    private Button backButton;
    private TextView titleText;
    private LinearLayout creditLayout;
    private MyEditText validDateEdit, cvv2Edit, mobileEdit;

    private TextView bankNameText;
    private ImageView dateHintImage, cvvHintImage;
    private TextView agreementText;

    private Button nextButton;
    
    /**
     * Read from the launching intent in onCreate and dereferenced right away, so starting this
     * screen without that extra fails there.
     */
    private BankCardInfo bankCardInfo;

    /**
     * Only "C" selects the credit-card path; any other value, null included, is handled as a debit
     * card.
     */
    private String cardType;

    /**
     * Set by validateInput just before they are copied into bankCardInfo; validDate and cvv2 start
     * empty, so a debit card passes on empty strings for them.
     */
    private String mobile, validDate = "", cvv2 = "";

    /**
     * Holds the last picked date so the picker reopens on it; onCreate starts it five years ahead.
     */
    private Calendar calendar;
    
    /**
     * Attached to all three inputs, so any edit re-checks every field and the button state always
     * matches the current text.
     */
    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {
        	if("C".equals(cardType)){  //信用卡
           		// The mobile length is measured on the displayed text, including any spaces that
           		// validateInput strips later. CVV2 must be exactly 3 characters here, while the
           		// expiry only has to be non-empty.
           		if(!"".equals(mobileEdit.getText().toString()) && mobileEdit.getText().toString().length() == 13
           				&& !"".equals(validDateEdit.getText().toString()) && !"".equals(cvv2Edit.getText().toString()) 
           						&& cvv2Edit.getText().toString().length() ==3){
           			nextButton.setEnabled(true);
           		}else {
    			    nextButton.setEnabled(false);
    		    }
           	}else {      //储蓄卡	
            	// Debit cards show no credit fields, so only the mobile text decides the button.
            	if(!"".equals(mobileEdit.getText().toString()) && mobileEdit.getText().toString().length() == 13){
            		nextButton.setEnabled(true);
            	}else {
			        nextButton.setEnabled(false);
		        }
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){}
    };

    /**
     * Pairs a span with the character range it covers in the text given to buildSpannable.
     */
    class SpanInfo
    {
        private int start;
        private int end;
        private ClickableSpan span;

        public SpanInfo(int s, int e, ClickableSpan span)
        {
            this.start = s;
            this.end = e;
            this.span = span;
        }
      
    }

    /**
     * Every range must lie inside content, or setSpan throws IndexOutOfBoundsException. With
     * SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a range is not covered by the
     * span.
     */
    private SpannableString buildSpannable(String content, List<SpanInfo> list)
    {
        SpannableString ss = new SpannableString(content);
        for (int i = 0; i < list.size(); i++)
        {
            SpanInfo info = list.get(i);
            int ss1 = info.start;
            int se = info.end;
            ss.setSpan(info.span, ss1, se, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Writes month then two-digit year. For example, monthOfYear 2 (zero-based, so the third
     * month) with a year ending in 31 gives "03" + "31" = "0331". substring(2, 4) needs a year of
     * at least four digits.
     */
    private void setValidDateText(int year, int monthOfYear)
    {
        String y = String.valueOf(year);
        y = y.substring(2, 4);
        String m = String.valueOf((monthOfYear + 1));
        if (m.length() == 1)
        {
            m = "0" + m;
        }
        this.validDateEdit.setText(m + y);
    }

    /**
     * Shows the given drawable full-size in a dialog whose only button dismisses it; used for the
     * expiry and CVV2 hint pictures.
     */
    public void showImageDialog(int drawableId)
    {
        DialogHelper.Builder builder = new DialogHelper.Builder(OnQueryPayActivity.this);
        View view = LayoutInflater.from(OnQueryPayActivity.this).inflate(R.layout.wopay_bankcard_img_dialog, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView imageView = (ImageView) view.findViewById(R.id.image_dialog);
        imageView.setImageResource(drawableId);
        builder.setContentView(view);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Uses reflection to reach the picker's private day, month and year views and hides the day
     * one. The field names differ below and above API 14. If a field is missing or cannot be read,
     * the exception is printed and the picker keeps all three columns.
     */
    public void showMonthYearOnly(DatePicker datePicker)
    {
        Class<?> c = datePicker.getClass();
        Field mDaySpinnerField = null, mMonthSpinnerField = null, mYearSpinnerField = null;
        try
        {
            if (Build.VERSION.SDK_INT >= 14)
            {
                mDaySpinnerField = c.getDeclaredField("mDaySpinner");
                mMonthSpinnerField = c.getDeclaredField("mMonthSpinner");
                mYearSpinnerField = c.getDeclaredField("mYearSpinner");
            }
            else
            {
                mDaySpinnerField = c.getDeclaredField("mDayPicker");
                mMonthSpinnerField = c.getDeclaredField("mMonthPicker");
                mYearSpinnerField = c.getDeclaredField("mYearPicker");
            }
            mDaySpinnerField.setAccessible(true);
            mMonthSpinnerField.setAccessible(true);
            mYearSpinnerField.setAccessible(true);
            final View mDaySpinner = (View) mDaySpinnerField.get(datePicker);
            final View mMonthSpinner = (View) mMonthSpinnerField.get(datePicker);
            final View mYearSpinner = (View) mYearSpinnerField.get(datePicker);
            mDaySpinner.setVisibility(View.GONE);
            mMonthSpinner.setVisibility(View.VISIBLE);
            mYearSpinner.setVisibility(View.VISIBLE);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first search of the view tree that returns the first DatePicker it meets, or null if
     * there is none.
     */
    private DatePicker findDatePicker(View view)
    {
        if (view instanceof DatePicker)
        {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                DatePicker found = findDatePicker(group.getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns true only when every check passes. It stores the trimmed values in the fields as it
     * goes and shows a toast for the first failing check only.
     */
    public boolean validateInput(){
    	boolean isNext = false;
    	if("C".equals(cardType)){  //信用卡
    		 //验证有效期
            validDate = this.validDateEdit.getText().toString().trim();
            if (validDate.length() == 0)
            {
                showToast(getString(R.string.wopay_me_identification_inputValidDate));
                return isNext;
            }
            else if (validDate.length() < 4)
            {
                showToast(getString(R.string.wopay_me_identification_inputValidDateError));
                return isNext;
            }
            else
            {
                // The first two characters are the month because setValidDateText writes MMYY; for
                // example, "1328" gives 13 and is rejected.
                int month = Integer.valueOf(validDate.substring(0, 2)).intValue();
                if (month > 12)
                {
                    showToast(getString(R.string.wopay_me_identification_inputValidDateError));
                    return isNext;
                }
            }
            //验证cvv2
            cvv2 = this.cvv2Edit.getText().toString().trim();
            if (cvv2.length() == 0)
            {
                showToast(getString(R.string.wopay_me_identification_inputCvv2));
                return isNext;
            }
            else if (cvv2.length() < 3)
            {
                showToast(getString(R.string.wopay_me_identification_inputCvv2Error));
                return isNext;
            }
    	}
        // Spaces are removed so a formatted number such as "138 0000 0000" reaches the mobile
        // pattern check as plain digits.
        mobile = this.mobileEdit.getText().toString().trim();
        mobile  = mobile.replace(" ", "");
        //验证手机号
        if (mobile.length() == 0)
        {
            showToast(getString(R.string.wopay_me_bankcard_join_inputMobileNum));
        }
        else
        {
            if (!RegExpValidatorUtils.IsMobile(mobile))
            {
            	showToast(getString(R.string.wopay_me_bankcard_join_inputErrorMobileNum));
            }
            else
                isNext = true;
        }
        return isNext;
    }
    
    /**
     * Builds the consent sentence with a trailing space and makes only the agreement title
     * clickable.
     */
    public void setupAgreement()
    {
    	String welcome1 = getString(R.string.wopay_me_bankcard_join_agreentitle);
        String welcome = "我要开通快捷支付功能，已阅读并同意 "  + welcome1 + " ";
        List<SpanInfo> spanList = new ArrayList<SpanInfo>();
        int start = 0;
        int end = 0;
        // The +1 skips the space after the prefix. The prefix has 17 characters, so the span
        // starts at 18; with a 6-character title, end is 17 + 6 + 1 = 24, which leaves the
        // trailing space outside the link.
        start = "我要开通快捷支付功能，已阅读并同意".length() + 1;
        end = ("我要开通快捷支付功能，已阅读并同意" + welcome1).trim().length()+1;
        spanList.add(new SpanInfo(start, end, new AgreementSpan()));
        agreementText.setText(buildSpannable(welcome, spanList));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

    }
    
    /**
     * Link span over the agreement title: tapping opens the protocol page in the web view, and it
     * is drawn without an underline in the given colour.
     */
    class AgreementSpan extends ClickableSpan
    {
        @Override
        public void onClick(View widget)
        {
            Intent intent = new Intent(OnQueryPayActivity.this, FinanceWebViewActivity.class);
            // The page title is the agreement string without its first and last characters, so
            // that string needs at least two characters.
            intent.putExtra("title", getString(R.string.wopay_me_bankcard_join_agreentitle).subSequence(1, (getString(R.string.wopay_me_bankcard_join_agreentitle).length() - 1)));
            intent.putExtra("URL", RequestUrlBuild.getUrl_protocolKJ(OnQueryPayActivity.this));
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            // 去掉下划线
            ds.setUnderlineText(false);
            // 设置其余的效果，如下设置字体颜色
            ds.setColor(Color.parseColor("#FFF55120"));

        }

    }
    /**
     * Stores the picked date in calendar so the next picker opens on it, then writes only the
     * month and year into the expiry field.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            setValidDateText(year, monthOfYear);
        }
    }; // 设置日期回调

    @Override
    public void onClick(View v)
    {
    	// Hides the keyboard, drops a quick repeat tap, and stops when there is no network before
    	// any view is handled. While offline, even the back button only shows the toast.
    	AndroidTools.keyBoxGone(this, v);
    	if(ContinuationClickUtils.isFastDoubleClick()){
    		return;
    	}
    	if(!AndroidTools.isNetworkConnected(this)){
    		showToast(this.getString(R.string.wopay_comm_network_not_connected));
    		return;
    	}
        if (v.getId() == R.id.wopay_header_backBtn)
        {
            finish();
        }
        else if(v.getId() == R.id.img_hint_date){
        	showImageDialog(R.drawable.wpaoy_yinhngka);
        }
        else if(v.getId() == R.id.img_hint_cvv)
        {
        	showImageDialog(R.drawable.wpaoy_yinhngkacvv2);
        }
        else if(v.getId() == R.id.wopay_on_querypay_nextBtn){
        	// The card info is updated only after validation passes, and the SMS step receives it
        	// under the same extra key this screen read it from.
        	if(validateInput()){
        		bankCardInfo.setCvv2(cvv2);
        		bankCardInfo.setValidDate(validDate);
        		bankCardInfo.setMobile(mobile);
        		
        		Intent intent=new Intent(OnQueryPayActivity.this,OnQueryPaySmsActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("BankCardSerializableInfo",bankCardInfo);
                intent.putExtras(bundle);
                startActivity(intent);
        	}
        }
        else if(v.getId() == R.id.wopay_me_identification_validDateEdt)
        {
        	// Below API 11 the platform dialog is used and its day column is hidden by searching
        	// the dialog's views and applying reflection. Newer versions use
        	// CompatDatePickerDialog as it is.
        	if(Build.VERSION.SDK_INT < 11)
            {
                DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                DatePicker picker = findDatePicker(dialog.getWindow().getDecorView());
                if (picker != null)
                {
                    showMonthYearOnly(picker);
                }
            }
            else
            {
                CompatDatePickerDialog dialog = new CompatDatePickerDialog(this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_bankcard_on_querypay);
        MyApplication.instance.addTaggedActivity(this,"bankcard_OnQueryPay_activity_flag");
        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.wopay_header_titleTv);
        titleText.setText(getString(R.string.wopay_bankcardmanager_on_querypay));

        bankNameText = (TextView) findViewById(R.id.bank_name);
        agreementText = (TextView) findViewById(R.id.wopay_bankcard_join_agreeTitle);
        creditLayout = (LinearLayout) findViewById(R.id.wopay_bankcard_on_querypay_credit);
        nextButton=(Button) findViewById(R.id.wopay_on_querypay_nextBtn);
        dateHintImage = (ImageView) findViewById(R.id.img_hint_date);
        cvvHintImage = (ImageView) findViewById(R.id.img_hint_cvv);
        nextButton.setOnClickListener(this);
        dateHintImage.setOnClickListener(this);
        cvvHintImage.setOnClickListener(this);
        
        bankCardInfo=(BankCardInfo)getIntent().getSerializableExtra("BankCardSerializableInfo");
        mobile = bankCardInfo.getMobile();
        cardType = bankCardInfo.getCardType();
        
        validDateEdit = (MyEditText) findViewById(R.id.wopay_me_identification_validDateEdt);
        validDateEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        validDateEdit.setOnClickListener(this);
        // Making the expiry field non-focusable keeps the keyboard away, so a tap reaches onClick
        // and opens the picker instead.
        if (validDateEdit instanceof EditText)
        {
            validDateEdit.setCursorVisible(false);
            validDateEdit.setFocusable(false);
            validDateEdit.setFocusableInTouchMode(false);
        }
        cvv2Edit = (MyEditText) findViewById(R.id.wopay_me_identification_cvv2Edt);
        cvv2Edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mobileEdit = (MyEditText) findViewById(R.id.wopay_me_identification_mobileNumEdt);
        mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mobileEdit.setRule(1);
        // The watcher is attached before the mobile text is filled in below, so that setText
        // already sets the initial state of the next button.
        validDateEdit.addTextChangedListener(inputWatcher);
        cvv2Edit.addTextChangedListener(inputWatcher);
        mobileEdit.addTextChangedListener(inputWatcher);
        
        validDateEdit.setClearDrawableVisible(false);
        cvv2Edit.setClearDrawableVisible(false);
        mobileEdit.setClearDrawableVisible(false);
        
        // Starting five years ahead opens the first picker on a future expiry instead of today.
        calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.YEAR, 5);
        if("C".equals(cardType)){
        	creditLayout.setVisibility(View.VISIBLE);
        	 bankNameText.setText(bankCardInfo.getBankName()+"  "+"信用卡");
        }else {
			creditLayout.setVisibility(View.GONE);
			bankNameText.setText(bankCardInfo.getBankName()+"  "+"储蓄卡");
		}
        
        // Falls back to the mobile number saved in preferences when the card info carries none.
        if(TextUtils.isEmpty(mobile)){
        	mobileEdit.setText(mPrefs.getMobile());
        }else {
        	mobileEdit.setText(mobile);
		}
        setupAgreement();
    }
}

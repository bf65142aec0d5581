/*
 * Collects a bank card, phone number, real name and ID number, checks them, and submits them in
 * two server steps to verify the user's identity. The selected card tab sets bankType, which
 * decides whether the valid date and CVV2 fields are shown, checked and sent. Choosing a bank
 * starts a bank list request. Its rows are stored in bankList and shown in a popup through a
 * Handler message, and tapping an entry copies that bank's fields into the activity. Commit runs
 * validateInput, then a card check request, then the identity request on a worker thread, whose
 * reply returns through the Handler and triggers a user info refresh.
 */
package com.unicom.wopay.me.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.diy.CompatDatePickerDialog;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.me.adapter.BankCardItem2;
import com.unicom.wopay.me.adapter.BankListAdapter;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.CustomerHttpClient;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.ThreadUtil;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The activity registers itself as the click listener for its views, so every click lands in
 * onClick. The bank fields, the input strings and responseBody are shared state read by the
 * validation and request methods.
 */
@SuppressLint("NewApi")
public class IdentificationActivity extends BaseActivity {

    private static final String TAG = IdentificationActivity.class.getSimpleName();

    private PopupWindow popupWindow;

    private Button backButton;

    private LinearLayout selectBankLayout;

    private TextView a01View;

    private TextView a02View;

    private TextView line1View;

    private TextView line2View;

    private LinearLayout cvv2Layout;

    private LinearLayout validDateLayout;

    private MyEditText cardNoEdit;

    private MyEditText validDateEdit;

    private MyEditText cvv2Edit;

    private MyEditText mobileEdit;

    private MyEditText realNameEdit;

    private MyEditText idNumberEdit;

    private TextView errorTipsView;

    private Button commitButton;

    private MySharedPreferences preferences;

    /**
     * Raw reply of the identity request, written by postIdentification on a worker thread and read
     * by the Handler on message 1. It may also hold the texts error_no_network or
     * error_conn_timeout, which the Handler turns into toasts instead of parsing.
     */
    private String responseBody;

    private ImageView arrowImage;

    private ListView bankListView;

    private BankListAdapter bankAdapter;

    private ImageView bankLogoView;
    private TextView bankNameView;

    // 用户输入数据
    private String cardNo = "";
    private String validDate = "";
    private String cvv2 = "";
    private String realName = "";
    private String idNumber = "";
    private String mobileNumber = "";
    /**
     * These bank fields are filled only from a chosen list entry or a bank choice broadcast, and
     * emptied by resetBankSelection. An empty bankId makes validateInput reject the whole form.
     */
    private String bankId = "";
    private String bankBranch = "";
    private String bankName = "";
    private String bankType = "";
    private String bankCategory = "";
    private String bankAlias;

    // 绑定银行卡列表
    BankCardItem2 selectedBank;
    /**
     * Rebuilt from scratch on each list reply, so positions from the adapter or a broadcast index
     * into the latest list only.
     */
    ArrayList<BankCardItem2> bankList;

    /**
     * Set in onCreate to now plus five years, then moved to each picked date, so the picker
     * reopens where the user left it.
     */
    Calendar calendar;
    /**
     * Created with the activity on the main thread, so the worker thread and the list callback can
     * hand UI work to it. Message 1 reports the identity request and message 2 toggles the bank
     * popup.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    closeLoadingDialog();
                    // 解析返回报文
                    if (responseBody != null && !"".equals(responseBody)) {
                        if ("error_no_network".equals(responseBody)) {
                            showMessage(getString(R.string.wopay_comm_network_not_connected));
                        } else if ("error_conn_timeout".equals(responseBody)) {
                            showMessage(getString(R.string.wopay_comm_server_not_responding));
                        }
                        else {
                            handleIdentificationResult();
                        }
                    }
                    break;

                case 2:
                    // If the popup is already open, a new list reply closes it instead. Otherwise
                    // a new popup is inflated over the current bankList and shown under the bank
                    // row.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
                    } else {
                        showBankPopup();
                        popupWindow.showAsDropDown(selectBankLayout);
                        arrowImage.setImageResource(R.drawable.wopay_arrow_black_bottom);
                    }
                    break;
            }

        }
    };

    private TextWatcher realNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks the whole field after each edit and removes only the last character when the
            // text fails Tools.isRealNameWord, so a rejected character typed at the end is undone.
            // Deleting from the Editable runs the watchers again on the shorter text.
            if (!Tools.isRealNameWord(realNameEdit.getText().toString())) {

                s.delete(s.length() - 1, s.length());

            }
        }
    };

    /**
     * Shared by every input field. It recomputes on each keystroke whether commit is allowed,
     * using the raw field text, which still contains any spaces.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // showMessage skips empty text, so this call shows nothing.
            showMessage("");

            // Commit needs a chosen bank, a card field of at least 19 characters and a phone field
            // of exactly 13 characters. A 12-character phone text, for example, keeps the button
            // disabled.
            if ("A01".equals(bankType)) {
                MyLog.e("credit", "bankname==" + bankName);
                if ("".equals(bankName) || "".equals(cardNoEdit.getText().toString()) || "".equals(mobileEdit.getText().toString()) || mobileEdit.getText().toString().length() != 13 || cardNoEdit.getText().toString().length() < 19) {
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setEnabled(true);
                }
            }

            // Same rule as above, plus a non-empty valid date and a CVV2 field of exactly 3
            // characters.
            if ("A02".equals(bankType)) {
                MyLog.e("credit", "bankname==" + bankName);
                MyLog.e("credit", "cardNoEdt.length==" + cardNoEdit.getText().toString().length());
                MyLog.e("credit", "mobileNumEdt==" + mobileEdit.getText().toString());
                MyLog.e("credit", "realNameEdt==" + realNameEdit.getText().toString());
                MyLog.e("credit", "idNumberEdt==" + idNumberEdit.getText().toString());
                MyLog.e("credit", "validDateEdt==" + validDateEdit.getText().toString());
                MyLog.e("credit", "cvv2Edt.length==" + cvv2Edit.getText().toString().length());

                if ("".equals(bankName) || "".equals(cardNoEdit.getText().toString()) || "".equals(mobileEdit.getText().toString()) || mobileEdit.getText().toString().length() != 13 || cardNoEdit.getText().toString().length() < 19 || "".equals(validDateEdit.getText().toString()) || "".equals(cvv2Edit.getText().toString()) || cvv2Edit.getText().toString().length() != 3) {
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setEnabled(true);
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The calendar keeps the picked day so the next dialog opens on it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Only year and month reach the field; the day is dropped.
            updateValidDate(year, monthOfYear);
        }
    };

    /**
     * Accepts a bank choice made elsewhere, sent as a broadcast carrying a list position. A
     * position outside bankList, or a list that is not loaded yet, is ignored.
     */
    BroadcastReceiver bankChoiceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.unicom.wopay.utils.broadcast.identificationBankListChoice".equals(intent.getAction())) {

                int index = intent.getIntExtra("identification_wopay_bank_position", -1);
                if (bankList == null || index < 0 || index >= bankList.size()) {
                    return;
                }
                BankCardItem2 bankItem = bankList.get(index);
                if (bankItem == null) {
                    return;
                }
                Drawable bankIcon = bankItem.getBankIcon();

                // Copies the entry's fields into the shared bank state but leaves the logo and
                // name views as they were.
                bankName = bankItem.getBankName();
                bankId = bankItem.getBankId();
                bankBranch = bankItem.getBankBranch();
                bankCategory = bankItem.getBankCategory();
                bankType = bankItem.getBankType();
                bankAlias = bankItem.getBankAlias();

                String bankName1 = " " + bankName;

                if (bankIcon != null) {
                    bankIcon.setBounds(0, 0, bankIcon.getMinimumWidth(), bankIcon.getMinimumHeight());
                }

                if (bankName == null) {
                    bankName = "";
                }

                // Here the commit rule requires non-empty name and ID fields instead of the card
                // and phone length checks that inputWatcher uses.
                if ("A01".equals(bankType)) {
                    if ("".equals(bankName) || "".equals(cardNoEdit.getText().toString()) || "".equals(mobileEdit.getText().toString()) || "".equals(realNameEdit.getText().toString()) || "".equals(idNumberEdit.getText().toString())) {
                        commitButton.setEnabled(false);
                    } else {
                        commitButton.setEnabled(true);
                    }
                } else if ("A02".equals(bankType)) {
                    if ("".equals(bankName) || "".equals(cardNoEdit.getText().toString()) || "".equals(mobileEdit.getText().toString()) || "".equals(realNameEdit.getText().toString()) || "".equals(idNumberEdit.getText().toString()) || "".equals(validDateEdit.getText().toString()) || "".equals(cvv2Edit.getText().toString())) {
                        commitButton.setEnabled(false);
                    } else {
                        commitButton.setEnabled(true);
                    }
                }

            }

        }
    };

    //响应点击listview子项得点击事件
    AdapterView.OnItemClickListener bankItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes bankList directly, which lines up with the list rows because
            // showBankPopup builds the adapter over this same list.
            selectedBank = bankList.get(position);
            if (selectedBank != null) {

                try {
                    Drawable bankIcon = selectedBank.getBankIcon();

                    bankLogoView.setVisibility(View.VISIBLE);
                    bankLogoView.setImageDrawable(bankIcon);
                    bankNameView.setText(selectedBank.getBankName());
                    bankName = selectedBank.getBankName();

                    bankId = selectedBank.getBankId();
                    bankBranch = selectedBank.getBankBranch();
                    bankCategory = selectedBank.getBankCategory();
                    bankType = selectedBank.getBankType();
                    bankAlias = selectedBank.getBankAlias();
                    // Applies the same enable rule as inputWatcher, so picking a bank after the
                    // form is filled can enable commit at once.
                    if ("A01".equals(bankType)) {
                        if ("".equals(bankName) || "".equals(cardNoEdit.getText().toString()) || "".equals(mobileEdit.getText().toString()) || mobileEdit.getText().toString().length() != 13 || cardNoEdit.getText().toString().length() < 19) {
                            commitButton.setEnabled(false);
                        } else {
                            commitButton.setEnabled(true);
                        }
                    } else if ("A02".equals(bankType)) {
                        if ("".equals(bankName) || "".equals(cardNoEdit.getText().toString()) || "".equals(mobileEdit.getText().toString()) || mobileEdit.getText().toString().length() != 13 || cardNoEdit.getText().toString().length() < 19 || "".equals(validDateEdit.getText().toString()) || "".equals(cvv2Edit.getText().toString()) || cvv2Edit.getText().toString().length() != 3) {
                            commitButton.setEnabled(false);
                        } else {
                            commitButton.setEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marks only the chosen bank as checked in the list.
                refreshBankChecks();

            }

            // Clearing the reference means the next list reply builds a new popup rather than
            // toggling this one.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }

            arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);

        }
    };

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel: with density 2.0, 3 dp gives 3 * 2.0 + 0.5 = 6.5, which
        // casts to 6 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Wraps a reply string in a pull parser. It returns null if the parser cannot be created or
     * fed, and ResponceXmlAnalyze then receives that null.
     */
    private XmlPullParser parseResponse(String answer) {

        XmlPullParser xmlPullParser = null;

        try {

            //兼容GBK和UTF-8编码的报文
            byte[] utf8 = answer.getBytes();
            String str = new String(utf8);
            // The text is decoded again as UTF-8 unless its declaration names GBK; in the GBK case
            // the default-charset decoding is kept.
            if (str.indexOf("encoding=\"GBK\"") == -1) {
                try {
                    str = new String(utf8, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            xmlPullParser = factory.newPullParser();

            // Every occurrence of the text null or NULL is removed before parsing, including
            // inside element values.
            StringReader sr = new StringReader(str.replaceAll("null", "").replaceAll("NULL", ""));
            xmlPullParser.setInput(sr);
        } catch (XmlPullParserException e) {
            MyLog.e(TAG, "getXmlPullParser error");
        }

        return xmlPullParser;
    }

    private void updateValidDate(int year, int monthOfYear) {

        // Keeps the last two digits of a four-digit year, so 2029 gives 29.
        String yearText = String.valueOf(year).substring(2, 4);

        // The month index is zero-based, so index 2 gives 3, padded to 03. March 2029 is therefore
        // written 0329, month first and then year.
        String monthText = String.valueOf(monthOfYear + 1);
        if (monthText.length() == 1) {
            monthText = "0" + monthText;
        }

        validDateEdit.setText(monthText + yearText);

    }

    /**
     * Turns each reply row into a BankCardItem2 by reading fields by their numeric keys, and loads
     * the logo from the 201102 value. It then asks the Handler to show the popup.
     */
    private void buildBankList(List<HashMap<String, String>> results) {

        bankList = new ArrayList<BankCardItem2>();
        for (int i = 0; i < results.size() - 1; i++) {
            HashMap<String, String> bank = results.get(i);

            BankCardItem2 bankItem = new BankCardItem2();

            bankItem.setBankType(bank.get("201101"));
            bankItem.setBankId(bank.get("201102"));
            bankItem.setBankBranch(bank.get("201104"));
            bankItem.setBankAlias(bank.get("201105"));
            bankItem.setBankName(bank.get("201106"));
            bankItem.setBankCategory(bank.get("201108"));
            bankItem.setBankIcon(BankLogoLoader.getBankLogo(getResources(), bank.get("201102")));

            bankList.add(bankItem);
        }

        // Message 2 opens or closes the popup on the main thread.
        responseHandler.sendEmptyMessage(2);
    }

    private void showMessage(String message) {

        // Null or empty text is ignored, so callers can pass an empty string to show nothing.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }

    }

    /**
     * Reads the fields in order and stops at the first failure with one toast, so the user sees
     * one problem at a time. On success it leaves the cleaned values in cardNo, validDate, cvv2,
     * mobileNumber, realName and idNumber for the requests.
     */
    private boolean validateInput() {

        boolean isReturn = false;

        // With no bank chosen, only this toast is shown and isReturn stays false.
        if (bankId == null || "".equals(bankId)) {
            showMessage(getString(R.string.wopay_me_identification_server_notBankCard));
        } else {
            cardNo = cardNoEdit.getText().toString().trim();
            if (cardNo.length() == 0) {
                showMessage(getString(R.string.wopay_me_identification_check_inputBankCardNo));
                return false;
            } else {
                // Spaces are stripped before the digit and length checks. For example, 1234 5678
                // 9012 3456 counts as 16 digits and passes the 16 to 19 range.
                cardNo = cardNo.replace(" ", "");
                if (!RegExpValidatorUtils.IsNumber(cardNo)) {
                    showMessage(getString(R.string.wopay_me_identification_check_inputSureBankNum));
                    return false;
                } else {
                    if (cardNo.length() < 16 || cardNo.length() > 19) {
                        showMessage(getString(R.string.wopay_me_identification_check_inputSureBankNum));
                        return false;
                    }
                }
            }

            // Valid date and CVV2 are checked only for A02.
            if ("A02".equals(bankType)) {
                validDate = validDateEdit.getText().toString().trim();
                if (validDate.length() == 0) {
                    showMessage(getString(R.string.wopay_me_identification_inputValidDate));
                    return false;
                } else if (validDate.length() < 4) {
                    showMessage(getString(R.string.wopay_me_identification_inputValidDateError));
                    return false;
                } else {

                    // Reads the first two characters as the month, matching the MMYY text from
                    // updateValidDate. For example, 1329 gives 13 and is rejected.
                    int month = Integer.valueOf(validDate.substring(0, 2));

                    if (month > 12) {
                        showMessage(getString(R.string.wopay_me_identification_inputValidDateError));
                        return false;
                    }
                }

                cvv2 = cvv2Edit.getText().toString().trim();
                if (cvv2.length() == 0) {
                    showMessage(getString(R.string.wopay_me_identification_inputCvv2));
                    return false;
                } else if (cvv2.length() < 3) {
                    showMessage(getString(R.string.wopay_me_identification_inputCvv2Error));
                    return false;
                }
            }

            mobileNumber = mobileEdit.getText().toString().trim();
            if (mobileNumber.length() == 0) {
                showMessage(getString(R.string.wopay_me_identification_inputMobileNum));
                return false;
            } else {
                mobileNumber = mobileNumber.replace(" ", "");
                if (!RegExpValidatorUtils.IsMobile(mobileNumber)) {
                    showMessage(getString(R.string.wopay_me_identification_inputSureMobileNum));
                    return false;
                }
            }

            realName = realNameEdit.getText().toString().trim();
            if (realName.length() == 0) {
                showMessage(getString(R.string.wopay_me_identification_inputRealName));
                return false;
            } else {
                // Any non-empty result from getCheckRealName rejects the name.
                if (!"".equals(RegExpValidatorUtils.getCheckRealName(realName))) {
                    showMessage(getString(R.string.wopay_me_identification_inputSureRealName));
                    return false;
                }
            }

            idNumber = idNumberEdit.getText().toString().trim();
            idNumber = idNumber.replace(" ", "");

            if (idNumber.length() == 0) {
                showMessage(getString(R.string.wopay_me_identification_inputIdNumber));
                return false;
            } else {
                // A 15-character ID gets its own message asking for an 18-character ID, before the
                // general format check runs.
                if (idNumber.length() == 15) {
                    showMessage(getString(R.string.wopay_me_identification_inputSure18IdNumber));
                    return false;
                } else if (!RegExpValidatorUtils.IDCardValidate(idNumber)) {
                    showMessage(getString(R.string.wopay_me_identification_inputSureIdNumber));
                    return false;
                } else {
                    //validate id number
                    idNumber = idNumber.toLowerCase();
                    if (!IdcardUtils.validateCard(idNumber)) {

                        showMessage(getString(R.string.wopay_me_identification_inputSureIdNumber));

                        return false;
                    } else {
                        isReturn = true;
                    }
                }
            }

        }

        return isReturn;
    }

    /**
     * Clears the chosen bank and its display. After a card tab switch, validateInput therefore
     * fails until a bank is picked again, and commit stays disabled.
     */
    private void resetBankSelection() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
        }

        arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
        bankLogoView.setVisibility(View.GONE);
        bankLogoView.setImageDrawable(null);

        bankNameView.setText(getString(R.string.wopay_me_identification_bankName_new));

        bankName = ""; //银行名称
        bankId = "";
        bankBranch = "";
        bankCategory = "";
        bankType = "";
        bankAlias = "";

        commitButton.setEnabled(false);

    }

    ;

    /**
     * 请求银行列表数据
     */
    private void requestBankList() {

        // Sends the logged-in user number and the current bankType with the request.
        String mobileNumber = preferences.getUserNumber();

        showLoadingDialog();

        String url = RequestUrlBuild.getUrl_XY10(this);
        String xml = RequestXmlBuild.getXML_XY10(this, mobileNumber, "0", "2|3", bankType, "");

        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();

                // Success requires result code 0 and at least one row. A non-zero code shows the
                // server's reason when there is one, otherwise a generic error.
                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
                if (responceXmlBean == null) {
                    IdentificationActivity.this.showToast(getString(R.string.wopay_comm_server_not_responding));
                } else {
                    if (!responceXmlBean.getResultcode().equals("0")) {
                        String message = getString(R.string.wopay_comm_server_request_error);
                        if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                            message = responceXmlBean.getReason();
                        }
                        showMessage(message);
                    } else {
                        if (responceXmlBean.getResults() == null || responceXmlBean.getResults().size() == 0) {
                            IdentificationActivity.this.showToast(getString(R.string.wopay_comm_server_not_data));
                        } else {
                            buildBankList(responceXmlBean.getResults());
                        }
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // Volley errors are told apart by their class name, such as TimeoutError, and
                // mapped to a user message through HttpState.
                String errorCode = error.getClass().getSimpleName();
                String message = HttpState.getHttpStateMap().get(errorCode);
                IdentificationActivity.this.showToast(message);

            }
        });

        // Tagging with TAG groups this activity's requests in the shared queue.
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
    }

    ;

    /**
     * 提交卡号和银行信息，成功后发起身份认证
     */
    private void submitIdentification() {

        // First submission step: sends the card number and bank id. Only status 1 in the first row
        // leads on to the identity request; any other status shows the first row's 201102 text.
        showLoadingDialog();

        String url = RequestUrlBuild.getUrl_XY11(this);
        String xml = RequestXmlBuild.getXML_XY11(this, cardNo, bankId, "-1");

        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();

                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);
                if (responceXmlBean == null) {
                    IdentificationActivity.this.showToast(getString(R.string.wopay_comm_server_not_responding));
                } else {
                    if (!responceXmlBean.getResultcode().equals("0")) {
                        String message = getString(R.string.wopay_comm_server_request_error);
                        if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                            message = responceXmlBean.getReason();
                        }
                        showMessage(message);
                    } else {
                        if (responceXmlBean.getResults() == null || responceXmlBean.getResults().size() == 0) {
                            IdentificationActivity.this.showToast(getString(R.string.wopay_comm_server_not_data));
                        } else {
                            String status = responceXmlBean.getResults().get(0).get("201101");
                            if ("1".equals(status)) {

                                // The identity request runs on a worker thread, and the loading
                                // dialog it opens stays up until the Handler gets message 1.
                                submitInBackground();

                            } else {
                                String bankErrorMsg = responceXmlBean.getResults().get(0).get("201102");
                                showMessage(bankErrorMsg);
                            }
                        }
                    }
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                closeLoadingDialog();

                String errorCode = error.getClass().getSimpleName();
                String message = HttpState.getHttpStateMap().get(errorCode);
                IdentificationActivity.this.showToast(message);

            }
        });

        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
    }

    ;

    /**
     * Shows the loading dialog on the calling main thread, then runs postIdentification on the
     * shared executor because that call blocks until the reply arrives.
     */
    private void submitInBackground() {

        //开启新线程
        showLoadingDialog();
        ThreadUtil.getExecutorService().execute(new Runnable() {

            @Override
            public void run() {
                postIdentification();
            }
        });

    }

    /**
     * 提交身份认证请求
     */
    private void postIdentification() {

        // Runs on the executor thread, so it only builds the request and stores the reply; all UI
        // work waits for the Handler.
        String userNumber = preferences.getUserNumber();

        String url = RequestUrlBuild.getUrl_XY09(this);

        // For A01 the valid date and CVV2 are sent empty; for A02 they are read again from the
        // fields.
        if ("A01".equals(bankType)) {
            cvv2 = "";
            validDate = "";
        }

        if ("A02".equals(bankType)) {
            cvv2 = cvv2Edit.getText().toString().trim();
            validDate = validDateEdit.getText().toString().trim();
        }

        // The name is Base64-encoded into the request after this replacement, so the encoded text
        // always carries the middle dot.
        realName = realName.replace("•", "·");// 将•替换为间隔号·

        String xml = RequestXmlBuild.getXML_XY09(this, Base64Coder.encodeString(realName), userNumber, cardNo, mobileNumber, idNumber, bankCategory, bankType, validDate, cvv2, bankBranch, "");

        // Blocks until the reply or a failure text arrives. The result replaces responseBody
        // before message 1 is sent, so the Handler reads this call's outcome.
        responseBody = CustomerHttpClient.post(IdentificationActivity.this, url, xml);

        responseHandler.sendEmptyMessage(1);
    }

    ;

    /**
     * 处理身份认证返回结果
     */
    private void handleIdentificationResult() {

        // The blocking client returns a plain string, so it is parsed here, unlike the Volley
        // replies, which arrive already as parsers.
        XmlPullParser xmlPullparser = parseResponse(responseBody);
        ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(xmlPullparser);
        if (responceXmlBean == null) {

            showToast(getString(R.string.wopay_comm_server_not_responding));

        } else {

            if (!responceXmlBean.getResultcode().equals("0")) {
                String message = getString(R.string.wopay_comm_server_request_error);
                if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                    message = responceXmlBean.getReason();
                }
                showMessage(message);
            } else {
                if (responceXmlBean.getResults() == null || responceXmlBean.getResults().size() == 0) {
                    showToast(getString(R.string.wopay_comm_server_not_data));
                } else {
                    String status = responceXmlBean.getResults().get(0).get("201101");
                    String message2 = responceXmlBean.getResults().get(0).get("201102");

                    // Status 1 means success: the user is told, a refresh broadcast goes out at
                    // once, and queryUserInfo then reloads the stored user info and broadcasts
                    // again.
                    if ("1".equals(status)) {
                        showToast(getString(R.string.wopay_me_identification_ok));

                        // 发送广播刷新用户身份认证状态
                        notifyUserInfoRefresh();
                        IdentificationActivity.this.queryUserInfo();
                    } else {
                        showMessage(message2);
                    }
                }
            }
        }

    }

    /**
     * 身份认证完成后，为了刷新首页用户认证状态，发送一条刷新广播
     */
    private void notifyUserInfoRefresh() {

        MyBroadcast.sendRefreshUserInfoBroadcast(this);

    }

    /**
     * 请求服务器更新本地用户信息后，再发广播刷新界面
     */

    private void queryUserInfo() {
        // Uses the stored mobile number, not the user number that the other requests send.
        String userNumber = preferences.getMobile();

        showLoadingDialog();

        String url = RequestUrlBuild.getUrl_CX05(this);
        String xml = RequestXmlBuild.getXML_CX05(this, "2", userNumber);

        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, xml, new Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();

                ResponceXmlBean responceXmlBean = ResponceXmlAnalyze.analyzeXml(response);

                if (responceXmlBean == null) {
                    showToast(getString(R.string.wopay_comm_server_not_responding));
                } else {
                    if (!responceXmlBean.getResultcode().equals("0")) {
                        String message = getString(R.string.wopay_comm_server_request_error);
                        if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                            message = responceXmlBean.getReason();
                        }
                        showMessage(message);
                    } else {
                        if (responceXmlBean.getResults() == null || responceXmlBean.getResults().size() == 0) {
                            showToast(getString(R.string.wopay_comm_server_not_data));
                        } else {
                            // Keys 201102 and 201107 default to empty strings when absent. The
                            // stored ID number comes from the validated idNumber, not from the
                            // reply.
                            HashMap<String, String> results = responceXmlBean.getResults().get(0);
                            String idCardNum = results.containsKey("201102") ? results.get("201102") : "";
                            String identityNum = results.containsKey("201107") ? results.get("201107") : "";

                            UserInfo myUserInfo = preferences.getUserInfo();
                            myUserInfo.setAuthStatus(identityNum);
                            myUserInfo.setIdCardNum(idCardNum);
                            myUserInfo.setIdNumber(idNumber);
                            // The info is saved before the broadcast, so receivers read the
                            // updated values.
                            preferences.setUserInfo(myUserInfo);

                            notifyUserInfoRefresh();
                        }
                    }
                }
            }
        },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String errorCode = error.getClass().getSimpleName();
                        String message = HttpState.getHttpStateMap().get(errorCode);
                        showToast(message);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);

    }

    /**
     * Registered in onCreate and removed in onDestroy, so the receiver lives exactly as long as
     * the activity.
     */
    private void registerBankReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.unicom.wopay.utils.broadcast.identificationBankListChoice");
        this.registerReceiver(bankChoiceReceiver, intentFilter);
    }

    private void unregisterBankReceiver() {

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // Any exception here is ignored so that onDestroy always reaches super.
        try {
            this.unregisterReceiver(bankChoiceReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a new popup over the current bankList each time. It is called from the Handler just
     * before showAsDropDown, so bankList is already filled when the adapter is created.
     */
    public void showBankPopup() {

        View view = getLayoutInflater().inflate(R.layout.bank_card_popupwindow, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        // A touch that reaches the popup's root view dismisses the popup and clears the reference.
        // Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        bankListView = (ListView) view.findViewById(R.id.bank_card_listview);
        bankAdapter = new BankListAdapter(this, bankList);
        bankListView.setAdapter(bankAdapter);

        //监听popWindow弹出框 的关闭事件，关闭popWindow弹出框时箭头恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Every way of closing the popup, including this listener, resets the arrow to point
            // right.
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
            }
        });

        //响应点击listview子项得点击事件
        bankListView.setOnItemClickListener(this.bankItemClickListener);
    }

    /**
     * Hides the day column of a DatePicker through reflection, leaving month and year. The field
     * names it looks up depend on the SDK level; if a lookup fails, the exception is printed and
     * the picker keeps its day column.
     */
    public void hideDayPicker(DatePicker mDatePicker) {
        Class<?> mDatePickerClass = mDatePicker.getClass();
        try {
            Field dayField;
            Field monthField;
            Field yearField;
            if (Build.VERSION.SDK_INT >= 14) {
                dayField = mDatePickerClass.getDeclaredField("mDaySpinner");
                monthField = mDatePickerClass.getDeclaredField("mMonthSpinner");
                yearField = mDatePickerClass.getDeclaredField("mYearSpinner");
            } else {
                dayField = mDatePickerClass.getDeclaredField("mDayPicker");
                monthField = mDatePickerClass.getDeclaredField("mMonthPicker");
                yearField = mDatePickerClass.getDeclaredField("mYearPicker");
            }

            dayField.setAccessible(true);
            monthField.setAccessible(true);
            yearField.setAccessible(true);

            View dayPickerView = (View) dayField.get(mDatePicker);
            View monthPickerView = (View) monthField.get(mDatePicker);
            View yearPickerView = (View) yearField.get(mDatePicker);

            dayPickerView.setVisibility(View.GONE);
            monthPickerView.setVisibility(View.VISIBLE);
            yearPickerView.setVisibility(View.VISIBLE);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets checked to 1 on every entry whose bankId equals the selected one and 0 on the rest,
     * then redraws. bankAdapter is set by showBankPopup, which runs before any item can be tapped.
     */
    public void refreshBankChecks() {

        if (selectedBank != null) {
            for (int i = 0; i < bankList.size(); i++) {
                BankCardItem2 bankitem = bankList.get(i);
                if (bankitem.getBankId().equals(selectedBank.getBankId())) {
                    bankitem.setChecked(1);
                } else {
                    bankitem.setChecked(0);
                }
            }
        }

        bankAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.wopay_me_identification);
        super.onCreate(savedInstanceState);

        preferences = new MySharedPreferences(this);

        backButton = (Button) findViewById(R.id.wopay_me_identification_backBtn);
        a01View = (TextView) findViewById(R.id.wopay_me_identification_a01Edt);
        a02View = (TextView) findViewById(R.id.wopay_me_identification_a02Edt);
        line1View = (TextView) findViewById(R.id.wopay_me_identification_line1);
        line2View = (TextView) findViewById(R.id.wopay_me_identification_line2);

        selectBankLayout = (LinearLayout) findViewById(R.id.select_bank_card);
        selectBankLayout.setOnClickListener(this);
        arrowImage = (ImageView) findViewById(R.id.wopay_arrow_black);
        bankLogoView = (ImageView) findViewById(R.id.bank_log);
        bankNameView = (TextView) findViewById(R.id.bank_name);

        validDateLayout = (LinearLayout) findViewById(R.id.wopay_me_identification_validDateEdt_layout);
        cvv2Layout = (LinearLayout) findViewById(R.id.wopay_me_identification_cvv2Edt_layout);

        cardNoEdit = (MyEditText) findViewById(R.id.wopay_me_identification_cardNoEdt);
        cardNoEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        cardNoEdit.setRule(3);
        validDateEdit = (MyEditText) findViewById(R.id.wopay_me_identification_validDateEdt);
        validDateEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // The valid date field never takes keyboard focus, so a tap goes to onClick, which opens
        // the date picker.
        if (validDateEdit instanceof EditText) {
            ((EditText) validDateEdit).setCursorVisible(false);
            ((EditText) validDateEdit).setFocusable(false);
            ((EditText) validDateEdit).setFocusableInTouchMode(false);
        }
        cvv2Edit = (MyEditText) findViewById(R.id.wopay_me_identification_cvv2Edt);
        cvv2Edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mobileEdit = (MyEditText) findViewById(R.id.wopay_me_identification_mobileNumEdt);
        mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mobileEdit.setRule(1);
        realNameEdit = (MyEditText) findViewById(R.id.wopay_me_identification_realNameEdt);
        realNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        idNumberEdit = (MyEditText) findViewById(R.id.wopay_me_identification_idNumberEdt);
        idNumberEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        idNumberEdit.setRule(2);
        commitButton = (Button) findViewById(R.id.wopay_me_identification_commitBtn);
        errorTipsView = (TextView) findViewById(R.id.wopay_me_identification_errorTipsTV);

        cardNoEdit.addTextChangedListener(inputWatcher);
        validDateEdit.addTextChangedListener(inputWatcher);
        cvv2Edit.addTextChangedListener(inputWatcher);
        mobileEdit.addTextChangedListener(inputWatcher);
        realNameEdit.addTextChangedListener(inputWatcher);
        // inputWatcher is added first, so the enable check runs before realNameWatcher removes a
        // rejected character.
        realNameEdit.addTextChangedListener(realNameWatcher);
        idNumberEdit.addTextChangedListener(inputWatcher);

        backButton.setOnClickListener(this);
        a01View.setOnClickListener(this);
        a02View.setOnClickListener(this);
        validDateEdit.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        registerBankReceiver();

        // Five years ahead is the date the picker first shows.
        calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(Calendar.YEAR, 5);

        // The form starts on A01, so the date and CVV2 checks stay off until the A02 tab is
        // chosen.
        bankType = "A01";
        commitButton.setEnabled(false);
        mobileEdit.setText(preferences.getMobile());

        UserInfo mUserInfo = preferences.getUserInfo();
        if (mUserInfo.getRealName() != null && !"".equals(mUserInfo.getRealName())) {
            realNameEdit.setText(mUserInfo.getRealName());
        }

        if (mUserInfo.getIdNumber() != null && !"".equals(mUserInfo.getIdNumber())) {
            idNumberEdit.setText(mUserInfo.getIdNumber());
        }

        if ("2".equals(mUserInfo.getAuthStatus())) {//认证状态为2时，姓名和证件号不允许修改
            realNameEdit.setReadOnly(true);
            idNumberEdit.setReadOnly(true);
        }

        mobileEdit.requestFocus();
        // The second focus request wins, so the card field ends up focused.
        cardNoEdit.requestFocus();

        // The intent extras are applied after the stored profile, so they replace any name and ID
        // loaded above.
        realNameEdit.setText(getIntent().getStringExtra("realname"));
        idNumberEdit.setText(getIntent().getStringExtra("realid"));
        validDateEdit.setClearDrawableVisible(false);
        cvv2Edit.setClearDrawableVisible(false);
        mobileEdit.setClearDrawableVisible(false);

    }

    ;

    @Override
    protected void onDestroy() {
        unregisterBankReceiver();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        // Shows nothing, because showMessage skips empty text.
        showMessage("");
        ViewGroup.LayoutParams lp_line1 = line1View.getLayoutParams();
        ViewGroup.LayoutParams lp_line2 = line2View.getLayoutParams();

        // The checks below are separate ifs, but each view id matches at most one branch.
        if (v.getId() == R.id.wopay_me_identification_backBtn) {// 返回

            finish();
        }

        if (v.getId() == R.id.wopay_me_identification_selectBankBtn) {// 弹出银行列表
            if (AndroidTools.isNetworkConnected(IdentificationActivity.this)) {
                requestBankList();
            } else {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            }
        }

        if (v.getId() == R.id.wopay_me_identification_validDateEdt) {// 有效期

            // Below SDK 11 the platform dialog is used with its day column hidden; newer levels
            // use CompatDatePickerDialog. Both start at the calendar's date and report to
            // dateSetListener.
            if (Build.VERSION.SDK_INT < 11) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                hideDayPicker(datePickerDialog.getDatePicker());
                datePickerDialog.show();
            } else {
                new CompatDatePickerDialog(this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        }

        if (v.getId() == R.id.wopay_me_identification_a01Edt) {// 借记卡
            // Thickens the first tab underline to 3 dp and thins the second to 1 dp to mark this
            // tab as selected.
            lp_line1.height = IdentificationActivity.dpToPx(this, 3);
            line1View.setLayoutParams(lp_line1);
            lp_line2.height = IdentificationActivity.dpToPx(this, 1);
            line2View.setLayoutParams(lp_line2);
            // Resetting before setting bankType means a bank chosen under the other card type is
            // never submitted with this one.
            resetBankSelection();// 切换卡类型时清空已选择的银行

            bankType = "A01";
            validDateEdit.setVisibility(View.GONE);
            cvv2Edit.setVisibility(View.GONE);
            validDateLayout.setVisibility(View.GONE);
            cvv2Layout.setVisibility(View.GONE);

        }

        if (v.getId() == R.id.wopay_me_identification_a02Edt) {// 信用卡

            lp_line1.height = IdentificationActivity.dpToPx(this, 1);
            line1View.setLayoutParams(lp_line1);
            lp_line2.height = IdentificationActivity.dpToPx(this, 3);
            line2View.setLayoutParams(lp_line2);
            resetBankSelection();// 切换卡类型时清空已选择的银行

            bankType = "A02";
            validDateEdit.setVisibility(View.VISIBLE);
            cvv2Edit.setVisibility(View.VISIBLE);
            validDateLayout.setVisibility(View.VISIBLE);
            cvv2Layout.setVisibility(View.VISIBLE);

        }

        if (v.getId() == R.id.wopay_me_identification_commitBtn) {// 提交认证

            // Taps in quick succession are dropped, so only one submission starts.
            if (ContinuationClickUtils.isFastDoubleClick()) {
                return;
            }

            // Only a fully valid form reaches the card check request; every failure has already
            // shown its toast.
            if (validateInput()) {
                submitIdentification();
            }

        }

        // Works like the select bank button: the list is requested only when a network is
        // connected, and the popup opens when the reply arrives.
        if (v.getId() == R.id.select_bank_card) {
            if (AndroidTools.isNetworkConnected(IdentificationActivity.this)) {
                requestBankList();
            } else {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            }
        }
    }
}

/*
 * Collects a real name, an ID number and a bank card number, validates them, and then makes two
 * chained server calls before opening the card-binding screen. On submit, validateInputs runs
 * first, then queryBankCardInfo (KBB01) looks up the card and stores its type, bank id, logo and
 * name. Unless the card type is "A02", it then calls loadBankList(false) (CXB07), which matches
 * the bank against the supported list and posts message 1 to messageHandler; the handler packs
 * everything into a FinanceBankInfo and a Bundle and starts FoundationBankCardBindActivity. The
 * limit-description button calls loadBankList(true) instead, which sends the same list to
 * FinanceProductLimitedDescActivity. Shared mutable fields carry the state between these
 * callbacks, so bankId must be filled by queryBankCardInfo before loadBankList(false) matches it.
 * Two text watchers filter the name and enable the submit button according to the user's
 * realNameState.
 */
package com.unicom.wopay.finance.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.base.dialog.TipDialog;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 添加银行卡Activity
 */
@SuppressLint("NewApi")
public class FoundationAddBankCardActivity extends BaseActivity {

    //请求标识
    private static final String LOG_TAG = FoundationAddBankCardActivity.class.getSimpleName();

    private Button backButton;
    private Button submitButton;
    private Button limitedDescButton;

    /**
     * mobileNumEdit holds the bank card number, not a phone number: it uses input rule 3, and both
     * validateInputs and inputWatcher read it into cardNo.
     */
    private MyEditText realNameEdit;
    private MyEditText idNumberEdit;
    private MyEditText mobileNumEdit;

    private TextView titleView;
    private View dividerLine;

    // 真实姓名
    private String realName;
    //银行ID
    private String bankId;
    //签约手机号
    private String phoneNum;
    // 身份证号码
    private String idNumber = null;
    // 银行卡号
    private String cardNo;
    // 银行名称
    private String bankName;
    //产品标识
    private String bankProductId;

    /**
     * Comes from the optional "title" extra in onCreate, is shown in the heading, and is forwarded
     * to the binding screen when it is non-empty.
     */
    private String title;
    // 绑定的银行卡账号
    private String bankAccountNo;
    // 银行卡卡类
    private String cardType;
    // 绑定银行卡类型
    private String accountType;


    //限额介绍顺序标志
    private boolean openLimitedDesc;
    //限定额度
    private String limitedAmount;
    //银行logo
    private String bankLogo;

    /**
     * Refilled on every successful CXB07 response; it is matched against bankId, or serialized as
     * "banks" for the limit-description screen.
     */
    ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();

    // 添加绑定的银行卡
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what value 1 does anything; loadBankList posts it after the supported-bank
            // match has set bankProductId, bankId and limitedAmount, so those fields are final by
            // the time this runs.
            switch (msg.what) {
                // 跳转到银行卡绑定页面
                case 1:
                    // Builds the same card data twice for the next screen: as a Serializable
                    // FinanceBankInfo under "bank" and as loose strings in a Bundle under
                    // "bundle".
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    FinanceBankInfo bank = new FinanceBankInfo();
                    bank.cardNo = cardNo;
                    bank.bankAccountNo = bankAccountNo;
                    bank.bankLogo = bankName;
                    bank.bankName = bankLogo;
                    bank.bankId = bankId;
                    bank.bankNolimit = limitedAmount;
                    bank.bankProductId = bankProductId;
                    bank.realName = realNameEdit.getText().toString();
                    // Uses the typed ID with all spaces removed, but falls back to the profile's
                    // stored ID when the field is blank. The field can be blank when it is hidden
                    // for realNameState "2" and the profile had no ID to prefill.
                    bank.identityNo = (TextUtils.isEmpty(idNumberEdit.getText().toString().replace(" ", "")))?
                            mPrefs.getUserInfo().getIdNumber():idNumberEdit.getText().toString().replace(" ", "");
                    bank.phoneNum = phoneNum;

                    bundle.putString("cardNo", cardNo);
                    bundle.putString("bankNumber", bankAccountNo);
                    bundle.putString("bankLogo", bankName);
                    bundle.putString("cardType", cardType);
                    bundle.putString("bankName", bankLogo);
                    bundle.putString("bankCode", bankId);
                    bundle.putString("identifyId", idNumberEdit.getText().toString().replace(" ", ""));
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("bank",bank);
                    if (!TextUtils.isEmpty("goback")) {
                        intent.putExtra("goback", goBackTarget);
                    }
                    intent.setClass(FoundationAddBankCardActivity.this,
                            FoundationBankCardBindActivity.class);
                    if (!TextUtils.isEmpty(title)) {
                        intent.putExtra("title", title);
                    }
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts as an empty string and is sent to the binding screen under the "goback" extra.
     */
    String goBackTarget = "";

    /**
     * @param text 要显示的文本
     * @Description: Toast文本提示
     */
    private void toastMessage(String text) {
        showToast(text);
    }

    /**
     * @param showProgressFlag 是否显示弹出框，同时决定是否打开限额说明页
     * @Description: 加载银行卡支持信息(限额说明或银行支持)
     */
    private void loadBankList(boolean showProgressFlag) {
        // A true flag means the user pressed the limit button. A false flag comes from
        // queryBankCardInfo, which has already closed its own dialog, so this second request runs
        // without a dialog.
        if (showProgressFlag) {
            showLoadingDialog();
        }
        // Kept in a field because the asynchronous response reads it to choose between binding the
        // card and opening the limit-description page.
        this.openLimitedDesc = showProgressFlag;
        String url = RequestUrlBuild.GetURL_CXB07(this);
        String data = RequestXmlBuild.GetXML_CXB07(this);
        XMLHttpClient client = new XMLHttpClient(FoundationAddBankCardActivity.this, Request.Method.POST, url, data,
                new Response.Listener() {
                    // 服务器响应成功，回调该方法，该方法中参数response就是服务器返回的数据。
                    public void onResponse(Object response) {
                        XmlPullParser response1 = (XmlPullParser) response;
                        // The dialog is closed before any parsing, so every outcome of the
                        // response leaves it dismissed.
                        closeLoadingDialog();
                        ResponceXmlBean resp = ResponceXmlAnalyze
                                .analyzeXml3(response1);
                        // A null bean means the XML could not be analysed, and the generic
                        // server-busy text is shown.
                        if (resp == null) {
                            toastMessage(getResources().getString(
                                    R.string.wopay_finance_server_is_too_busy));
                        } else if (!TextUtils.isEmpty(resp.getResultcode())
                                && resp.getResultcode().equals("0")) {
                            if (resp.getResults() != null
                                    && resp.getResults().size() > 0) {
                                // Cleared first so that repeated loads, such as pressing the limit
                                // button twice, do not append duplicate banks.
                                bankList.clear();
                                for (int i = 0; i < resp.getResults().size(); i++) {
                                    HashMap<String, String> map = resp
                                            .getResults().get(i);
                                    FinanceBankInfo info = new FinanceBankInfo();
                                    // Each result row is a map keyed by the response's field
                                    // codes. The values under 201109 and 201110 pass through
                                    // AmountFormatter before they are stored.
                                    info.bankCode = map.get("201101");
                                    info.bankId = map.get("201102");
                                    info.bankLogo = map.get("201103");
                                    info.bankName = map.get("201104");
                                    info.cardType = map.get("201105");
                                    info.bankProductId = map.get("201106");
                                    info.bankProductDesc = map.get("201107");
                                    info.limitedAmount = AmountFormatter.format(map.get("201109"));
                                    info.limitDayLimit = AmountFormatter.format(map.get("201110"));
                                    bankList.add(info);
                                }
                                if (!openLimitedDesc) {
                                    // A flag so that a bank missing from the list can be marked
                                    // after the scan.
                                    boolean isContainBankId = false;
                                    // Linear scan for the entry whose bankId equals the bankId
                                    // that KBB01 returned; the first match wins. Note that bankId
                                    // is then overwritten with that entry's bankCode. For example,
                                    // a KBB01 bankId of X that matches an entry with bankCode Y
                                    // leaves bankId equal to Y, and that entry's product id and
                                    // limit are copied.
                                    for (int i = 0; i < bankList.size(); i++) {
                                        if (bankList.get(i).bankId
                                                .equals(bankId)) {
                                            // 合作银行(是)
                                            bankProductId = bankList.get(i).bankProductId;
                                            phoneNum = bankList.get(i).phoneNum;
                                            bankId = bankList.get(i).bankCode;
                                            limitedAmount = bankList.get(i).limitedAmount;
                                            isContainBankId = true;
                                            break;
                                        }
                                    }
                                    //合作银行(否)
                                    if (!isContainBankId) {
                                        // A bank that is not in the supported list is sent on with
                                        // bankId "0".
                                        bankId = "0";
                                    }
                                    // Binding continues through messageHandler case 1, which reads
                                    // the fields set just above.
                                    messageHandler.sendEmptyMessage(1);
                                } else {
                                    // Limit-button path: the whole list goes to the description
                                    // screen, and the card fields are left as they are.
                                    Intent intent = new Intent(FoundationAddBankCardActivity.this,
                                            FinanceProductLimitedDescActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("banks", bankList);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else {
                                // The result code was "0" but there are no rows: the server's
                                // reason is shown if one exists, otherwise the server-busy text.
                                String messagestr = getResources().getString(
                                        R.string.wopay_finance_server_is_too_busy);
                                if (!TextUtils.isEmpty(resp.getReason())) {
                                    messagestr = resp.getReason();
                                }
                                toastMessage(messagestr);
                            }
                        } else {
                            // A missing or non-"0" result code is handled the same way: the reason
                            // if there is one, otherwise the server-busy text.
                            String messagestr = getResources().getString(
                                    R.string.wopay_finance_server_is_too_busy);
                            if (!TextUtils.isEmpty(resp.getReason())) {
                                messagestr = resp.getReason();
                            }
                            toastMessage(messagestr);
                        }
                    }
                }, new Response.ErrorListener() {

            // 服务器响应异常的回调方法。
            public void onErrorResponse(VolleyError error) {

                // 关闭加载动画
                closeLoadingDialog();
                // The simple class name of the Volley error is the key into HttpState's map of
                // user-facing messages.
                String state = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(LOG_TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });

        // Queued on the application-wide Volley queue under LOG_TAG.
        MyApplication.getInstance().addToRequestQueue(client, LOG_TAG);// 加入全局请求队列
    }

    /**
     * @Description: 根据银行卡号获取银行卡信息
     */
    private void queryBankCardInfo() {
        // This dialog is closed separately in every branch of both callbacks below, including the
        // branch that goes on to loadBankList.
        showLoadingDialog();

        String url = RequestUrlBuild.GetURL_KBB01(this);
        // Sends the card number that validateInputs cleaned, together with the current fund code
        // from preferences.
        String data = RequestXmlBuild.GetXML_KBB01(this, cardNo, mPrefs.getCurrFundCode());
        XMLHttpClient client = new XMLHttpClient(FoundationAddBankCardActivity.this, Request.Method.POST, url, data,
                new Response.Listener() {
                    // 服务器响应成功，回调该方法，该方法中参数response就是服务器返回的数据。
                    public void onResponse(Object response) {
                        XmlPullParser response1 = (XmlPullParser) response;
                        // This response is parsed with analyzeXml2, while the bank list uses
                        // analyzeXml3.
                        ResponceXmlBean resp = ResponceXmlAnalyze.analyzeXml2(response1);

                        if (resp == null) {
                            closeLoadingDialog();
                            toastMessage(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                        } else if (!TextUtils.isEmpty(resp.getResultcode()) && resp.getResultcode().equals("0")) {
                            if (resp.getResults() != null && resp.getResults().size() > 0) {
                                closeLoadingDialog();
                                // Only the first result row is used. Its values go into shared
                                // fields that loadBankList and messageHandler read later.
                                HashMap<String, String> map = resp.getResults().get(0);
                                cardType = map.get("201101");
                                bankId = map.get("201102");
                                bankLogo = map.get("201103");
                                bankName = map.get("201104");
                                AmountFormatter.format(map.get("201105"));
                                // Card type "A02" stops the flow with a message that only debit
                                // cards can be signed up.
                                if (cardType.equals("A02")) {
                                    toastMessage("只支持借记卡快捷签约");
                                } else {
                                    bankList.clear();
                                    // false makes the list response bind this card rather than
                                    // open the limit page.
                                    loadBankList(false);
                                }
                            } else {
                                closeLoadingDialog();
                                String messagestr = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                                if (!TextUtils.isEmpty(resp.getReason())) {
                                    messagestr = resp.getReason();
                                }
                                toastMessage(messagestr);
                            }
                        } else {
                            closeLoadingDialog();
                            String messagestr = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            if (!TextUtils.isEmpty(resp.getReason())) {
                                messagestr = resp.getReason();
                            }
                            toastMessage(messagestr);
                        }
                    }
                }, new Response.ErrorListener() {

            // 服务器响应异常的回调方法。
            public void onErrorResponse(VolleyError error) {
                // 关闭加载动画
                closeLoadingDialog();
                String state = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(LOG_TAG, "state:" + state + "===errorMsg:" + errorMsg);
                toastMessage(errorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(client, LOG_TAG);// 加入全局请求队列
    }

    /**
     * @Description: 输入信息验证
     */
    private boolean validateInputs() {
        // Every failed check returns this false value after showing a toast; it becomes true only
        // once all checks pass.
        boolean result = false;
        // 姓名验证
        realName = realNameEdit.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces counts as empty.
        if (realName.length() == 0) {
            toastMessage(getString(R.string.wopay_me_bankcard_join_inputRealName));
            return result;
        } else {
            realName = realName.replace(" ", "");// 去除空格符
            // Any non-empty string returned by getCheckRealName is treated as a rejection.
            String validateResult = RegExpValidatorUtils.getCheckRealName(realName);
            if (!"".equals(validateResult)) {
                toastMessage(getString(R.string.wopay_me_bankcard_join_inputRealSureName));
                return result;
            }
        }
        //未实名制用户必须输入身份证信息
        UserInfo u = mPrefs.getUserInfo();
        // Only realNameState "1" takes this branch, because the first test adds nothing once the
        // second one holds. In this branch the ID is only read and stripped of spaces, with no
        // checks. Every other state, including "0" and null, runs the full ID validation below.
        if((!"0".equals(mPrefs.getUserInfo().getRealNameState())) && "1".equals(u.getRealNameState())){
            idNumber = idNumberEdit.getText().toString().trim();
            idNumber = idNumber.replace(" ", "");
        }else{
            // 身份证号码验证

            idNumber = idNumberEdit.getText().toString().trim();
            idNumber = idNumber.replace(" ", "");
            MyLog.e("check........", "idNumber.length===" + idNumber.length());
            if (idNumber.length() == 0) {
                toastMessage(getString(R.string.wopay_me_bankcard_join_inputIdNumber));
                return result;
            }

            // A 15-character ID is rejected with a prompt to enter the 18-digit form, before the
            // regex check runs.
            if (idNumber.length() == 15) {
                toastMessage(getString(R.string.wopay_me_bankcard_join_inputSure18IdNumber));
                return result;
            }

            if (!RegExpValidatorUtils.IDCardValidate(idNumber)) {
                toastMessage(getString(R.string.wopay_me_bankcard_join_inputSureIdNumber));
                return result;
            }
            // Lowercasing makes a trailing X check character reach validateCard as x, and idNumber
            // keeps this lowercase form.
            idNumber = idNumber.toLowerCase();
            if (!IdcardUtils.validateCard(idNumber)) {
                toastMessage(getString(R.string.wopay_me_bankcard_join_inputSureIdNumber));
                return result;
            }
        }


        // 银行卡号验证
        cardNo = mobileNumEdit.getText().toString().trim();
        // Worked example: "6222 0000 0000 0000" is trimmed, loses its inner spaces and becomes 16
        // digits, so it passes both the digits-only check and the 16 to 19 length check below.
        if (cardNo.length() == 0) {
            toastMessage(getString(R.string.wopay_me_bankcard_check_inputBankCardNo));
            return result;
        } else {
            cardNo = cardNo.replace(" ", "");// 去除空格符
            if (!RegExpValidatorUtils.IsNumber(cardNo)) {
                toastMessage(getString(R.string.wopay_me_bankcard_check_inputNum));
                return result;
            } else if (cardNo.length() < 16 || cardNo.length() > 19) {
                toastMessage(getString(R.string.wopay_me_bankcard_check_inputLength));
                return result;
            }
        }
        result = true;
        return result;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored, so one tap cannot start duplicate requests.
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        // Hides the soft keyboard for the clicked view before any action.
        AndroidTools.keyBoxGone(this, v);


        getIntent();

        // The back button only closes the screen; the limit button loads the bank list with a
        // dialog and opens the description page.
        if (v.getId() == R.id.wopay_bankcard_join_backBtn) {
            // 返回按钮
            finish();
        } else if (v.getId() == R.id.wopay_finance_limited_desc) {
            loadBankList(true);
        }

        if (v.getId() == R.id.wopay_bankcard_join_submitBtn) {

            // After validateInputs, network state is checked before any request is queued.
            if (validateInputs()) {// 输入验证正确
                // 判断网络是否可用
                if (!AndroidTools.isNetworkConnected(this)) {
                    showToast(getString(R.string.wopay_comm_network_not_connected));
                } else if (TextUtils.isEmpty(mobileNumEdit.getText().toString())) {
                    showToast("银行卡号码为空，请输入正确的银行卡号码");
                }else if (!Tools.isRealNameWord(realNameEdit.getText().toString())
                        && TextUtils.isEmpty(realNameEdit.getText().toString())
                        || realNameEdit.getText().toString().length() == 0) {
                    // Java precedence groups the condition as (not a name word and empty) or
                    // length zero, so this prompt appears only when the name field is empty.
                    showToast("请输入正确的银行卡开户姓名");
                } else if(!mobileNumEdit.getText().toString().isEmpty() && mobileNumEdit.getText() != null){
                    // 根据银行卡号获取银行卡信息
                    queryBankCardInfo();
                }
            }
        }
    }

    /**
     * @Description: 进入添加银行卡输入页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_foundation_bankcard_add);
        super.onCreate(savedInstanceState);

        // Pan mode moves the window instead of resizing it, so the keyboard does not squeeze the
        // form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The activity is registered under the "minshengpurchase" tag.
        MyApplication.instance.addTaggedActivity(this, "minshengpurchase");

        backButton = (Button) findViewById(R.id.wopay_bankcard_join_backBtn);
        titleView = (TextView) findViewById(R.id.wopay_foundation_bank_add_title_tv);
        // The intent may carry no extras, so they are null-checked before "title" is read.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }

        dividerLine = findViewById(R.id.wopay_foundation_bank_add_line);
        realNameEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_realNameEdt);
        realNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        idNumberEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_idNumberEdt);
        // 身份证号输入规则
        idNumberEdit.setRule(2);
        idNumberEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        mobileNumEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_mobileNumEdt);
        // 银行卡号输入规则
        mobileNumEdit.setRule(3);
        mobileNumEdit.addTextChangedListener(inputWatcher);
        // Sets the license string on MyStrengEditText before the user starts typing.
        MyStrengEditText.setLicense(getString(R.string.wopay_keybox_license));

        submitButton = (Button) findViewById(R.id.wopay_bankcard_join_submitBtn);
        submitButton.setOnClickListener(this);
        limitedDescButton = (Button) findViewById(R.id.wopay_finance_limited_desc);
        limitedDescButton.setOnClickListener(this);
        // realNameWatcher is attached before the name is prefilled at the next step, so a
        // prefilled profile name is also filtered.
        realNameEdit.addTextChangedListener(realNameWatcher);

        // 绑定事件监听器
        backButton.setOnClickListener(this);

        // Fills the fields from the stored profile. inputWatcher is attached to the name and ID
        // fields only afterwards, and the submit button is explicitly disabled after this prefill.
        UserInfo u = mPrefs.getUserInfo();
        if (u.getRealName() != null && !"".equals(u.getRealName())) {
            realNameEdit.setText(u.getRealName());
        }
        if (u.getIdNumber() != null && !"".equals((u.getIdNumber()))) {
            MyLog.e("idcard","idcard === ***");
            idNumberEdit.setText(u.getIdNumber());
        }

        // Starts disabled; only inputWatcher turns it on, once the card length and required fields
        // are satisfied.
        submitButton.setEnabled(false);
        realNameEdit.addTextChangedListener(inputWatcher);
        idNumberEdit.addTextChangedListener(inputWatcher);
        mobileNumEdit.addTextChangedListener(inputWatcher);
        accountType = "1";
        // For states "1" and "0", the name is locked and the ID is refilled from the profile and
        // hidden along with the divider. For state "2", the name is locked and the ID is hidden,
        // but the divider stays visible and the ID is not refilled. Any other state shows both
        // fields for entry.
        if (("1".equals(u.getRealNameState())) || ("0".equals(u.getRealNameState()))) {
            realNameEdit.setReadOnly(true);
            idNumberEdit.setText(u.getIdNumber());
            idNumberEdit.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }else if("2".equals(u.getRealNameState())){
            realNameEdit.setReadOnly(true);
            idNumberEdit.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
        }else{
            idNumberEdit.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            accountType = "1";
        }

    }

    TipDialog mergeHelper = null;

    @Override
    protected void onDestroy() {
        // Closes any loading dialog a pending request left open before the activity goes away.
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An "sms" extra equal to "sms" reruns validateInputs, which also refreshes realName,
        // idNumber and cardNo. For states "0" and "1" it then reapplies the locked-name, hidden-ID
        // layout.
        if (intent.hasExtra("sms")) {
            MyLog.e("sms", "sms=out=====" + intent.getStringExtra("sms"));
            if (intent.getStringExtra("sms").equals("sms")
                    && validateInputs()) {//输入验证正确
                MyLog.e("sms", "sms=in=====" + intent.getStringExtra("sms"));

                if (("0".equals(mPrefs.getUserInfo().getRealNameState())) || mPrefs.getUserInfo().getRealNameState().equals("1")) {
                    realNameEdit.setReadOnly(true);
                    idNumberEdit.setText(mPrefs.getUserInfo().getIdNumber());
                    idNumberEdit.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * 姓名输入控制
     */
    private TextWatcher realNameWatcher = new TextWatcher() {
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
            // When the whole text fails isRealNameWord, the final character is dropped, which is
            // not necessarily the one just typed. Editing s inside afterTextChanged calls this
            // watcher again, so trimming repeats until the text passes.
            if (!Tools.isRealNameWord(realNameEdit.getText().toString())) {
                s.delete(s.length() - 1, s.length());
            }
        }
    };

    /**
     * 根据输入内容控制提交按钮是否可用
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs on each change in the card, name or ID field, and overwrites the shared cardNo
            // and idNumber fields with space-free values.
            cardNo = mobileNumEdit.getText().toString().trim();
            idNumber = idNumberEdit.getText().toString().trim();
            cardNo = cardNo.replace(" ", "");
            idNumber = idNumber.replace(" ", "");
             // States "1" and "0" need a card of 16 to 19 characters and a non-empty name. Other
             // states also need a non-empty ID. For example, "6222 0212 3456 7890" strips to 16
             // characters and enables the button if a name is present; with 15 characters, the
             // button stays disabled.
             if("1".equals(mPrefs.getUserInfo().getRealNameState())||"0".equals(mPrefs.getUserInfo().getRealNameState())){
                 if (cardNo.length() >= 16 && cardNo.length() <= 19 ) {
                     if (!TextUtils.isEmpty(realNameEdit.getText().toString())) {
                         submitButton.setEnabled(true);
                     } else {
                         submitButton.setEnabled(false);
                     }
                 } else {
                     submitButton.setEnabled(false);
                 }
             }else{
                 if (cardNo.length() >= 16 && cardNo.length() <= 19 ) {
                     if (!TextUtils.isEmpty(realNameEdit.getText().toString())
                             && idNumber.length() > 0) {
                         submitButton.setEnabled(true);
                     } else {
                         submitButton.setEnabled(false);
                     }
                 } else {
                     submitButton.setEnabled(false);
                 }
             }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * These lifecycle overrides only delegate to BaseActivity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

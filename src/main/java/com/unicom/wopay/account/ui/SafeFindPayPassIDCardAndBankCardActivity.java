/*
 * Checks the user's ID number and bank card number before the payment password is reset. onCreate
 * reads the card summary and verification-code extras, shows a hint built from the card, and posts
 * CX05 to fetch the user number, which is saved to preferences, and the real name, which is
 * displayed. A text watcher enables Next only when both inputs are non-empty. On Next,
 * validateInput checks both numbers locally. checkBankCardBinding then posts KJCZ09 with the saved
 * user number, and a reply value of "1" forwards everything to SafeFindPayPassSubmitActivity. Back
 * goes to the path set at the end of onCreate.
 */
package com.unicom.wopay.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.bean.BankCardSerializableInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 身份证和银行卡验证
 */
public class SafeFindPayPassIDCardAndBankCardActivity extends BaseActivity {
    /**
     * Serializable card summary from the "BankCardSerializableInfo" extra; its getCardNo value is
     * shown as the tail number and compared with the last four digits typed.
     */
    BankCardSerializableInfo bankCardInfo;
    private Button backButton, nextButton;
    /**
     * cardNo and idNumber are filled by validateInput with spaces removed. The two verification
     * values come from the intent and are forwarded unchanged.
     */
    private String cardNo, idNumber, verifyCode, verifyCodeIndex;
    /**
     * Set only by a successful CX05 reply; otherwise it stays null when forwarded to the submit
     * screen.
     */
    String realName;
    MySharedPreferences prefs;
    TextView realNameText, bankLastNumText;// 姓名，银行卡尾号
    private MyEditText bankCardEdit, idCardEdit;
    private static final String TAG = SafeFindPayPassIDCardAndBankCardActivity.class
            .getSimpleName();

    /**
     * Shared by both edit fields, so a change in either one re-checks the Next button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-evaluated after every edit; clearing either field disables Next again.
            if (!"".equals(idCardEdit.getText().toString())
                    && !"".equals(bankCardEdit.getText().toString())
                    && !"".equals(realNameText)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * 设置银行卡提示信息
     */
    private void showBankCardHint() {
        // Called only when the extra was present, so bankCardInfo is non-null here.
        String cardType = bankCardInfo.getCardType();
        String cardTypeName = "";
        // An empty card type adds no type word. For example, bank name "B", type "A01" and card
        // number "1234" produce "填入B储蓄卡（尾号1234）".
        if (!TextUtils.isEmpty(cardType)) {
            // A01为储蓄卡，其他为信用卡
            if (cardType.equals("A01")) {
                cardTypeName = "储蓄卡";
            } else {
                cardTypeName = "信用卡";
            }
        }
        bankLastNumText.setText("填入" + bankCardInfo.getBankName() + cardTypeName
                + "（尾号" + bankCardInfo.getCardNo() + "）");
    }

    /**
     * 查询用户信息
     */
    private void requestUserInfo() {
        // Starts in onCreate only when a network connection exists; the error listener also closes
        // the loading dialog.
        showLoadingDialog();
        String url = RequestUrlBuild.getUrl_CX05(this);
        String xmlRequest = RequestXmlBuild.getXML_CX05(this, "2",
                prefs.getMobile());
        XMLHttpClient httpclient = new XMLHttpClient(this,
                Request.Method.POST, url, xmlRequest, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((XmlPullParser) response);
                    }

                    /**
                     * 解析
                     * 
                     * @param response
                     */
                    protected void parseResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze
                                .analyzeXml(response);
                        // A null bean means the XML could not be analysed, so only a generic toast
                        // is shown.
                        if (null == bean) {
                            showToast(getString(R.string.wopay_comm_server_not_responding));
                        } else {
                            // A non-"0" code shows the server reason when there is one, otherwise
                            // a generic request-error text.
                            if (!bean.getResultcode().equals("0")) {
                                String toastStr = "";
                                String requestErrorText = getString(R.string.wopay_comm_server_request_error);
                                if (!TextUtils.isEmpty(bean.getReason())) {
                                    toastStr = bean.getReason();
                                } else {
                                    toastStr = requestErrorText;
                                }
                                showToast(toastStr);
                            } else {
                                if (bean.getResults() != null
                                        && bean.getResults().size() != 0) {

                                    String id = "";
                                    String name = "";
                                    HashMap<String, String> map = bean
                                            .getResults().get(0);
                                    // Only the first result map is used. Its 201101 value becomes
                                    // the user number that checkBankCardBinding later reads from
                                    // preferences.
                                    if (map.containsKey("201101")) {
                                        id = map.get("201101");
                                    }
                                    // Without a user number the method returns before the name is
                                    // read, so the name label keeps its layout text.
                                    if (id != null && !"".equals(id)) {
                                        prefs.setUserNumber(id);
                                    } else {
                                        showToast("未获取到用户信息");
                                        return;
                                    }

                                    // The 201102 value is shown as the real name and is also
                                    // forwarded to the submit screen.
                                    if (map.containsKey("201102")) {
                                        name = map.get("201102");
                                    }
                                    if (id != null && !"".equals(id)) {
                                        realName = name;
                                        realNameText.setText(realName);
                                    } else {
                                        realNameText.setText("未知用户");
                                    }
                                } else {
                                    showToast(getString(R.string.wopay_comm_server_not_data));
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        // The Volley error class name selects the toast text from the HttpState
                        // table.
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap()
                                .get(state);
                        showToast(errorMsg);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(httpclient, TAG);
    }

    /**
     * 检测身份证和银行卡是否已经绑定
     */
    private void checkBankCardBinding() {
        // Reads the number saved by requestUserInfo; if that request failed, this is whatever the
        // preferences held before.
        String userNumber = prefs.getUserNumber();
        showLoadingDialog();
        String url = RequestUrlBuild.getUrl_KJCZ09(this);
        String xmlRequest = RequestXmlBuild.getXML_KJCZ09(this, userNumber,
                cardNo);
        XMLHttpClient httpclient = new XMLHttpClient(this,
                Request.Method.POST, url, xmlRequest, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((XmlPullParser) response);
                    }

                    /**
                     * 解析
                     * 
                     * @param response
                     */
                    protected void parseResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze
                                .analyzeXml(response);
                        if (null == bean) {
                            showToast(getString(R.string.wopay_comm_server_not_responding));
                        } else {
                            // Business errors are reported the same way as in requestUserInfo: the
                            // server reason if present, otherwise generic text.
                            if (!bean.getResultcode().equals("0")) {
                                String toastStr = "";
                                String requestErrorText = getString(R.string.wopay_comm_server_request_error);
                                if (!TextUtils.isEmpty(bean.getReason())) {
                                    toastStr = bean.getReason();
                                } else {
                                    toastStr = requestErrorText;
                                }
                                showToast(toastStr);
                            } else {
                                String isBind = "";
                                // A missing or empty result list is replaced by an empty map, so
                                // the check below reports "获取信息失败" instead of indexing an empty
                                // list.
                                HashMap<String, String> map = (bean.getResults() == null || bean.getResults().size() == 0)
                                        ? new HashMap<String, String>() : bean.getResults().get(0);
                                if (map.containsKey("201101")) {
                                    isBind = map.get("201101");
                                }
                                // Three outcomes follow: an empty value means the lookup failed,
                                // "1" means the ID and card match, and any other value means they
                                // do not match.
                                if (TextUtils.isEmpty(isBind)) { // 获取信息失败
                                    showToast("获取信息失败");
                                } else if (isBind.equals("1")) { // 验证成功，进入密码重置界面
                                    Intent intent = new Intent(
                                            SafeFindPayPassIDCardAndBankCardActivity.this,
                                            SafeFindPayPassSubmitActivity.class);
                                    intent.putExtra("idNumber", idNumber);
                                    intent.putExtra("cardNo", cardNo);
                                    intent.putExtra("realName", realName);
                                    // The extra keys keep their existing spellings because the
                                    // receiving screen reads them under these names.
                                    intent.putExtra("vifiryCode", verifyCode);
                                    intent.putExtra("mVirifyCodeIndex",
                                            verifyCodeIndex);
                                    // The flag value 3 is passed under "findloginpassway_flag" for
                                    // the submit screen to read.
                                    intent.putExtra(
                                            "findloginpassway_flag",
                                            3);

                                    startActivity(intent);
                                } else {// 身份证与银行卡号不匹配
                                    showToast("用户信息与银行卡号不匹配");
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        String state = error.getClass().getSimpleName();
                        String errorMsg = HttpState.getHttpStateMap()
                                .get(state);
                        showToast(errorMsg);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(httpclient, TAG);
    }

    /**
     * 输入验证
     */
    public boolean validateInput() {

        // 身份证
        idNumber = idCardEdit.getText().toString().trim();
        // Internal spaces are removed after trimming, so "1101 0119" is checked as "11010119".
        idNumber = idNumber.replace(" ", "");
        if (idNumber.length() == 0) {
            showToast(getString(R.string.wopay_me_identification_inputIdNumber));
            return false;
        } else if (idNumber.length() == 15) {
            showToast(getString(R.string.wopay_me_identification_inputSure18IdNumber));
            return false;
        } else if (!RegExpValidatorUtils.IDCardValidate(idNumber)) {
            showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
            return false;
        } else {
            // Lower-casing happens only after the regex passes, so a trailing X is checked and
            // forwarded as x.
            idNumber = idNumber.toLowerCase();
            if (!IdcardUtils.validateCard(idNumber)) {
                showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
                return false;
            }
        }

        // 银行卡号
        cardNo = bankCardEdit.getText().toString().trim();
        // Empty input is tested before spaces are removed; a field holding only spaces is already
        // empty after trim.
        if (cardNo.length() == 0) {
            showToast(getString(R.string.wopay_me_identification_check_inputBankCardNo));
            return false;
        }
        cardNo = cardNo.replace(" ", "");
        if (!RegExpValidatorUtils.IsNumber(cardNo)) {
            showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
            return false;
        } else if (cardNo.length() < 16 || cardNo.length() > 19) {
            showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
            return false;
        } else {
            // Takes the last four digits. For "6200 0000 0000 1234" this is "1234", which must
            // equal the card's stored tail number.
            String cardNoTem = cardNo.substring(cardNo.length() - 4,
                    cardNo.length());
            if (!cardNoTem.equals(bankCardInfo.getCardNo())) {
                showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));
                return false;
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(this, v);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.wopay_account_backBtn) {
            // Uses the class path and context assigned at the end of onCreate instead of simply
            // finishing.
            skipActivity(contextChild, toClassPath);
        } else if (v.getId() == R.id.forget_nextBtn) {
            // Local validation runs first, so invalid input never reaches the network check or the
            // KJCZ09 request.
            if (validateInput()) {
                // 验证身份证和银行卡是否绑定
                if (AndroidTools.isNetworkConnected(this)) {
                    checkBankCardBinding();
                } else {
                    showToast(getString(R.string.wopay_comm_network_not_connected));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_safefindpass_idcard_bankcard);
        // Registers this screen under the "findpaypassmemoryflag" tag in the application's
        // tagged-activity set.
        MyApplication.instance.addTaggedActivity(this, "findpaypassmemoryflag");
        prefs = new MySharedPreferences(this);

        backButton = (Button) this.findViewById(R.id.wopay_account_backBtn);
        nextButton = (Button) this.findViewById(R.id.forget_nextBtn);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        realNameText = (TextView) findViewById(R.id.forget_realname);
        bankLastNumText = (TextView) findViewById(R.id.forget_bank_lastnum_text);

        idCardEdit = (MyEditText) findViewById(R.id.forget_idcard);
        // The rule numbers passed to setRule configure MyEditText for each field.
        idCardEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        idCardEdit.setRule(2);
        bankCardEdit = (MyEditText) findViewById(R.id.forget_bankcard);
        bankCardEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankCardEdit.setRule(3);
        // The watcher is attached after both fields exist, because afterTextChanged reads both of
        // them.
        idCardEdit.addTextChangedListener(textWatcher);
        bankCardEdit.addTextChangedListener(textWatcher);
        bankCardInfo = (BankCardSerializableInfo) getIntent()
                .getSerializableExtra("BankCardSerializableInfo");
        // Without the card extra no hint is shown.
        if (bankCardInfo != null) {
            showBankCardHint();
        }

        verifyCode = getIntent().getStringExtra("vifiryCode");
        verifyCodeIndex = getIntent().getStringExtra("mVirifyCodeIndex");

        // The user-info request is sent only once, here; going offline means the name and user
        // number are not fetched on this visit.
        if (AndroidTools.isNetworkConnected(this)) {
            requestUserInfo();
        } else {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        }

        // These two fields set where the back button leads through skipActivity.
        contextChild = this;
        toClassPath = "com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity";
    }
}

/*
 * Runs the withdrawal screen: each time it resumes it clears the amount and password fields and
 * queries the bound bank cards together with the balance, minimum amount and remaining count.
 * Losing focus on the amount field queries the fee for the typed amount. Tapping submit validates
 * the input, requests a password encryption key, and only then sends the withdrawal with the
 * encrypted password; the reply opens a success or failure screen or shows a message. The selected
 * card fields, cashAmount, availableBalance, fee, cipherKey and errorMessage are shared between
 * these callbacks, and the key request must finish before submitWithdraw runs.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;
import com.unicom.wopay.withdraw.card.BankCard;
import com.unicom.wopay.withdraw.card.BankCardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 提现主界面
 *
 */
public class WithdrawActivity extends BaseActivity {

    /**
     * Used as the Volley queue tag for every request this screen sends.
     */
    private static final String TAG = WithdrawActivity.class.getSimpleName();

    private Button backButton;
    private TextView bankCardManagerView;

    private TextView availableBalanceView;
    private TextView yuanView;
    private MyEditText cashAmountEdit;

    private MyStrengEditText payPasswordEdit;

    private TextView feesView;
    private TextView cashNumView;
    private TextView timesView;
    private TextView errorTipsView;
    private TextView submitButton;

    private MySharedPreferences prefs;

    // 账户可用余额
    private double availableBalance;
    // 提现金额
    private double cashAmount;

    /**
     * Count shown beside the times label; it is set from the limits reply and again from each fee
     * reply.
     */
    private int commTimes;
    // 仅用于判断手续费是否为0
    private double fee = -1;
    private double feeLimit = -1;
    // 加密后的支付密码
    private String encryptedPassword;

    private int pageState = -1;
    /**
     * Holds the latest server reason or generic error text; startResultActivity("0") hands it to
     * the failure screen.
     */
    private String errorMessage = "";

    /**
     * Filled by requestCipherKey from key 201101 and applied to the password field inside
     * submitWithdraw, just before the encrypted output is read.
     */
    private String cipherKey;

    /**
     * 绑卡相关参数
     */
    BankCard selectedCard = new BankCard();
    private LinearLayout bankCardLayout;
    private ArrayList<BankCard> bankCards = new ArrayList<>();
    /**
     * Set to null whenever the popup is dismissed by a touch or an item tap, so the select click
     * handler builds a fresh one next time.
     */
    private PopupWindow bankCardPopup;
    private ListView bankCardListView;
    private BankCardAdapter bankCardAdapter;
    private ImageView arrowImage;
    private ImageView bankLogImage;
    private TextView bankNameView;
    private TextView bankLastNumberView;
    private TextView forgetPasswordView;
    /**
     * An empty string means no card is selected; while it is null or empty the watcher keeps the
     * submit button disabled.
     */
    private String cardNumber;
    private String bankName;
    private String bankCode;
    private TextView minimumAmountView = null;

    /**
     * Attached to both the amount field and the password field, so the submit button state is
     * recomputed whenever either one changes.
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        // Submit is enabled only when a card number is set, the amount text is non-empty and
        // getOutput3 on the password field is nonzero.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            showMessage("");
            // 提现按钮状态判断
            if (cardNumber == null || "".equals(cardNumber) || "".equals(cashAmountEdit.getText().toString()) || payPasswordEdit.getOutput3() == 0) {
                // 提现按钮不可用
                submitButton.setEnabled(false);
            } else {
                // 提现按钮可用
                submitButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Always reads the amount field, even when the password field fired this callback.
            String amountStr = cashAmountEdit.getText().toString();
            if (!TextUtils.isEmpty(amountStr) && amountStr.length() >= 2) {
                String beforeChar = amountStr.substring(0, 1);
                String afterChar = amountStr.substring(1, 2);
                // A leading zero not followed by a dot is replaced. For example, typing "05"
                // becomes "0." with the cursor at 2. The setText call re-enters this method, and
                // "0." passes because its second character is the dot.
                if (beforeChar.equals("0") && !afterChar.equals("."))
                {
                    cashAmountEdit.setText("0.");// 光标自动移到最后一位
                    cashAmountEdit.setSelection(2);
                    return;
                }
            }
            // When Tools.getOverDecimal2 returns nonzero for the text, the last character of the
            // edited text is removed.
            if (Tools.getOverDecimal2(amountStr) != 0) {
                s.delete(s.length() - 1, s.length());
            }
        }

    };

    /**
     * Handles a tap on a row of the bank card popup. It copies that card into the selected card
     * fields, redraws the card header, then closes the popup.
     */
    AdapterView.OnItemClickListener bankCardClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            System.out.println("position=" + position);
            // The position indexes bankCards, the list the popup adapter was built from in
            // initBankCardPopup.
            selectedCard = bankCards.get(position);
            if (selectedCard != null) {
                try {
                    Drawable logoDrawable = BankLogoLoader.getLogo(getResources(),
                            selectedCard.getLogoCode());
                    bankLogImage.setImageDrawable(logoDrawable);
                    bankNameView.setText(selectedCard.getBankName());
                    String bankNumber  = selectedCard.getCardNumber();
                    // Takes the last four digits for the header. A number shorter than four
                    // characters throws here; the catch below logs it, and the later assignments
                    // in this block are skipped.
                    String lastFourNumber  = bankNumber.substring(bankNumber.length()-4, bankNumber.length());
                    bankLastNumberView.setText("尾号" + lastFourNumber);

                    // 获取银行卡参数
                    bankName = selectedCard.getBankName();
                    bankCode = selectedCard.getBankCode();
                    cardNumber = selectedCard.getCardNumber();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-marks the list so that only the card whose number matches is flagged as
                // selected.
                refreshBankCardSelection();
            }
            if (bankCardPopup != null && bankCardPopup.isShowing()){
                bankCardPopup.dismiss();
                // The field is cleared so the next tap on the card row rebuilds the popup with the
                // current list.
                bankCardPopup = null;
            }
            arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
        }

    };

    /**
     * Reuses the Intent that started this activity, so any extras it already carries travel on to
     * the result screen alongside the new "bundle".
     */
    private void startResultActivity(String resultPage) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        if ("0".equals(resultPage)) {
            bundle.putString("errorMsg", errorMessage);
            intent.putExtra("bundle", bundle);
            intent.setClass(WithdrawActivity.this, WithdrawFailActivity.class);
        } else {
            bundle.putString("cashAmount", String.valueOf(cashAmount));
            // The remaining balance is sent in hundredths, rounded. Example: a balance of 100.00,
            // an amount of 30.5 and a fee of 2 gives 67.5, which becomes 6750. A fee of -1 (not
            // yet queried) counts as 0 through Math.max.
            bundle.putString("balance", String.valueOf(Math.round((availableBalance - cashAmount - Math.max(fee, 0)) * 100)));
            intent.putExtra("bundle", bundle);
            intent.setClass(WithdrawActivity.this, WithdrawSuccessActivity.class);
        }

        startActivity(intent);
    }

    /**
     * Parses the three strings from the fee reply into fields and shows the count and the fee. A
     * null string makes these parses throw.
     */
    private void showCommissionInfo(String strFee, String strFeeLimit, String strCommTimes) {
        fee = Double.valueOf(strFee);
        feeLimit = Double.valueOf(strFeeLimit);
        commTimes = Integer.valueOf(strCommTimes);

        timesView.setVisibility(View.VISIBLE);
        cashNumView.setText(" " + strCommTimes + " " + getString(R.string.wopay_comm_times));
        // The fee label is formatted with Tools.getDecimal2Bit and then the currency unit.
        String feesStr = Tools.getDecimal2Bit(Double.valueOf(strFee))
                + getString(R.string.wopay_comm_yuan);
        feesView.setText("  " + feesStr);

        // The balance warning is shown only when the fee is exactly zero. Before any fee reply the
        // fee is -1, so no warning appears.
        if (fee == 0 && cashAmount > availableBalance) {
            showMessage(getString(R.string.wopay_withdraw_inputBalanceNotEnough));
        }
    }

    /**
     * Reads the trailing map of the card list reply: 202101 is the balance, 202103 the minimum in
     * hundredths and 202102 the count. It also resets the fee label to zero.
     */
    private void showWithdrawLimits(HashMap<String, String> result) {
        if (result == null || "".equals(result)) {
            return;
        }
        // 余额
        String amount = "";
        if (result.containsKey("202101")) {
            amount = result.get("202101");
        }
        // availableBalance keeps its previous value when the balance key is absent or empty.
        if (amount != null && !"".equals(amount)) {
            availableBalance = Double.valueOf(amount);
        }
        // 最小提现金额
        String minimumAmount = "";
        if (result.containsKey("202103")) {
            minimumAmount = result.get("202103");
        }
        float num = 0;
        if (!TextUtils.isEmpty(minimumAmount)) {
            // The minimum is stored in hundredths. For example, "500" becomes 5.0, shown as
            // "单笔最少提现金额5.00 元". A missing key shows 0.00.
            num = Float.parseFloat(minimumAmount)/100;
        }
        minimumAmountView.setText(String.format("单笔最少提现金额%.2f 元", num));
        // 次数
        String times = "";
        if (result.containsKey("202102")) {
            times = result.get("202102");
        }
        if (times != null && !"".equals(times)) {
            // commTimes is overwritten only when the value is non-empty; otherwise the previous
            // count remains.
            commTimes = Integer.valueOf(times);
        }
        yuanView.setText(" " + getString(R.string.wopay_comm_yuan));
        // Shows the raw balance string, which is empty when key 202101 is absent.
        availableBalanceView.setText(" " + amount);

        // Both branches show the count and make the times label visible; zero is written out
        // literally.
        if (commTimes == 0){
            cashNumView.setText(" 0 " + getString(R.string.wopay_comm_times));
            timesView.setVisibility(View.VISIBLE);
        } else{
            cashNumView.setText(" " + String.valueOf(commTimes) + " " + getString(R.string.wopay_comm_times));
            timesView.setVisibility(View.VISIBLE);
        }
        // The fee label is reset to 0.00 here and stays that way until queryCommission returns a
        // fee.
        String feesStr = "0.00" + getString(R.string.wopay_comm_yuan);
        feesView.setText("  " + feesStr);
    }

    /**
     * Rebuilds the card list from every map except the last, because the caller passes the last
     * map to showWithdrawLimits. The selection fields are cleared first, so if no card has default
     * flag "1" the card number stays empty and submit stays disabled. When several cards carry the
     * flag, the last one wins.
     */
    private void loadBankCards(List<HashMap<String, String>> results) {
        bankCards = new ArrayList<>();
        cardNumber = "";
        bankName = "";
        bankCode = "";
        for (int i = 0; i < results.size() - 1; i++) {
            HashMap<String, String> resultMap = results.get(i);
            BankCard bankCard = new BankCard();
            bankCard.setBankMobile(resultMap.get("201101"));
            bankCard.setBankCode(resultMap.get("201102"));
            bankCard.setBankName(resultMap.get("201103"));
            bankCard.setDefaultFlag(resultMap.get("201104"));
            bankCard.setCardNumber(resultMap.get("201105"));
            bankCard.setLogoCode(resultMap.get("201107"));
            bankCard.setVerifyFlag(resultMap.get("201108"));
            // Each card keeps its own logo drawable for the adapter rows.
            bankCard.setLogo(BankLogoLoader.getLogo(getResources(),
                    bankCard.getLogoCode()));
            bankCards.add(bankCard);

            // 设置初始化选中银行卡
            if ("1".equals(bankCard.getDefaultFlag())) {
                selectedCard = bankCard;
                Drawable logoDrawable = BankLogoLoader.getLogo(getResources(),
                        selectedCard.getLogoCode());
                bankLogImage.setImageDrawable(logoDrawable);
                bankNameView.setText(selectedCard.getBankName());
                String bankNumber  = selectedCard.getCardNumber();
                String lastFourNumber  = bankNumber.substring(bankNumber.length()-4, bankNumber.length());
                bankLastNumberView.setText("尾号" + lastFourNumber);

                // 获取银行卡参数
                bankName = selectedCard.getBankName();
                bankCode = selectedCard.getBankCode();
                cardNumber = selectedCard.getCardNumber();
            }
        }

        if (results.size() > 1) {
        }

        // Needs bankCardAdapter to exist; onCreate builds it through initBankCardPopup before
        // onResume starts the first query.
        refreshBankCardSelection();
    }

    /**
     * Null or blank messages are dropped, so the showMessage("") calls throughout have no visible
     * effect.
     */
    private void showMessage(String msg) {
        if (msg != null) {
            if (!"".equals(msg.trim())) {
                showToast(msg);
            }
        }
    }

    /**
     * Returns true only when every check passes; each failure shows one message and returns false.
     */
    private boolean validateInput() {
        boolean validateResult = false;
        if (cardNumber == null) {
            showMessage(getString(R.string.wopay_withdraw_inputBankCard));
        } else {
            String amountStr = cashAmountEdit.getText().toString().trim();
            if (amountStr.length() == 0) {
                showMessage(getString(R.string.wopay_withdraw_inputAmount));
            }

            // "0" and text starting with a dot, such as ".5", are rejected as an invalid amount.
            if (amountStr.equals("0")) {
                showMessage(getString(R.string.wopay_withdraw_inputAmount));
            }  else if (amountStr.substring(0,1).equals(".")) {
                showMessage(getString(R.string.wopay_withdraw_inputAmount));
            } else {
                // 取到的是double值
                cashAmount = Double.valueOf(amountStr);
                // Text like "0.00" parses to zero and is longer than one character, so it is
                // rejected. A plain "0" was already caught above.
                if (cashAmount == 0 && amountStr.length() > 1) {
                    showMessage(getString(R.string.wopay_withdraw_inputAmount));
                } else if (amountStr.substring(amountStr.length()-1, amountStr.length()).equals(".")) {
                    showMessage(getString(R.string.wopay_withdraw_inputAmount_decimal));
                } else if (fee == 0 && cashAmount > availableBalance) {
                    showMessage(getString(R.string.wopay_withdraw_inputBalanceNotEnough));
                } else if (payPasswordEdit.getOutput3() == 0){
                    showMessage(getString(R.string.wopay_withdraw_inputPayPassword));
                } else {
                    validateResult = true;
                }
            }
        }
        return validateResult;
    }

    /**
     * 获取银行卡列表
     */
    private void queryBankCardList() {

        // Sets the currency unit label before the network check, so it is set even when offline.
        yuanView.setText(getString(R.string.wopay_comm_yuan));

        // 检查网络是否连接
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        } else {
            // A missing user number or ID card number is sent as an empty string.
            String userNumber = prefs.getUserNumber();
            if (TextUtils.isEmpty(userNumber)) {
                userNumber = "";
            } else {
                userNumber = prefs.getUserNumber();
            }
            String phoneNumber = prefs.getMobile();
            UserInfo userInfo = prefs.getUserInfo();
            String strIDCard = userInfo.getIdCardNumber();
            if(TextUtils.isEmpty(strIDCard)){
                strIDCard = "";
            } else {
                strIDCard = userInfo.getIdCardNumber();
            }

            showLoadingDialog();
            // 构建请求参数
            showLoadingDialog();
            String url = RequestUrlBuild.getUrl_TX01(this);
            String xmlRequest = RequestXmlBuild.getXML_TX01(this, userNumber,
                    "2", phoneNumber, strIDCard, "7", "FfX3pl2SuPdFwBxQg6QAPA==");
            // 开始请求
            XMLHttpClient httpClient = new XMLHttpClient(this, Request.Method.POST, url,
                    xmlRequest,new Response.Listener<XmlPullParser>() {

                        @Override
                        public void onResponse(XmlPullParser response) {
                            closeLoadingDialog();
                            // analyzeXml2 is used here, unlike the other requests; its result list
                            // holds the card maps followed by one trailing map of limits.
                            ResponceXmlBean resultBean = ResponceXmlAnalyze.analyzeXml2(response);
                            if (resultBean != null) {
                                // 得到返回码
                                String resultCode = resultBean.getResultcode();
                                // 返回码为0，请求成功
                                if (resultCode.equals("0")) {
                                    List<HashMap<String, String>> resultList = resultBean
                                            .getResults();
                                    if (resultList != null && resultList.size() != 0) {
                                        // 两种情况，绑卡人数大于1，处理绑卡信息；绑卡信息等于1，获取次数等
                                        if (resultList.size() == 1) {
                                            // With a single map, a non-empty key 201101 is treated
                                            // as card data. Otherwise the selection is cleared and
                                            // the bind-card dialog is shown.
                                            HashMap<String, String> resultMap = resultList
                                                    .get(0);
                                            String isBindCard = "";
                                            if (resultMap
                                                    .containsKey("201101")) {
                                                isBindCard = resultMap
                                                        .get("201101");
                                            }
                                            if (isBindCard != null
                                                    && !"".equals(isBindCard)) {
                                                loadBankCards(resultList);
                                            } else {
                                                // 用户无绑卡信息
                                                bankCards = new ArrayList<>();
                                                cardNumber = "";
                                                bankName = "";
                                                bankCode = "";
                                                bankLogImage.setImageDrawable(null);
                                                bankNameView.setText("");
                                                bankLastNumberView.setText("");
                                                // 弹出引导绑卡对话框
                                                showNoCardDialog();
                                            }
                                        } else {
                                            loadBankCards(resultList);
                                        }
                                    } else {
                                        // 用户无绑卡信息
                                        bankCards = new ArrayList<>();
                                        cardNumber = "";
                                        bankName = "";
                                        bankCode = "";
                                        bankLogImage.setImageDrawable(null);
                                        bankNameView.setText("");
                                        bankLastNumberView.setText("");
                                        // 弹出引导绑卡对话框
                                        showNoCardDialog();
                                    }
                                    // The last map of any non-empty result goes to
                                    // showWithdrawLimits, including the single-map case.
                                    if (resultList != null && resultList.size() != 0) {
                                        showWithdrawLimits(resultList
                                                .get(resultList.size() - 1));
                                    }
                                } else  {
                                    // The generic error text is replaced by the server reason when
                                    // one is present, and it is kept in errorMessage.
                                    errorMessage = getString(R.string.wopay_comm_server_request_error);
                                    String reson = resultBean.getReason();
                                    if (!TextUtils.isEmpty(reson)) {
                                        errorMessage = resultBean
                                                .getReason();
                                    }
                                    showToast(errorMessage);
                                }

                            } else {
                                // 显示服务器未响应
                                showToast(getString(R.string.wopay_comm_server_not_responding));
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            closeLoadingDialog();
                            // A Volley error is turned into text by looking up its class simple
                            // name in the HttpState map.
                            String httpError= error.getClass().getSimpleName();
                            String message = HttpState.getHttpStateMap().get(httpError);
                            showToast(message);
                        }

                    });

            MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
        }
    }

    /**
     * 获取提现手续费
     */
    private void queryCommission() {
        // 检查网络是否连接
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        } else {
            // Sends cashAmount through String.valueOf. For example, an amount of 100 is sent as
            // "100.0". The user number is passed in the phone argument position.
            showMessage("");
            String phoneNumber = prefs.getUserNumber();
            showLoadingDialog();

            String url = RequestUrlBuild.getUrl_TX05(this);
            String xmlRequest = RequestXmlBuild.getXML_TX05(this, phoneNumber, "1", String.valueOf(cashAmount));
            // 开始请求
            XMLHttpClient httpClient = new XMLHttpClient(this,
                    Request.Method.POST, url, xmlRequest,new Response.Listener<XmlPullParser>() {

                @Override
                public void onResponse(XmlPullParser response) {
                    closeLoadingDialog();
                    ResponceXmlBean resultBean = ResponceXmlAnalyze.analyzeXml(response);
                    if (resultBean != null) {
                        // 得到返回码
                        String resultCode = resultBean.getResultcode();
                        // 返回码为0，请求成功
                        if (resultCode.equals("0")) {
                            // Even on result code "0", any reason other than "ok" is shown to the
                            // user.
                            if (!"ok".equals(resultBean.getReason())) {
                                showMessage(resultBean.getReason());
                            }
                            List<HashMap<String, String>> resultList = resultBean.getResults();
                            if (resultList != null && resultList.size() != 0) {
                                // The first map carries the fee under 201101, the fee limit under
                                // 201102 and the remaining count under 201103.
                                String strFee = resultList.get(0)
                                        .get("201101");
                                String strFeeLimit = resultList.get(0)
                                        .get("201102");
                                String strCommTimes = resultList.get(0)
                                        .get("201103");
                                // 展示手续费信息
                                showCommissionInfo(strFee, strFeeLimit, strCommTimes);
                            } else {
                                showToast(getString(R.string.wopay_comm_server_not_data));
                            }
                        } else{
                            errorMessage = getString(R.string.wopay_comm_server_request_error);
                            String reson = resultBean.getReason();
                            if (!TextUtils.isEmpty(reson)) {
                                errorMessage = resultBean
                                        .getReason();
                            }
                            showMessage(errorMessage);
                        }
                    } else {
                        // 显示服务器未响应
                        showToast(getString(R.string.wopay_comm_server_not_responding));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    closeLoadingDialog();
                    String httpError= error.getClass().getSimpleName();
                    String message = HttpState.getHttpStateMap().get(httpError);
                    showToast(message);
                }
            });

            MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
        }
    }

    /**
     * Sends the withdrawal itself. It is called only from the success branch of requestCipherKey,
     * so cipherKey and the validated cashAmount are already set.
     */
    private void submitWithdraw() {
        String userNumber = prefs.getUserNumber();
        String phoneNumber = prefs.getMobile();
        UserInfo userInfo = prefs.getUserInfo();
        String strIDCard = userInfo.getIdCardNumber();

        showLoadingDialog();
        // 构建请求参数
        String url =  RequestUrlBuild.getUrl_TX04(this);
        // The key is set on the field before getOutput4 is read, so the password is encrypted with
        // the key just received.
        payPasswordEdit.setCipherKey(cipherKey);
        encryptedPassword = payPasswordEdit.getOutput4();

        String xmlRequest = RequestXmlBuild.getXML_TX04(this, userNumber,
                phoneNumber,"1",strIDCard, bankCode,bankName,cardNumber,String.valueOf(cashAmount),encryptedPassword,"","");
        // 开始请求
        XMLHttpClient httpClient = new XMLHttpClient(this,
                Request.Method.POST, url, xmlRequest,new Response.Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                ResponceXmlBean resultBean = ResponceXmlAnalyze.analyzeXml(response);
                if (resultBean != null) {
                    // 得到返回码
                    String resultCode = resultBean.getResultcode();
                    // 返回码为0，请求成功
                    if (resultCode.equals("0")) {
                        // On success, the result screen computes the remaining balance from the
                        // current amount, balance and fee.
                        startResultActivity("1");
                        return;
                    } else{
                        errorMessage = getString(R.string.wopay_comm_server_request_error);
                        String reson = resultBean.getReason();
                        if (!TextUtils.isEmpty(reson)) {
                            errorMessage = resultBean
                                    .getReason();
                        }
                        String resultPage = resultBean.getResultpage();
                        // A result page of "0" keeps the user here with a message. Any other
                        // value, including null, opens the failure screen with errorMessage.
                        if ("0".equals(resultPage)){
                            // 提现失败且提示返回原页面
                            showMessage(errorMessage);
                        } else {
                            // 提现失败且跳转到提现失败页
                            startResultActivity("0");
                        }

                    }
                } else {
                    // 显示服务器未响应
                    showToast(getString(R.string.wopay_comm_server_not_responding));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String httpError= error.getClass().getSimpleName();
                String message = HttpState.getHttpStateMap().get(httpError);
                showToast(message);
            }
        });

        MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
    }
    /**
     * 获取支付密码加密密钥
     */
    private void requestCipherKey() {
        // 显示加载框
        showLoadingDialog();
        // Requests the encryption key; a successful reply leads straight into submitWithdraw.
        String gameServiceUrl = RequestUrlBuild.getUrl_MM10(this);

        String requestXml = RequestXmlBuild.getXML_MM10(this,
                "5", prefs.getMobile());
        // 开始请求
        XMLHttpClient httpClient = new XMLHttpClient(this,
                Request.Method.POST, gameServiceUrl,
                requestXml, new Response.Listener<XmlPullParser>() {

            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                ResponceXmlBean resultBean = ResponceXmlAnalyze
                        .analyzeXml(response);
                if (resultBean != null) {
                    // 得到返回码
                    String resultCode = resultBean.getResultcode();
                    // 返回码为0，请求成功则提交提现,否则提示错误信息
                    if (resultCode
                            .equals("0")) {
                        List<HashMap<String, String>> resultList = resultBean
                                .getResults();
                        if (resultList != null && resultList.size() != 0) {
                            // 解析数据
                            HashMap<String, String> resultMap = resultList
                                    .get(0);
                            // 得到密钥
                            cipherKey = "";
                            if (resultMap
                                    .containsKey("201101")) {
                                // If key 201101 is absent, cipherKey stays empty and the
                                // submission still goes ahead.
                                cipherKey = resultMap
                                        .get("201101");
                            }
                            submitWithdraw();
                        } else {
                            // With no data the text is shown both as a toast and through
                            // showMessage, and it is saved in errorMessage.
                            showToast(getString(R.string.wopay_comm_server_not_data));
                            String errorMsg = getString(R.string.wopay_comm_server_not_data);
                            errorMessage = errorMsg;
                            showMessage(errorMsg);
                        }
                    } else {
                        String errorMsg = getString(R.string.wopay_comm_server_request_error);
                        String reson = resultBean.getReason();
                        if (!TextUtils.isEmpty(reson)) {
                            errorMsg = resultBean
                                    .getReason();
                        }
                        errorMessage = errorMsg;
                        showMessage(errorMsg);
                    }
                } else {
                    // 显示服务器未响应
                    showToast(getString(R.string.wopay_comm_server_not_responding));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String httpError= error.getClass().getSimpleName();
                String message = HttpState.getHttpStateMap().get(httpError);
                showToast(message);
            }
        });
        MyApplication.getInstance().addToRequestQueue(httpClient, TAG);
    }

    /**
     * The positive button opens the card list screen, and onResume queries the cards again when
     * the user returns. The negative button closes this screen.
     */
    private void showNoCardDialog() {
        new DialogHelper.Builder(this).setTitle(
                getString(R.string.wopay_comm_warm_remind)).setMessage(
                getString(R.string.wopay_money_wochange_remind_identification_nocard_hint)).setPositiveButton(
                getString(R.string.wopay_money_wochange_to_bind_card),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(WithdrawActivity.this, WithdrawListActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Builds a new popup and adapter over the current bankCards each time it is called, so
     * reopening the popup reflects the latest list.
     */
    public void initBankCardPopup() {
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.bank_card_popupwindow, null);
        bankCardPopup = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        bankCardPopup.setFocusable(true);
        bankCardPopup.setTouchable(true);
        // Any touch on the popup content dismisses it and clears the field. Returning false leaves
        // the event unconsumed for the list view.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (bankCardPopup != null && bankCardPopup.isShowing()) {
                    bankCardPopup.dismiss();
                    bankCardPopup = null;
                }
                return false;
            }
        });
        bankCardListView = (ListView) popupWindow_view
                .findViewById(R.id.bank_card_listview);

        bankCardAdapter = new BankCardAdapter(this, bankCards);
        bankCardListView.setAdapter(bankCardAdapter);
        // The arrow returns to its right-pointing state however the popup is closed.
        bankCardPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.wopay_arrow_black_right);
            }
        });

        bankCardListView.setOnItemClickListener(bankCardClickListener);
    }

    /**
     * Flags each card 1 or 0 by comparing card numbers with selectedCard, then tells the adapter
     * to redraw.
     */
    public void refreshBankCardSelection() {
        if (selectedCard != null) {
            for (int i = 0; i < bankCards.size(); i++) {
                BankCard data = bankCards.get(i);
                if (data.getCardNumber().equals(selectedCard.getCardNumber())) {
                    data.setSelected(1);
                } else {
                    data.setSelected(0);
                }
            }
        }
        bankCardAdapter
                .notifyDataSetChanged();
    }

    @Override
    public void goBack() {
        finish();
    }


    @Override
    public void onClick(View v) {
        // Clicks that ContinuationClickUtils reports as too quick are ignored entirely.
        if(!ContinuationClickUtils.isFastDoubleClick()){
            showMessage("");
            // The keyboard is hidden before any action so the popup and result screens are not
            // covered.
            AndroidTools.keyBoxGone(this,v);
            if (v.getId() == R.id.wopay_withdraw_backBtn){
                goBack();
            }

            if (v.getId() == R.id.wopay_withdraw_bankCardManagerEdt) {
                // 跳转银行卡管理
                Intent intent = getIntent();
                intent.setClass(WithdrawActivity.this, WithdrawMyListActivity.class);
                startActivity(intent);
            }

            // 点击提现
            if (v.getId() == R.id.wopay_withdraw_submitBtn) {
                // The order is validation, then the network check, then the key request, whose
                // success triggers submitWithdraw.
                if (validateInput()) {
                    // 检查网络是否连接
                    if (!AndroidTools.isNetworkConnected(this)) {
                        showToast(getString(R.string.wopay_comm_network_not_connected));
                    } else {
                        requestCipherKey();
                    }
                }
            }

            if (v.getId() == R.id.forget_password) {
                startActivity(new Intent(this, SafeFindPayPassOtherWayListActivity.class));
            }

            if (v.getId() == R.id.select_bank_card) {
                // The popup is null after an item tap or a touch dismissal, and it is rebuilt in
                // that case.
                if (bankCardPopup != null) {
                    if (bankCardPopup.isShowing()) {

                        // 当前显示
                        // 关闭弹窗
                        bankCardPopup.dismiss();
                        // 归位箭头标记
                        arrowImage
                                .setImageResource(R.drawable.wopay_arrow_black_right);
                    } else {
                        // 当前隐藏
                        initBankCardPopup();
                        // 显示弹窗
                        bankCardPopup.showAsDropDown(v);
                        // 翻转箭头标记
                        arrowImage
                                .setImageResource(R.drawable.wopay_arrow_black_bottom);
                    }
                } else {
                    // Builds and shows the popup when none exists yet.
                    initBankCardPopup();
                    // 显示弹窗
                    bankCardPopup.showAsDropDown(v);
                    // 翻转箭头标记
                    arrowImage
                            .setImageResource(R.drawable.wopay_arrow_black_bottom);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout is set before super.onCreate, and all views below are looked up after it.
        setContentView(R.layout.wopay_withdraw_new);

        super.onCreate(savedInstanceState);

        prefs = new MySharedPreferences(this);

        // 初始化控件
        // 按钮
        backButton = (Button) findViewById(R.id.wopay_withdraw_backBtn);

        bankCardManagerView = (TextView) findViewById(R.id.wopay_withdraw_bankCardManagerEdt);
        // 初始化bankcard layout
        bankCardLayout = (LinearLayout) findViewById(R.id.select_bank_card);
        minimumAmountView = (TextView) findViewById(R.id.description_everyday_minimum_money);
        bankCardLayout.setOnClickListener(this);

        arrowImage = (ImageView) findViewById(R.id.wopay_arrow_black);
        bankLogImage = (ImageView) findViewById(R.id.bank_log);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        bankLastNumberView = (TextView) findViewById(R.id.bank_last_number);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);

        // 信息
        availableBalanceView = (TextView) findViewById(R.id.wopay_withdraw_availableBalanceEdt);

        yuanView = (TextView) findViewById(R.id.wopay_withdraw_yuanEdt);

        // 输入框
        cashAmountEdit = (MyEditText) findViewById(R.id.wopay_withdraw_cashAmountEdt);
        cashAmountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // The license is set on the class before the password field is fetched and configured.
        MyStrengEditText.setLicense(getString(R.string.wopay_keybox_license));
        payPasswordEdit = (MyStrengEditText) findViewById(R.id.wopay_withdraw_payPasswordEdt);
        // Limits the password to letters, digits and the listed symbols, with at most 24
        // characters, and turns on encryption before the keyboard is initialised.
        payPasswordEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");
        payPasswordEdit.setEncrypt(true);
        payPasswordEdit.setButtonPress(true);
        payPasswordEdit.setMaxLength(24);
        payPasswordEdit.initPassGuardKeyBoard();

        feesView = (TextView) findViewById(R.id.wopay_withdraw_feesEdt);
        cashNumView = (TextView) findViewById(R.id.wopay_withdraw_cashNumEdt);

        timesView = (TextView) findViewById(R.id.wopay_withdraw_text);

        errorTipsView = (TextView) findViewById(R.id.wopay_withdraw_errorTipsTV);
        submitButton = (TextView) findViewById(R.id.wopay_withdraw_submitBtn);

        // 为控件添加监听器
        backButton.setOnClickListener(this);
        bankCardManagerView.setOnClickListener(this);

        forgetPasswordView.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        // 默认提现按钮为不可用
        submitButton.setEnabled(false);

        // 注册文本框输入变化监听器
        cashAmountEdit.addTextChangedListener(amountWatcher);
        // Sharing the watcher lets typing a password enable or disable submit as well.
        payPasswordEdit.addTextChangedListener(amountWatcher);
        // 添加输入金额框焦点改变事件监听器

        cashAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 失去焦点重新查询手续费
                if (hasFocus == false) {
                    // On focus loss, empty text and a lone "." are ignored. "0.0" is rejected as
                    // zero, while "0" (length 1) or "50" sets cashAmount and queries the fee.
                    String amountStr = cashAmountEdit.getText().toString().trim();
                    if (amountStr.length() != 0 && !".".equals(amountStr)) {
                        // 取到的是double值
                        cashAmount = Double.valueOf(amountStr);
                        if (cashAmount == 0 && amountStr.length() > 1) {
                            showMessage(getString(R.string.wopay_withdraw_inputAmount));
                        } else {
                            cashAmount = Double.valueOf(amountStr);

                            showMessage("");

                            errorMessage = "";
                            queryCommission();
                        }
                    }
                }
            }
        });
        // Starts with empty fields; onResume clears them again on every return.
        cashAmountEdit.setText("");
        payPasswordEdit.setText("");

        // Building the popup here creates bankCardAdapter before the first card query calls
        // refreshBankCardSelection.
        initBankCardPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every key is consumed by returning true; only back does anything, which is to finish the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();  
    }  

    /**
     * Each resume clears the amount and password, queries cards and limits again, and drops focus,
     * so returning from card management or binding shows fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cashAmountEdit.setText("");
        payPasswordEdit.clear();
        queryBankCardList();
        cashAmountEdit.clearFocus();
        payPasswordEdit.clearFocus();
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

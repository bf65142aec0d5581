/*
 * Collects a cardholder's name, ID number and bank card number and checks them on the device. It
 * then chains server calls: a real-name pre-check, a match against card validation-factor rules,
 * and then a quick-pay check, the card-info screen or a direct bind. The caller class name kept in
 * MyApplication.addCardCaller decides the business code stored in MyApplication.appVersion,
 * whether only debit cards are accepted, the error dialog title and which screen opens after
 * binding. Cached UserInfo decides whether the name and ID fields are editable: level "3" leaves
 * them open, other levels prefill them read-only through messageHandler.
 */
package com.unicom.wopay.bankcardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.bankcardmanager.adapter.BankNameAdapter;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.ui.SeeBankSupportListActivity;
import com.unicom.wopay.usermerge.ui.UlistActivity;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.event.UserInfoRefeshEvent;
import com.unicom.wopay.utils.event.WopayEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加银行卡第一步，验证持卡人用户信息
 */
public class AddBankCard_UserInfoActivity extends BaseActivity {
    private static final String TAG = AddBankCard_UserInfoActivity.class
            .getSimpleName();
    private Button backButton;//返回按钮
    private TextView titleView;//界面标题
    private TextView hintView;//请添加储蓄卡提示
    private TextView sameBankHintView;//存在相同银行卡提示
    private MyEditText realNameEdit, idCardEdit, bankCardEdit;
    private Button nextButton;//确定按钮
    private TextView agreementView;//披露协议
    /**
     * Set by validateInput from the trimmed edit text with spaces removed; preVerifyRealName,
     * validateBankRules and bindBankCard read this and the next two fields rather than the views,
     * so validateInput must succeed before any of them runs.
     */
    private String userName;//姓名
    private String idCardNo;//身份证号
    private String bankCardNo;//银行卡号
    /**
     * Assigned only in the success branch of validateBankRules and sent by bindBankCard, so
     * binding relies on that response having arrived first.
     */
    private String channelCode;//渠道编号
    /**
     * Replaced with a new instance by each validateBankRules response; checkQuickpaySupported
     * reads its card serial and the next screens receive it as the "BankCardSerializableInfo"
     * extra.
     */
    BankCardInfo bankCard;
    /**
     * Rebuilt by fillBankList on each same-bank query and shown by showSameBankDialog through
     * BankNameAdapter.
     */
    ArrayList<BankCardInfo> bankCardList = new ArrayList<BankCardInfo>();
    /**
     * Holds the last list returned by updateSameBankHint or loadSameBankList; both responses
     * overwrite it.
     */
    List<Map<String, String>> sameBankList;
    private TextView seeBankListView;

    /**
     * Created as an activity field, so it is bound to the main looper; what 1 comes from
     * queryRealNameStatus and what 2 from a successful preVerifyRealName, and both read UserInfo
     * from mPrefs, which the senders save first.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Level "3" unlocks both fields for typing; any other level prefills them from
                    // the cache and locks each one that has a value.
                    if (mPrefs.getUserInfo().getRealNameLevel().equals("3")) {
                        realNameEdit.setReadOnly(false);
                        idCardEdit.setReadOnly(false);
                        idCardEdit.setVisibility(View.VISIBLE);
                    } else {//回填用户姓名和身份证
                        realNameEdit.setReadOnly(true);
                        idCardEdit.setReadOnly(true);
                        UserInfo ui = mPrefs.getUserInfo();
                        // A blank cached name leaves the name field editable, so the user can
                        // still type one even when the level is not "3".
                        if (ui.getRealName() != null && !"".equals(ui.getRealName())) {
                            realNameEdit.setText(ui.getRealName());
                        } else {
                            realNameEdit.setReadOnly(false);
                        }

                        // The field gets the first five characters, twelve asterisks and the last
                        // character, so an 18-character ID is shown as 18 characters; substring(0,
                        // 5) needs at least five characters. validateInput reads the cached ID,
                        // not this masked text, whenever a cached ID exists and the level is not
                        // "3".
                        if (ui.getIdCardNo() != null && !"".equals(ui.getIdCardNo())) {
                            MyLog.e("idcard", "idcard === " + ui.getIdCardNo().substring(0, 5) + "************");
                            String idcard = ui.getIdCardNo();
                            String head = idcard.substring(0, 5);
                            String lastChar = idcard.substring(idcard.length() - 1,
                                    idcard.length());
                            idCardEdit.setText(head + "************" + lastChar);
                        } else {
                            idCardEdit.setReadOnly(false);
                        }

                    }
                    break;
                // Sent after a level "3" user passes pre-verification and the entered name and ID
                // were cached, so the fields are locked without checking the level again.
                case 2:
                    realNameEdit.setReadOnly(true);
                    idCardEdit.setReadOnly(true);
                    UserInfo ui = mPrefs.getUserInfo();//回填用户姓名和身份证
                    if (ui.getRealName() != null && !"".equals(ui.getRealName())) {
                        realNameEdit.setText(ui.getRealName());
                    } else {
                        realNameEdit.setReadOnly(false);
                    }

                    // Same masking as the what 1 case: first five characters, twelve asterisks,
                    // last character.
                    if (ui.getIdCardNo() != null && !"".equals(ui.getIdCardNo())) {
                        MyLog.e("idcard", "idcard === " + ui.getIdCardNo().substring(0, 5) + "************");
                        String idcard = ui.getIdCardNo();
                        String head = idcard.substring(0, 5);
                        String lastChar = idcard.substring(idcard.length() - 1,
                                idcard.length());
                        idCardEdit.setText(head + "************" + lastChar);
                    } else {
                        idCardEdit.setReadOnly(false);
                    }

                    break;
            }
        }
    };
    private TextWatcher realNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Enables the next button with the same rule as cardWatcher, so the button state is
        // recomputed whichever of the three fields changes.
        @Override
        public void afterTextChanged(Editable s) {
            //输入框内容改变后
            if (!Tools.isRealNameWord(realNameEdit.getText()
                    .toString())) {
                // Removes the character just typed when the whole text fails Tools.isRealNameWord;
                // the edit calls this watcher again, which checks the shorter text.
                s.delete(s.length() - 1, s.length());
            }
            // The length test counts the raw field text before validateInput strips spaces; 16
            // digits shown in four groups with three spaces, for example, give 19 characters and
            // pass.
            if (!"".equals(idCardEdit.getText().toString())
                    && !"".equals(bankCardEdit.getText().toString())
                    && bankCardEdit.getText().toString().length() >= 19
                    && !"".equals(realNameEdit.getText().toString())
            ) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };
    private TextWatcher cardWatcher = new TextWatcher() {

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
            // Shared by the ID and bank card fields; requires non-empty ID and name and at least
            // 19 characters of card text, including any spaces.
            if (!"".equals(idCardEdit.getText().toString())
                    && !"".equals(bankCardEdit.getText().toString())
                    && bankCardEdit.getText().toString().length() >= 19
                    && !"".equals(realNameEdit.getText().toString())//姓名不能为空
            ) {
                //输入框内容改变时
                nextButton.setEnabled(true);

            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * 为文字设置可点击区间
     */
    private SpannableString createSpannable(String text,
                                            List<SpanInfo> spanInfoList) {
        // Each SpanInfo marks a start-inclusive, end-exclusive range of text; a range outside the
        // text makes setSpan throw IndexOutOfBoundsException.
        SpannableString spanString = new SpannableString(text);

        int size = spanInfoList.size();
        for (int i = 0; i < size; i++) {
            SpanInfo info = spanInfoList.get(i);
            spanString.setSpan(info.span, info.start, info.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

    /**
     * 显示对话框
     *
     * @param title  标题
     * @param msg    内容
     * @param button 确定按钮文字
     * @param finish 点击按钮后是否finish掉当前页面
     */
    private void showDialog(String title, String msg, String button,
                            final boolean finish) {
        // One positive button that always dismisses the dialog; only when finish is true does it
        // also close this activity.
        new DialogHelper.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(button,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (finish) {
                                    finish();
                                }

                            }
                        }).create().show();
    }

    /**
     * 获取相同银行卡列表
     */
    private void fillBankList(List<Map<String, String>> maps) {

        // Cleared first so repeated taps on the same-bank link do not stack earlier results.
        bankCardList.clear();
        BankCardInfo bankCard;
        for (int k = 0; k < maps.size(); k++) {
            Map<String, String> map = maps.get(k);
            bankCard = new BankCardInfo();
            // An entry missing either bank_code or bank_name is still added, as a BankCardInfo
            // with neither value set, so the list length always matches the response.
            if (!TextUtils.isEmpty(map.get("bank_code"))
                    && !TextUtils.isEmpty(map.get("bank_name"))) {
                bankCard.setBankCode(map.get("bank_code"));
                bankCard.setBankName(map.get("bank_name"));
            }
            bankCardList.add(bankCard);
        }
        showSameBankDialog();
    }

    /**
     * 查询用户实名状态，保存实名等级和姓名
     */
    private void queryRealNameStatus() {
        // Runs on every onResume, so returning from another screen refreshes the cached level and
        // name before the fields are set up again.
        showLoadingDialog();
        HashMap<String, String> parameterStr = new HashMap<String, String>();
        String userno = mPrefs.getUserInfo().getUserNo();
        parameterStr.put("userNo", userno);
        parameterStr.put("loginNo", mPrefs.getUserInfo().getLoginNo());

        // All requests in this class go to the same pay-front URL and differ only by method name
        // and parameters.
        String url = RequestUrlBuild.getUrl_PayFront(this);
        NetWorkManager manager = new NetWorkManager(this,
                "account.queryRealNameStatus", url, parameterStr, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((JSONModel) result);
                    }

                    @Override
                    public void onFailed(String description) {
                        showToast(description);
                        closeLoadingDialog();
                    }

                    public void handleResponse(JSONModel r) {
                        closeLoadingDialog();
                        String retCode = r.getResultCode();
                        String retMsg = r.getReason();
                        // Any result code other than "0" shows the error dialog and leaves the
                        // fields as they were.
                        if (!"0".equals(retCode)) {
                            showErrorMessage(retMsg, false);
                        } else {
                            Map<String, String> retMap = r.getAppMap();
                            String realNameLevel = getMapValue(retMap,
                                    "realNameLevel");
                            String realName = getMapValue(retMap, "realName");
                            getMapValue(retMap, "idCard");

                            UserInfo ui = mPrefs.getUserInfo();
                            // Blank response values are skipped, so a missing level or name keeps
                            // the cached one.
                            if (!TextUtils.isEmpty(realNameLevel)) {
                                ui.setRealNameLevel(realNameLevel);
                            }
                            if (!TextUtils.isEmpty(realName)) {
                                ui.setRealName(realName);
                            }
                            // Saved before messaging the handler, because the handler reads the
                            // fields back from mPrefs.
                            mPrefs.setUserInfo(ui);
                            messageHandler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    /**
     * 校验对应渠道是否支持快捷支付
     */
    private void checkQuickpaySupported() {

        // Reached only from the APPFRONT20049 branch of validateBankRules, which filled bankCard
        // and its card serial first.
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("cardSn", bankCard.getCardSn());
        // Always sends business code "BC" here, whichever screen started the flow.
        parameter.put("businessCode", "BC");

        NetWorkManager manager = new NetWorkManager(
                AddBankCard_UserInfoActivity.this,
                "bank.isQuickpaySupported", url, parameter, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((JSONModel) result);
                    }

                    @Override
                    public void onFailed(String description) {
                        closeLoadingDialog();
                        showToast(description);
                    }

                    public void handleResponse(JSONModel r) {
                        closeLoadingDialog();

                        String retCode = r.getResultCode();
                        if (!"0".equals(retCode)) {
                            // An empty result code is shown as a network error; any other non-"0"
                            // code shows the server reason in a toast.
                            if (r.getResultCode().trim().equals("")) {
                                Toast.makeText(
                                        AddBankCard_UserInfoActivity.this,
                                        "网络异常，请稍后重试！", Toast.LENGTH_SHORT)
                                        .show();
                            } else {

                                Toast.makeText(
                                        AddBankCard_UserInfoActivity.this,
                                        r.getReason(), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            Map<String, String> map = r.getAppMap();
                            // A null or empty map stops the flow with the generic request-error
                            // toast.
                            if (map == null || map.size() == 0) {
                                showToast(getString(R.string.wopay_comm_server_request_error));
                                return;
                            }
                            String isSupport = map.get("isSupport");
                            String channel = map.get("channelCode");
                            // The returned channel code is stored on bankCard before branching, so
                            // it travels with the card to the next screen.
                            bankCard.setChannelCode(channel);
                            // 快捷开关打开
                            if ("1".equals(isSupport)) {
                                // Only isSupport "1" opens OnQueryPayActivity; any other value,
                                // including a missing key, shows the not-allowed dialog.
                                Intent intent = new Intent(
                                        AddBankCard_UserInfoActivity.this,
                                        OnQueryPayActivity.class);
                                Bundle bd1 = new Bundle();
                                bd1.putSerializable(
                                        "BankCardSerializableInfo",
                                        bankCard);
                                intent.putExtras(bd1);
                                startActivity(intent);
                            } else {
                                showQueryPayNotAllowed();
                            }
                        }
                    }
                });
    }

    private void showQueryPayNotAllowed() {

        // Message-only dialog whose button just dismisses it; the user stays on this screen.
        new DialogHelper.Builder(this)
                .setMessage(getString(R.string.wopay_bankcardmanager_no_allow_querypay))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();

    }

    /**
     * 校验银行卡信息要素规则
     */
    private void validateBankRules() {
        // Three outcomes: APPFRONT20049 leads to checkQuickpaySupported, other non-"0" codes show
        // an error, and "0" leads to the card-info screen or a direct bind.
        showLoadingDialog();
        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userNo", userNo);
        parameter.put("cardNo", bankCardNo);
        // MyApplication.appVersion holds the code onCreate chose for the caller (RN, BC, RC, WD or
        // FP); for any other caller it keeps whatever value it already had.
        parameter.put("businessCode", MyApplication.appVersion);

        NetWorkManager manager = new NetWorkManager(
                AddBankCard_UserInfoActivity.this,
                "bank.matchValidateFactorRules", url, parameter, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((JSONModel) result);
                    }

                    @Override
                    public void onFailed(String description) {
                        closeLoadingDialog();
                        showToast(description);

                    }

                    public void handleResponse(JSONModel r) {
                        closeLoadingDialog();
                        String retCode = r.getResultCode();
                        if ("APPFRONT20049".equals(retCode)) {
                            // Tags this activity so screens later in the quick-pay flow can close
                            // it by that tag.
                            MyApplication.instance.addTaggedActivity(
                                    AddBankCard_UserInfoActivity.this,
                                    "bankcard_OnQueryPay_activity_flag");
                            Map<String, String> map = r.getAppMap();
                            // Card details come from the single app map here, and the card serial
                            // from bcmcCardSn is what checkQuickpaySupported sends.
                            bankCard = new BankCardInfo();
                            bankCard.setBankName(map.get("bankTypeName"));
                            bankCard.setBankCode(map.get("bankTypeCode"));
                            bankCard.setCardType(map.get("dc"));
                            bankCard.setMobileNo(map.get("mobileNo"));
                            bankCard.setCardSn(map.get("bcmcCardSn"));
                            bankCard.setCreateTime(map.get("createTime"));
                            bankCard.setCardNo(bankCardNo);
                            bankCard.setUserName(userName);
                            bankCard.setIdCardNo(idCardNo);
                            checkQuickpaySupported();
                        } else if (!"0".equals(retCode)) {
                            if (r.getResultCode().trim().equals("")) {
                                Toast.makeText(AddBankCard_UserInfoActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                showErrorMessage(r.getReason(), false);
                            }
                        } else {
                            // The first map must hold the card data and the second the phone
                            // number, so fewer than two entries stop the flow with an error toast.
                            List<Map<String, String>> maps = r.getAppList();
                            if (maps == null || maps.size() < 2) {
                                showToast(getString(R.string.wopay_comm_server_request_error));
                                return;
                            }

                            Map<String, String> map = maps.get(0);
                            Map<String, String> map2 = maps.get(1);

                            bankCard = new BankCardInfo();
                            bankCard.setBankName(map.get("bankTypeName"));
                            bankCard.setBankCode(map.get("bankTypeCode"));
                            bankCard.setCardType(map.get("dc"));
                            // Kept in the field as well because bindBankCard reads the field, not
                            // bankCard.
                            channelCode = map.get("channelCode");//新卡绑卡时请求的参数使用
                            bankCard.setChannelCode(map.get("channelCode"));
                            bankCard.setCardNo(bankCardNo);
                            bankCard.setUserName(userName);
                            bankCard.setIdCardNo(idCardNo);

                            // For recharge, withdraw and both finance callers the card type must
                            // be "D"; any other dc value, including null, shows the debit-only
                            // error and stops.
                            if ("com.unicom.wopay.recharge.ui.RechargeAccountActivity"
                                    .equals(MyApplication.addCardCaller)
                                    || "com.unicom.wopay.withdraw.ui.WithdrawNewActivity"
                                    .equals(MyApplication.addCardCaller)
                                    || "com.unicom.wopay.finance.ui.FinanceWebViewActivity".equals(MyApplication.addCardCaller)
                                    || "com.unicom.wopay.finance.ui.FoundationMainH5Activity".equals(MyApplication.addCardCaller)) {
                                if (!"D".equals(map.get("dc"))) {
                                    showErrorMessage("抱歉,此业务不支持使用信用卡,请添加储蓄卡", false);
                                    return;
                                }
                            }

                            String phone = map2.get("phone_no");

                            // A phone number on file sends the user to
                            // AddBankCard_CardInfoActivity with the card bundle; an empty or
                            // missing one binds straight away, after checking the network again.
                            if (!TextUtils.isEmpty(phone)) {
                                WopayEvent.postUserRefeshEvent(new UserInfoRefeshEvent());
                                Intent intent = new Intent(
                                        AddBankCard_UserInfoActivity.this,
                                        AddBankCard_CardInfoActivity.class);
                                Bundle bd1 = new Bundle();
                                bd1.putSerializable(
                                        "BankCardSerializableInfo",
                                        bankCard);
                                intent.putExtras(bd1);
                                startActivity(intent);
                            } else {//无手机号，直接绑卡
                                if (!AndroidTools.isNetworkConnected(AddBankCard_UserInfoActivity.this)) {//无网络不允许绑卡
                                    showToast(getString(R.string.wopay_comm_network_not_connected));
                                    return;
                                }
                                bindBankCard();
                            }

                        }
                    }
                });
    }

    /**
     * 校验个人信息：姓名+身份证
     */
    private void preVerifyRealName() {
        // Sends the mobile number with spaces removed, the ID number as typed or cached, and the
        // name Base64-encoded.
        showLoadingDialog();
        String userNo = mPrefs.getUserNumber();

        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userNo", userNo);
        parameter.put("mobileNo", mPrefs.getMobile().replace(" ", ""));
        parameter.put("realNameLevel", mPrefs.getUserInfo().getRealNameLevel());
        parameter.put("idCardNo", idCardNo);
        // Type "01" and nation "CHN" are fixed, so this request always describes the ID as that
        // one document type and nation.
        parameter.put("idCardType", "01");
        parameter.put("idCardNation", "CHN");
        parameter.put("custName", Base64Coder.encodeString(userName));

        NetWorkManager manager = new NetWorkManager(
                AddBankCard_UserInfoActivity.this,
                "account.realNamePreVerify", url, parameter, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((JSONModel) result);
                    }

                    @Override
                    public void onFailed(String description) {
                        showToast(description);
                        closeLoadingDialog();
                    }

                    public void handleResponse(JSONModel r) {
                        closeLoadingDialog();

                        String retCode = r.getResultCode();
                        // Three outcomes: CIF17153 starts the account-merge flow, other non-"0"
                        // codes show an error, and "0" continues to the card rules check.
                        if (!"0".equals(retCode) && !"CIF17153".equals(retCode)) {
                            if (r.getResultCode().trim().equals("")) {
                                Toast.makeText(
                                        AddBankCard_UserInfoActivity.this,
                                        "网络异常，请稍后重试！", Toast.LENGTH_SHORT)
                                        .show();
                            } else {

                                showErrorMessage(r.getReason(), false);
                            }
                        }
                        //提示多账户合并
                        else if ("CIF17153".equals(retCode)) {
                            // These globals record that the merge flow was entered from here and
                            // which class to come back to.
                            MyApplication.nameIdFromAddCard = "1";
                            MyApplication.nameIdReturnClass = AddBankCard_UserInfoActivity.class.getName();
                            Bundle b = new Bundle();
                            b.putString("username", userName);//真实姓名
                            b.putString("userid", idCardNo);//身份证
                            b.putString("userrealnamestate", mPrefs.getUserInfo().getRealNameLevel());
                            goActivity(b, UlistActivity.class);
                        } else {

                            // Only users whose cached level was "3" have the response level and
                            // the entered name and ID saved; the ID field is unmasked in that case
                            // because level "3" left it editable.
                            String realNameLevel = r.getAppMap().get(
                                    "realNameLevel");
                            if (mPrefs.getUserInfo().getRealNameLevel().equals("3")) {
                                UserInfo ui = mPrefs.getUserInfo();
                                if (!TextUtils.isEmpty(realNameLevel)) {
                                    ui.setRealNameLevel(realNameLevel);
                                }
                                // Reads the edit boxes rather than userName and idCardNo, so the
                                // saved name keeps inner spaces and the saved ID keeps its
                                // original letter case.
                                ui.setRealName(realNameEdit.getText().toString()
                                        .trim());
                                ui.setIdCardNo(idCardEdit.getText().toString().trim());
                                mPrefs.setUserInfo(ui);
                                messageHandler.sendEmptyMessage(2);
                            }
                            // 无论实名等级如何，继续验证银行卡信息
                            validateBankRules();
                        }
                    }
                });
    }

    /**
     * 绑卡
     */
    private void bindBankCard() {
        // Used when the rules check returned no phone number, so mobile, verification code, CVV2,
        // expiry, cdKey and paymentSn are all sent as empty strings.
        showLoadingDialog();

        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userNo", userNo);
        parameter.put("userName", Base64Coder.encodeString(userName));
        parameter.put("idCardNo", idCardNo);
        parameter.put("bankCardNo", bankCardNo);
        parameter.put("mobileNo", "");
        parameter.put("verCode", "");
        parameter.put("cvv2", "");
        parameter.put("expirationDate", "");
        // channelCode was filled by the success branch of validateBankRules just before this call.
        parameter.put("channelCode", channelCode);
        parameter.put("businessCode", MyApplication.appVersion);
        parameter.put("cdKey", "");
        parameter.put("paymentSn", "");


        NetWorkManager manager = new NetWorkManager(
                AddBankCard_UserInfoActivity.this, "bank.bindBankCard",
                url, parameter, "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((JSONModel) result);
            }

            @Override
            public void onFailed(String description) {
                showToast(description);
                closeLoadingDialog();
            }

            public void handleResponse(JSONModel r) {
                closeLoadingDialog();
                String retCode = r.getResultCode();
                if (!"0".equals(retCode)) {
                    if (r.getResultCode().trim().equals("")) {
                        Toast.makeText(AddBankCard_UserInfoActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {

                        showErrorMessage(r.getReason(), false);
                    }
                } else {
                    Map<String, String> map = r.getAppMap();
                    // A null or empty map shows a data-error toast and nothing is saved or closed.
                    if (map == null || map.size() <= 0) {
                        Toast.makeText(AddBankCard_UserInfoActivity.this,
                                "服务器返回数据异常", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The returned athSta value becomes the cached realNameLevel, together with
                    // the name and ID that were just bound.
                    String authStatus = map.get("athSta");//认证状态
                    showToast("绑卡成功");

                    UserInfo ui = mPrefs.getUserInfo();
                    ui.setRealNameLevel(authStatus);
                    ui.setRealName(userName);
                    ui.setIdCardNo(idCardNo);
                    mPrefs.setUserInfo(ui);
                    // Order matters: user info is saved and announced, then the caller is opened,
                    // then every activity tagged "bankcard_add_activity_flag", this one included,
                    // is closed.
                    notifyUserInfoChanged();
                    launchTargetActivity();
                    // 关闭添加卡界面
                    MyApplication.instance.finishActivities("bankcard_add_activity_flag");
                    finish();
                }
            }

        });
    }

    /**
     * Started only from onCreate when the caller is the name-ID result screen; it sends the stored
     * mobile number as loginNo and shows the same-bank hint only when the returned list is not
     * empty.
     */
    private void updateSameBankHint() {
        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userNo", userNo);
        parameter.put("loginNo", mPrefs.getMobile());

        NetWorkManager manager = new NetWorkManager(
                AddBankCard_UserInfoActivity.this,
                "account.queryRealNameStatus", url, parameter, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((JSONModel) result);
                    }

                    @Override
                    public void onFailed(String description) {
                        closeLoadingDialog();
                        showToast(description);
                    }

                    public void handleResponse(JSONModel r) {
                        closeLoadingDialog();
                        String retCode = r.getResultCode();
                        if (!"0".equals(retCode)) {
                            if (r.getResultCode().trim().equals("")) {
                                Toast.makeText(AddBankCard_UserInfoActivity.this,
                                        "网络异常，请稍后重试！", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(AddBankCard_UserInfoActivity.this,
                                        r.getReason(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A null list shows the request-error toast and leaves the hint as it
                            // was; an empty list hides the hint.
                            sameBankList = r.getAppList();
                            if (sameBankList == null) {
                                showToast(getString(R.string.wopay_comm_server_request_error));

                            } else if (sameBankList.size() == 0) {
                                sameBankHintView.setVisibility(View.GONE);
                            } else {
                                sameBankHintView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Started by SameBankLinkSpan, which already opened the loading dialog that this response
     * closes.
     */
    private void loadSameBankList() {

        String userNo = mPrefs.getUserNumber();

        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("userNo", userNo);
        parameter.put("loginNo", mPrefs.getMobile());

        NetWorkManager manager = new NetWorkManager(AddBankCard_UserInfoActivity.this,
                "account.queryRealNameStatus", url, parameter, "json",
                new DataResponceListener() {
                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((JSONModel) result);
                    }

                    @Override
                    public void onFailed(String description) {
                        closeLoadingDialog();
                        showToast(description);
                    }

                    public void handleResponse(JSONModel r) {
                        closeLoadingDialog();
                        String retCode = r.getResultCode();
                        if (!"0".equals(retCode)) {
                            if (r.getResultCode().trim().equals("")) {
                                Toast.makeText(AddBankCard_UserInfoActivity.this,
                                        "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            } else {

                                Toast.makeText(AddBankCard_UserInfoActivity.this,
                                        r.getReason(), Toast.LENGTH_SHORT).show();
                            }
                        } else {

                            sameBankList = r.getAppList();
                            // Unlike updateSameBankHint, an empty list is treated as an error
                            // here, because the user asked to see the list.
                            if (sameBankList == null
                                    || sameBankList.size() == 0) {
                                showToast(getString(R.string.wopay_comm_server_request_error));
                            } else {
                                fillBankList(sameBankList);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries on every resume, not only at creation, so each time the screen comes back the
        // fields are set up again from fresh server data.
        queryRealNameStatus();
    }

    /**
     * 显示错误提示框
     *
     * @param pareMsg  错误信息
     * @param isFinish 点击按钮后是否关闭当前页面
     */
    public void showErrorMessage(String pareMsg, boolean isFinish) {
        // The title depends only on the caller, and the dialog stays open until the user taps the
        // button.
        String title = "";
        // 实名认证
        if ("com.unicom.wopay.usermerge.ui.NameIdResultActivity"
                .equals(MyApplication.addCardCaller)) {
            title = "实名认证失败";
        } else {
            title = "添加银行卡失败";
        }

        showDialog(title, pareMsg,
                getString(R.string.wopay_bankcardmanager_remove_again_write),
                isFinish);
    }

    /**
     * 输入检查
     */
    public boolean validateInput() {
        // Checks name, then ID, then card number, shows a toast for the first failure and returns
        // false; true only when all three pass.
        boolean ltype = false;
        userName = realNameEdit.getText().toString().trim();
        if (userName.length() == 0) {
            showToast(getString(R.string.wopay_me_bankcard_join_inputRealName));// 请输入姓名
        } else {
            // The emptiness check runs on the trimmed text before inner spaces are removed, so a
            // name of only spaces gets the enter-name toast.
            userName = userName.replace(" ", "");
            // An empty string from getCheckRealName means the name passed.
            String result = RegExpValidatorUtils.getCheckRealName(userName);
            if (!"".equals(result)) {
                showToast(getString(R.string.wopay_me_bankcard_join_inputRealSureName));
            } else {// 校验个人信息
                // 证件号码
                if (mPrefs.getUserInfo().getRealNameLevel().equals("3")
                        || TextUtils.isEmpty(mPrefs.getUserInfo().getIdCardNo())) {
                    idCardNo = idCardEdit.getText().toString().trim();
                } else {
                    idCardNo = mPrefs.getUserInfo().getIdCardNo();
                }
                idCardNo = idCardNo.replace(" ", "");
                if (idCardNo.length() == 0) {
                    showToast(getString(R.string.wopay_me_identification_inputIdNumber));// 请输入证件号码
                } else if (idCardNo.length() == 15) {
                    showToast(getString(R.string.wopay_me_identification_inputSure18IdNumber));// 证件号码为18位数字
                } else {

                    if (mPrefs.getUserInfo().getRealNameLevel().equals("3")) {
                        if (!RegExpValidatorUtils.IDCardValidate(idCardNo)) {
                            showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
                            return ltype;
                        } else {// 18位数的验证
                            // Lowercased before IdcardUtils.validateCard, and the lowercase value
                            // is what later requests send, so a trailing X goes out as x.
                            idCardNo = idCardNo.toLowerCase();
                            if (!IdcardUtils.validateCard(idCardNo)) {
                                showToast(getString(R.string.wopay_me_identification_inputSureIdNumber));
                                return ltype;
                            }
                        }
                    }
                    bankCardNo = bankCardEdit.getText().toString().trim();
                    if (bankCardNo.length() == 0) {
                        showToast(getString(R.string.wopay_me_identification_check_inputBankCardNo));// 请输入银行卡号
                    } else {
                        bankCardNo = bankCardNo.replace(" ", "");
                        // After spaces are removed the number must be all digits and 16 to 19
                        // long; four groups of four digits, for example, give 16 and pass.
                        if (!RegExpValidatorUtils.IsNumber(bankCardNo)) {
                            showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));// 请输入正确的银行卡号
                        } else {
                            if (bankCardNo.length() >= 16
                                    && bankCardNo.length() <= 19) {
                                ltype = true;
                            } else {
                                showToast(getString(R.string.wopay_me_identification_check_inputSureBankNum));// 请输入正确的银行卡号
                            }

                        }
                    }

                }

            }

        }
        return ltype;

    }

    /**
     * 启动目标Activity
     */
    public void launchTargetActivity() {
        try {
            // MyApplication.addCardCaller holds the caller class name taken from the "classname" extra.
            // If no such class exists, the exception is only printed and no screen is opened.
            Class<?> c = Class.forName(MyApplication.addCardCaller);
            if (c != null) {
                Intent intent = new Intent(
                        AddBankCard_UserInfoActivity.this, c);
                // CLEAR_TOP with SINGLE_TOP brings an instance of the caller already in the task
                // to the front and closes the screens above it, instead of opening a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知相关页面及主页和我的界面更新
     */
    public void notifyUserInfoChanged() {
        // Of the listed callers, only the bank card list screen gets its own broadcast; every
        // caller then gets the general user-info refresh broadcast and event.
        if ("com.unicom.wopay.usermerge.ui.NameIdResultActivity"
                .equals(MyApplication.addCardCaller)) {
        }
        // 银行卡管理
        else if ("com.unicom.wopay.bankcardmanager.ui.BankCardManagerListActivity"
                .equals(MyApplication.addCardCaller)) {
            Intent intent = new Intent();
            intent.putExtra("data", "this is data from broadcast remove");
            intent.setAction("com.unicom.wopay.bankcardmanager.ui.bankcardmanagerlistactivity.broadcast");
            sendBroadcast(intent);
            // 充值
        } else if ("com.unicom.wopay.recharge.ui.RechargeAccountActivity"
                .equals(MyApplication.addCardCaller)) {
            ;
        }
        // 提现
        else if ("com.unicom.wopay.withdraw.ui.WithdrawNewActivity"
                .equals(MyApplication.addCardCaller)) {
            ;
        }

        MyBroadcast.sendRefreshUserInfoBroadcast(this);
        WopayEvent.postUserRefeshEvent(new UserInfoRefeshEvent());
    }

    /**
     * 同名银行卡对话框
     */
    public void showSameBankDialog() {
        // Shows bankCardList as filled by fillBankList, so it must run after that list is rebuilt.
        DialogHelper.Builder sameBankDialog = new DialogHelper.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.wopay_bank_name_dialog,
                null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ListView sameBankListView = (ListView) contentView
                .findViewById(R.id.wopay_query_same_bank_list);

        BankNameAdapter bankListAdapter = new BankNameAdapter(this, bankCardList);
        sameBankListView.setAdapter(bankListAdapter);

        sameBankDialog.setContentView(contentView);
        sameBankDialog.setPositiveButton("关闭",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        sameBankDialog.create().show();

    }

    /**
     * 设置协议文字内容
     */
    public void setupAgreementText() {
        // The span runs from text1.length() + 1 to the trimmed length of text1 + text2 plus one;
        // with lengths 6 and 8 that is [7, 15), exactly text2 after the joining space.
        String text1 = getString(R.string.wopay_me_bankcard_join_agree);
        String text2 = getString(R.string.wopay_usermerge_protal);
        String text = text1 + " " + text2 + " ";
        List<SpanInfo> spanList = new ArrayList<SpanInfo>();
        spanList.add(new SpanInfo((text1.length() + 1),
                (text1 + text2).trim().length() + 1, new ProtocolLinkSpan()));

        agreementView.setText(createSpannable(text, spanList));
        // LinkMovementMethod is needed for the ClickableSpan to get clicks, and the transparent
        // highlight stops a colored block showing while the link is pressed.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
    }

    /**
     * 设置相同银行卡提示
     */
    public void setupSameBankHint() {
        // The span covers text2 only: with lengths 5 and 4 it runs from 5 to 9, and the trailing
        // space is left outside it.
        String text1 = getString(R.string.wopay_add_same_bankcard_hint1);
        String text2 = getString(R.string.wopay_add_same_bankcard_hint2);
        String text3 = getString(R.string.wopay_add_same_bankcard_hint3);
        String text = text1 + text2 + text3 + " ";
        List<SpanInfo> spanList = new ArrayList<SpanInfo>();
        spanList.add(new SpanInfo((text1.length()), (text1 + text2).trim()
                .length(), new SameBankLinkSpan()));

        sameBankHintView.setText(createSpannable(text, spanList));
        sameBankHintView.setMovementMethod(LinkMovementMethod.getInstance());
        sameBankHintView.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
    }

    /**
     * Holds one clickable range and its span for createSpannable; start and end are offsets into
     * the full joined text.
     */
    class SpanInfo {
        private int start;
        private int end;
        private ClickableSpan span;

        public SpanInfo(int start, int end, ClickableSpan span) {
            super();
            this.start = start;
            this.end = end;
            this.span = span;
        }
    }

    class SameBankLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Shows the loading dialog before the request only when online; loadSameBankList
            // closes it in either callback.
            if (AndroidTools.isNetworkConnected(AddBankCard_UserInfoActivity.this)) {
                showLoadingDialog();
                loadSameBankList();
            } else {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Underlined here, while the agreement link below is not; both get the same fixed text
            // color.
            ds.setUnderlineText(true);
            // 设置定点的文字颜色
            ds.setColor(Color.parseColor("#ff036bd6"));
        }

    }

    class ProtocolLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            //跳转to协议界面
            Intent intent = new Intent(AddBankCard_UserInfoActivity.this, FinanceWebViewActivity.class);
            // The page title is the agreement string without its first and last characters, so for
            // a 10-character string it keeps characters 1 to 8; the string needs at least two
            // characters.
            CharSequence title = getString(R.string.wopay_usermerge_protal).subSequence(
                    1, getString(R.string.wopay_usermerge_protal).length() - 1);
            intent.putExtra("title", title);
            // The agreement page URL comes from RequestUrlBuild and is passed to
            // FinanceWebViewActivity with the title.
            String paramStr = RequestUrlBuild.getNameIdRule(AddBankCard_UserInfoActivity.this);
            intent.putExtra("URL", paramStr);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // 设置定点的文字颜色
            ds.setColor(Color.parseColor("#ff036bd6"));
        }

    }

    @Override
    public void onClick(View view) {
        //将软键盘隐藏起来
        AndroidTools.keyBoxGone(this, view);
        // Fast repeated clicks are ignored after the keyboard is hidden, so a second tap cannot
        // start a second verification chain.
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        // The network check comes before the ID checks, so while offline every handled view, back
        // included, only shows the toast.
        if (!AndroidTools.isNetworkConnected(AddBankCard_UserInfoActivity.this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        } else if (view.getId() == R.id.wopay_header_backBtn) {
            finish();
        } else if (view.getId() == R.id.see_bank_list) {//支持银行列表
            startActivity(new Intent(AddBankCard_UserInfoActivity.this, SeeBankSupportListActivity.class));
        }
        // 确定
        else if (view.getId() == R.id.forget_nextBtn) {
            // validateInput fills userName, idCardNo and bankCardNo, which preVerifyRealName and
            // the later calls read.
            if (validateInput()) {
                if (!AndroidTools
                        .isNetworkConnected(AddBankCard_UserInfoActivity.this)) {
                    showToast(getString(R.string.wopay_comm_network_not_connected));
                } else {
                    preVerifyRealName();
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_add_bankcard_one);
        // This tag lets bindBankCard close this screen, and any others tagged the same way, after
        // a successful bind.
        MyApplication.instance.addTaggedActivity(AddBankCard_UserInfoActivity.this,
                "bankcard_add_activity_flag");

        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.wopay_header_titleTv);
        titleView.setText(getString(R.string.wopay_me_bankcard_check_title));

        // An empty or missing extra leaves the previous MyApplication.addCardCaller in place, so
        // the last caller still decides the rules.
        String className = getIntent().getStringExtra("classname");
        if (!TextUtils.isEmpty(className)) {
            MyApplication.addCardCaller = className;
        }


        agreementView = (TextView) findViewById(R.id.wopay_bankcard_join_agreeTitle);
        sameBankHintView = (TextView) findViewById(R.id.add_same_bank_hint);

        hintView = (TextView) findViewById(R.id.add_bankcard_hint);

        nextButton = (Button) findViewById(R.id.forget_nextBtn);
        nextButton.setOnClickListener(this);

        seeBankListView = (TextView) findViewById(R.id.see_bank_list);
        seeBankListView.setOnClickListener(this);

        realNameEdit = (MyEditText) findViewById(R.id.wopay_bankcard_join_realNameEdt);
        realNameEdit.setMaxHeight(50);

        idCardEdit = (MyEditText) findViewById(R.id.forget_idcard);
        idCardEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        bankCardEdit = (MyEditText) findViewById(R.id.forget_bankcard);
        bankCardEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankCardEdit.setRule(3);


        // The ID and card fields share cardWatcher, and the name field runs the same enable rule
        // after filtering characters.
        realNameEdit.addTextChangedListener(realNameWatcher);
        idCardEdit.addTextChangedListener(cardWatcher);
        bankCardEdit.addTextChangedListener(cardWatcher);

        // Both texts are built before the caller branch, so the same-bank hint already has its
        // clickable range when updateSameBankHint changes its visibility.
        setupAgreementText();
        setupSameBankHint();

        // 实名认证
        if ("com.unicom.wopay.usermerge.ui.NameIdResultActivity"
                .equals(MyApplication.addCardCaller)) {
            titleView.setText(getString(R.string.wopay_usermerge_title));

            if (AndroidTools.isNetworkConnected(this)) {
                showLoadingDialog();
                updateSameBankHint();
            } else {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            }
            MyApplication.appVersion = "RN";

        }
        // 银行卡管理
        else if ("com.unicom.wopay.bankcardmanager.ui.BankCardManagerListActivity"
                .equals(MyApplication.addCardCaller)) {
            MyApplication.appVersion = "BC";
            // 充值
        } else if ("com.unicom.wopay.recharge.ui.RechargeAccountActivity"
                .equals(MyApplication.addCardCaller)) {
            MyApplication.appVersion = "RC";
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("该交易仅支持储蓄卡");
        }
        // 提现
        else if ("com.unicom.wopay.withdraw.ui.WithdrawNewActivity"
                .equals(MyApplication.addCardCaller)) {
            MyApplication.appVersion = "WD";
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("该交易仅支持储蓄卡");
            // 现金理财
        } else if ("com.unicom.wopay.finance.ui.FinanceWebViewActivity"
                .equals(MyApplication.addCardCaller) || "com.unicom.wopay.finance.ui.FoundationMainH5Activity"
                .equals(MyApplication.addCardCaller)) {
            MyApplication.appVersion = "FP";
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("该交易仅支持储蓄卡");
        }

    }

}

/*
 * Lets the user turn on quick payment for a bound bank card by requesting an SMS code and then
 * submitting it. The send-code button calls sendVerifyCode. Its success stores cdKey and paymentSn
 * and posts countDownRunnable, which unlocks the input and starts a two-minute resend countdown.
 * The submit button runs checkVerifyCodeInput and then openQuickPay, which sends the typed code
 * back with those two stored values. Both requests read the card passed in the launching Intent.
 * On success the page broadcasts refreshes, posts an EventBus event and finishes the activities
 * tagged with the flag it registered in onCreate.
 */
package com.unicom.wopay.bankcardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.event.RefreshWebEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OnQueryPaySmsActivity extends BaseActivity {

    private static final String logTag = OnQueryPaySmsActivity.class.getSimpleName();

    private Button backButton;
    private TextView titleView;
    private MyEditText verifyCodeEdit;
    private TextView sendCodeButton;
    private TextView submitButton;

    /**
     * Card being enabled, read from the Intent extra in onCreate; both requests call its getters
     * to fill their parameters.
     */
    private BankCardInfo cardInfo;
    /**
     * Key from the last successful send-code response. While it is empty, checkVerifyCodeInput
     * refuses to submit, and the countdown's onFinish locks and clears the input.
     */
    private String cdKey;
    /**
     * Serial from the same send-code response; it is only echoed back in the openQuickPay request.
     */
    private String paymentSn;
    /**
     * Cleaned code written by checkVerifyCodeInput and read by openQuickPay, so it is set before
     * every submit request.
     */
    private String verifyCode;
    /**
     * Created in onCreate and used to post the countdown runnable after a successful send-code
     * response.
     */
    private Handler handler;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submit is enabled only when the raw text is exactly seven characters long. This test
            // runs before the trimming and space removal done in checkVerifyCodeInput, and an
            // empty field fails it through the length test alone.
            if (!"".equals(verifyCodeEdit.getText().toString()) && verifyCodeEdit.getText().toString().length() == 7) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Holds the running resend countdown; each run of countDownRunnable assigns a fresh timer
     * here.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Opens the code input for typing and disables the send button until the countdown finishes.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            verifyCodeEdit.setEnabled(true);
            sendCodeButton.setEnabled(false);
            // The extra millisecond makes the first tick, which fires at start with almost the
            // full duration left, read 120 rather than 119 after integer division. Ticks come
            // every 1000 ms.
            countDownTimer = new CountDownTimer(120001, 1000) {
                @Override
                public void onTick(long l) {
                    // Integer division truncates the remaining time, so l = 119400 is shown as 119
                    // seconds before resend.
                    sendCodeButton.setText(l / 1000 + "s后重发");
                }

                @Override
                public void onFinish() {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
                    // After a successful send, cdKey stays set, so the typed code is kept. Only
                    // without a key is the input locked and cleared again.
                    if (TextUtils.isEmpty(cdKey)) {
                        verifyCodeEdit.setEnabled(false);
                        verifyCodeEdit.setText("");
                    }
                }
            }.start();
        }
    };

    /**
     * Builds a dialog with one button that dismisses it and, when finishSelf is true, also closes
     * the activity. Every caller here passes false, so the user stays on the page to retry.
     */
    private void showAlertDialog(String title, String message, String buttonText,
    final boolean finishSelf) {
final DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(
OnQueryPaySmsActivity.this).setTitle(title).setMessage(message).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {
dialog.dismiss();
if (finishSelf) {
OnQueryPaySmsActivity.this.finish();
}
}
});
dialogBuilder.create().show();
}

    /**
     * Asks the server to text a code to the card's reserved mobile number. The loading dialog
     * shown here is closed in each callback branch.
     */
    private void sendVerifyCode() {
        showLoadingDialog();
        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);

        HashMap<String, String> requestMap = new HashMap<>();

        requestMap.put("bcmcCardSn", cardInfo.getCardSn());         //卡序列号
        requestMap.put("userNo", userNo);                   //操作用户
        requestMap.put("mobileNo", cardInfo.getMobileNo());        //银行卡预留手机号
        // The user name is sent Base64-encoded, unlike the other fields.
        requestMap.put("userName", Base64Coder.encodeString(mPrefs.getUserInfo().getUserName()));
        requestMap.put("idCard", mPrefs.getUserInfo().getIdCard());                 //证件号码
        requestMap.put("cardNo", cardInfo.getCardNo());
        // A missing CVV2 or expiry date is sent as an empty string rather than null.
        requestMap.put("cvv2", TextUtils.isEmpty(cardInfo.getCvv2()) ? "" : cardInfo.getCvv2());
        requestMap.put("expirateDate", TextUtils.isEmpty(cardInfo.getExpireDate()) ? "" : cardInfo.getExpireDate());
        requestMap.put("channelCode", cardInfo.getChannelCode());
        requestMap.put("businessCode", "BC");

        new NetWorkManager(this, "bank.sendVerCode", url, requestMap, "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object result) {
                handleSendCodeResponse((JSONModel) result);
            }

            public void handleSendCodeResponse(JSONModel jsonModel) {
                closeLoadingDialog();
                // A result code of "0" marks success, and only then is the response map read.
                if ("0".equals(jsonModel.getResultCode())) {

                    Map<String, String> map = jsonModel.getAppMap();
                    cdKey = map.get("cdKey");
                    paymentSn = map.get("paymentSn");

                    // A success response without cdKey is treated as a failure, so no countdown
                    // starts and submission stays blocked.
                    if (TextUtils.isEmpty(cdKey)) {
                        showOpenFailure("服务器返回数据异常", false);
                    } else {
                        MyLog.e(logTag, "virifyCodeIndex=" + cdKey);
                        // Posting through handler runs the countdown on the thread where handler
                        // was created in onCreate.
                        handler.post(countDownRunnable);
                    }

                } else {
                    // A blank result code is shown as a network-error toast; any other non-zero
                    // code shows the server's reason in the failure dialog.
                    if (jsonModel.getResultCode().trim().equals("")) {
                        Toast.makeText(OnQueryPaySmsActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showOpenFailure(jsonModel.getReason(), false);
                    }

                }
            }

            @Override
            public void onFailed(String result) {
                // Transport failures close the loading dialog and toast the message the listener
                // supplies.
                closeLoadingDialog();
                showToast(result);
            }
        });
    }

    /**
     * Submits the typed code with the cdKey and paymentSn saved from the last send-code response.
     * onClick reaches it only after checkVerifyCodeInput returns true.
     */
    private void openQuickPay() {
        showLoadingDialog();
        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);

        HashMap<String, String> requestMap = new HashMap<>();

        requestMap.put("userNo", userNo);                   //操作用户
        requestMap.put("cardSn", cardInfo.getCardSn());         //卡序列号
        requestMap.put("mobileNo", cardInfo.getMobileNo());       //绑定手机号
        requestMap.put("verifyCode", verifyCode);           //手机验证码
        requestMap.put("cvv2", TextUtils.isEmpty(cardInfo.getCvv2()) ? "" : cardInfo.getCvv2());
        requestMap.put("expirateDate", TextUtils.isEmpty(cardInfo.getExpireDate()) ? "" : cardInfo.getExpireDate());
        requestMap.put("cdKey", cdKey);
        requestMap.put("paymentSn", paymentSn);

        new NetWorkManager(this, "bank.openQuickPayProtocol", url, requestMap, "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object result) {
                handleOpenResponse((JSONModel) result);
            }

            public void handleOpenResponse(JSONModel jsonModel) {
                closeLoadingDialog();
                // On success, refreshes the card list, the user info and web views before leaving.
                if ("0".equals(jsonModel.getResultCode())) {
                    showToast("开启快捷支付成功");

                    //refresh bankcard list activity.
                    Intent intent = new Intent();
                    intent.putExtra("data", "this is data from broadcast remove");
                    intent.setAction(
                            "com.unicom.wopay.bankcardmanager.ui.bankcardmanagerlistactivity.broadcast");
                    sendBroadcast(intent);
                    MyBroadcast.sendRefreshUserInfoBroadcast(OnQueryPaySmsActivity.this);
                    EventBus.getDefault().post(new RefreshWebEvent());
                    // Finishes the activities registered under the tag that onCreate added, then
                    // closes this one explicitly.
                    MyApplication.instance.finishActivities("bankcard_OnQueryPay_activity_flag");
                    OnQueryPaySmsActivity.this.finish();

                } else {
                    if (jsonModel.getResultCode().trim().equals("")) {
                        Toast.makeText(OnQueryPaySmsActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showOpenFailure(jsonModel.getReason(), false);
                    }

                }
            }

            @Override
            public void onFailed(String result) {
                closeLoadingDialog();
                showToast(result);
            }
        });
    }

    /**
     * Failure dialog for both requests, with a retry button label; the reason comes from the
     * server or a fixed message.
     */
    public void showOpenFailure(String reason, boolean finishSelf) {
        showAlertDialog("开启快捷支付失败", reason,
                OnQueryPaySmsActivity.this.getString(R.string.wopay_bankcardmanager_remove_again_write), finishSelf);
    }

    /**
     * Returns true only when a code has been sent (cdKey non-empty) and the cleaned input has at
     * least six characters, and each rejection shows its own toast. For example, " 12 34 56 "
     * becomes "123456" and passes.
     */
    public boolean checkVerifyCodeInput() {
        boolean inputLegal = false;
        if (TextUtils.isEmpty(cdKey)) {
            showToast("请先获取短信验证码");
        } else {
            verifyCode = verifyCodeEdit.getText().toString().trim();     //去掉中间的空格
            // Removes every remaining space, not only the leading and trailing ones that trim
            // drops.
            verifyCode = verifyCode.replace(" ", "");
            if (verifyCode.length() == 0) {
                showToast(getString(R.string.wopay_me_bankcard_join_inputSmsNum));
            } else if (verifyCode.length() < 6) {
                showToast(getString(R.string.wopay_me_bankcard_join_inputErrorSmsNum));
            } else {
                inputLegal = true;
            }
        }
        return inputLegal;
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard on every click before any other handling.
        AndroidTools.keyBoxGone(this, v);
        // Clicks that come too quickly after the previous one are ignored entirely.
        if (!ContinuationClickUtils.isFastDoubleClick()) {
            // The connectivity check comes before the dispatch by view id, so while offline even
            // the back button only shows the toast.
            if (!AndroidTools.isNetworkConnected(this)) {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            } else {
                if (v.getId() == R.id.wopay_header_backBtn) {
                    finish();
                } else if (v.getId() == R.id.wopay_bankcard_btnText) {           //开启快捷支付.
                    if (checkVerifyCodeInput()) {
                        if (!AndroidTools.isNetworkConnected(this)) {
                            showToast(getString(R.string.wopay_comm_network_not_connected));
                        } else {
                            openQuickPay();
                        }
                    }
                } else if (v.getId() == R.id.getVifiryCodeBtn) {        //获取验证码
                    if (!AndroidTools.isNetworkConnected(this)) {
                        showToast(getString(R.string.wopay_comm_network_not_connected));
                    } else {
                        sendVerifyCode();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_bankcard_on_querypay_sms);

        // Registers this activity under the tag that the success path later passes to
        // finishActivities.
        MyApplication.instance.addTaggedActivity(this, "bankcard_OnQueryPay_activity_flag");

        handler = new Handler();
        // The extra key must match the one the launching screen uses, because cardInfo is read
        // without a null check.
        cardInfo = (BankCardInfo) getIntent().getSerializableExtra("BankCardSerializableInfo");

        backButton = (Button) this.findViewById(R.id.wopay_header_backBtn);
        backButton.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.wopay_header_titleTv);
        titleView.setText(getString(R.string.wopay_bankcardmanager_on_querypay));

        submitButton = (TextView) findViewById(R.id.wopay_bankcard_btnText);
        submitButton.setOnClickListener(this);

        verifyCodeEdit = (MyEditText) this.findViewById(R.id.vifiryCodeEdt);
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        verifyCodeEdit.setRule(10);
        sendCodeButton = (TextView) findViewById(R.id.getVifiryCodeBtn);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setOnClickListener(this);

        // The watcher is attached after the views are bound, because it reads verifyCodeEdit and
        // submitButton.
        verifyCodeEdit.addTextChangedListener(inputWatcher);
    }
}

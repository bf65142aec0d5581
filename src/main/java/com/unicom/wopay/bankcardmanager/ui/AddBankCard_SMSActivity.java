/*
 * Runs the SMS-verification step of binding a bank card: it takes the card details and any
 * existing code key from the launching intent, lets the user request an SMS code and then submits
 * that code to bind the card. onCreate wires the views and immediately starts the resend
 * countdown. The resend button leads to sendVerifyCode, which stores the returned cdKey and
 * paymentSn. The submit button leads to validateSmsCode and then bindBankCard, which sends those
 * stored values back. On a successful bind, the stored user info is updated, listeners are
 * notified, the caller named by MyApplication.addCardCaller is brought back and every activity in
 * the add-card flow is closed.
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
import com.unicom.wopay.account.model.UserInfo;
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
import com.unicom.wopay.utils.event.UserInfoRefeshEvent;
import com.unicom.wopay.utils.event.WopayEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddBankCard_SMSActivity extends BaseActivity {

    private static final String TAG = AddBankCard_UserInfoActivity.class.getSimpleName();
    private Button backButton;
    private TextView titleView;
    private TextView getCodeButton;
    private MyEditText smsCodeEdit;
    private Handler handler;
    /**
     * Holds the server's cdKey for the last code sent. It starts from the intent extra and is
     * replaced by each sendVerifyCode success. An empty value blocks submission in validateSmsCode
     * and keeps the code field disabled when the countdown ends.
     */
    private String verifyCodeIndex;
    private TextView submitButton;
    /**
     * Written only by validateSmsCode (trimmed, spaces removed) and read by bindBankCard, so
     * validation must run before binding.
     */
    private String smsCode;
    private BankCardInfo bankCardInfo;
    /**
     * Also copied into bankCardInfo, and bindBankCard reads it from there rather than from this
     * field.
     */
    private String paymentSn;

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (("").equals(smsCodeEdit.getText().toString()) || smsCodeEdit.getText().toString().length() != 7) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    /**
     * Shows a one-button dialog. When isFinish is true, the activity also closes after the dialog
     * is dismissed.
     */
    private void showResultDialog(String strTitle, String strMessge, String textButton, final boolean isFinish) {
        DialogHelper.Builder builder = new DialogHelper.Builder(AddBankCard_SMSActivity.this);
        builder.setTitle(strTitle);
        builder.setMessage(strMessge);
        builder.setPositiveButton(textButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinish) {
                    finish();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Requests a new SMS code for the card in bankCardInfo. On success, it stores the key needed
     * later by bindBankCard and restarts the resend countdown.
     */
    private void sendVerifyCode() {
        showLoadingDialog();
        final String usernumber = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bcmcCardSn", "");
        map.put("userNo", usernumber);
        map.put("mobileNo", bankCardInfo.getMobileNo());
        // The holder name is sent Base64-encoded, and bindBankCard encodes it the same way.
        map.put("userName", Base64Coder.encodeString(bankCardInfo.getUserName()));
        map.put("idCard", bankCardInfo.getIdCardNo());
        map.put("cardNo", bankCardInfo.getCardNo());
        // Optional card fields are sent as empty strings rather than omitted or null.
        map.put("cvv2", TextUtils.isEmpty(bankCardInfo.getCvv2()) ? "" : bankCardInfo.getCvv2());
        map.put("expirateDate", TextUtils.isEmpty(bankCardInfo.getExpirationDate()) ? "" : bankCardInfo.getExpirationDate());
        map.put("channelCode", bankCardInfo.getChannelCode());
        map.put("businessCode", MyApplication.appVersion);
        new NetWorkManager(AddBankCard_SMSActivity.this, "bank.sendVerCode", url, map, "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONModel) response);
            }

            @Override
            public void onFailed(String errMsg) {
                closeLoadingDialog();
                showToast(errMsg);
            }

            public void handleResponse(JSONModel json) {
                closeLoadingDialog();
                if ("0".equals(json.getResultCode())) {  // 返回正确
                    Map<String, String> map = json.getAppMap();

                    // Both values must be kept because bindBankCard sends them back to match this
                    // code request.
                    verifyCodeIndex = map.get("cdKey");
                    paymentSn = map.get("paymentSn");
                    bankCardInfo.setPaymentSn(paymentSn);
                    // A success reply without cdKey is treated as a failure, and the countdown is
                    // not restarted.
                    if (TextUtils.isEmpty(verifyCodeIndex)) {
                        showAddCardFailure("服务器返回数据异常", false);
                        return;
                    }
                    MyLog.e(TAG, "virifyCodeIndex=" + verifyCodeIndex);
                    // Runs on the UI thread via the handler, replacing the button label with a
                    // fresh 120-second countdown.
                    handler.post(countDownRunnable);
                } else {
                    // A blank result code is reported as a network problem with a toast. Any other
                    // non-zero code shows the server's reason in the failure dialog, which leaves
                    // the screen open.
                    if (json.getResultCode().trim().equals("")) {
                        Toast.makeText(AddBankCard_SMSActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showAddCardFailure(json.getReason(), false);
                    }
                }
            }
        });
    }

    /**
     * Submits the entered code with the full card details, cdKey and paymentSn. It expects
     * validateSmsCode to have set smsCode first.
     */
    private void bindBankCard() {
        showLoadingDialog();
        final String usernumber = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userNo", usernumber);
        map.put("userName", Base64Coder.encodeString(bankCardInfo.getUserName()));
        map.put("idCardNo", bankCardInfo.getIdCardNo());
        map.put("bankCardNo", bankCardInfo.getCardNo());
        map.put("mobileNo", bankCardInfo.getMobileNo());
        map.put("verCode", smsCode);
        map.put("cvv2", TextUtils.isEmpty(bankCardInfo.getCvv2()) ? "" : bankCardInfo.getCvv2());
        map.put("expirationDate", TextUtils.isEmpty(bankCardInfo.getExpirationDate()) ? "" : bankCardInfo.getExpirationDate());
        map.put("channelCode", bankCardInfo.getChannelCode());
        map.put("businessCode", MyApplication.appVersion);
        map.put("cdKey", verifyCodeIndex);
        map.put("paymentSn", bankCardInfo.getPaymentSn());
        new NetWorkManager(AddBankCard_SMSActivity.this, "bank.bindBankCard", url, map, "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONModel) response);
            }

            @Override
            public void onFailed(String errMsg) {
                closeLoadingDialog();
                showToast(errMsg);
            }

            public void handleResponse(JSONModel json) {
                System.out.println(json.toString());
                closeLoadingDialog();
                if ("0".equals(json.getResultCode())) {
                    Map<String, String> map = json.getAppMap();
                    // Success also requires a non-empty appMap, whose athSta value becomes the
                    // stored auth status.
                    if (map != null && map.size() > 0) {
                        String athSta = map.get("athSta");
                        showToast(getString(R.string.wopay_me_bankcard_check_success_title));
                        // The saved user info is updated before notifyCardAdded runs, so refresh
                        // listeners read the new real name, ID number and auth status.
                        UserInfo info = mPrefs.getUserInfo();
                        info.setAuthStatus(athSta);
                        info.setRealName(bankCardInfo.getUserName());
                        info.setIdCardNo(bankCardInfo.getIdCardNo());
                        mPrefs.setUserInfo(info);
                        notifyCardAdded();
                        launchNextActivity();
                        // Closes every activity tagged with this flag, including this one, which
                        // was tagged in onCreate.
                        MyApplication.instance.finishActivities("bankcard_add_activity_flag");
                        finish();
                    } else {
                        Toast.makeText(AddBankCard_SMSActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (json.getResultCode().trim().equals("")) {
                        Toast.makeText(AddBankCard_SMSActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showAddCardFailure(json.getReason(), false);
                    }
                }
            }
        });
    }

    /**
     * 显示绑定银行卡失败
     *
     * @param msg      失败原因
     * @param isFinish 显示失败是否关闭当前的activity
     */
    public void showAddCardFailure(String msg, boolean isFinish) {
        showResultDialog("添加银行卡失败", msg, getString(R.string.wopay_bankcardmanager_remove_again_write), isFinish);
    }

    /**
     * Returns false with a toast when no code has been requested yet, when the field is empty, or
     * when the code is shorter than 6 characters after trimming and removing spaces.
     */
    public boolean validateSmsCode() {
        if (TextUtils.isEmpty(verifyCodeIndex)) {
            showToast("请先获取短信验证码");
            return false;
        }
        smsCode = smsCodeEdit.getText().toString().trim();
        smsCode = smsCode.replace(" ", "");
        if (smsCode.length() == 0) {
            showToast(getString(R.string.wopay_me_bankcard_join_inputSmsNum));
            return false;
        } else if (smsCode.length() < 6) {
            showToast(getString(R.string.wopay_me_bankcard_join_inputErrorSmsNum));
            return false;
        }
        return true;
    }

    public void launchNextActivity() {
        try {
            // MyApplication.addCardCaller is used as a fully qualified activity class name to return
            // to. If no such class exists, the exception is only printed and nothing is launched.
            Class<?> heardIntent = Class.forName(MyApplication.addCardCaller);
            if (heardIntent != null) {
                Intent intent = new Intent(AddBankCard_SMSActivity.this,
                        heardIntent);
                // If the target activity is already in the back stack, that instance is reused and
                // the activities above it are cleared, rather than a second copy being opened.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加银行卡后，通知相关页面刷新
     */
    public void notifyCardAdded() {
        // Only the card-list caller gets an extra local broadcast. The other listed callers take
        // no branch-specific action.
        if ("com.unicom.wopay.usermerge.ui.NameIdResultActivity".equals(MyApplication.addCardCaller)) {
        } else if ("com.unicom.wopay.bankcardmanager.ui.BankCardManagerListActivity".equals(MyApplication.addCardCaller)) {
            Intent intent = new Intent();
            intent.putExtra("data", "this is data from broadcast remove");
            intent.setAction("com.unicom.wopay.bankcardmanager.ui.bankcardmanagerlistactivity.broadcast");
            sendBroadcast(intent);
        } else if ("com.unicom.wopay.recharge.ui.RechargeAccountActivity".equals(MyApplication.addCardCaller)) {
        } else if ("com.unicom.wopay.withdraw.ui.WithdrawNewActivity".equals(MyApplication.addCardCaller)) {
        }
        // These refresh notifications are sent for every caller, after the branch above.
        MyBroadcast.sendRefreshUserInfoBroadcast(this);
        WopayEvent.postUserRefeshEvent(new UserInfoRefeshEvent());
        RefreshWebEvent event = new RefreshWebEvent();
        EventBus.getDefault().post(event);

    }

    /**
     * 重发验证码的倒计时
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            smsCodeEdit.setEnabled(true);
            getCodeButton.setEnabled(false);
            countDownTimer = new CountDownTimer(120 * 1000 + 1, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 119,600 ms left shows as "119s".
                    getCodeButton
                            .setText((millisUntilFinished / 1000) + "s"
                                    + "后重发");
                }

                @Override
                public void onFinish() {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
                    // When the countdown ends, resend is re-enabled. The input is cleared and
                    // locked only if no cdKey has ever been obtained.
                    if (TextUtils.isEmpty(verifyCodeIndex)) {
                        smsCodeEdit.setEnabled(false);
                        smsCodeEdit.setText("");
                    }
                }
            }.start();
        }
    };
    /**
     * Reassigned on every run of countDownRunnable.
     */
    CountDownTimer countDownTimer = null;


    @Override
    public void onClick(View view) {
        AndroidTools.keyBoxGone(AddBankCard_SMSActivity.this, view);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }

        if (view.getId() == R.id.wopay_header_backBtn) {
            finish();
        } else if (view.getId() == R.id.wopay_bankcard_btnText) { // 确定按钮
            if (!validateSmsCode()) {
                return;
            }
            if (!AndroidTools.isNetworkConnected(AddBankCard_SMSActivity.this)) {
                showToast(getString(R.string.wopay_comm_network_not_connected));
                return;
            }

            bindBankCard();
        } else if (view.getId() == R.id.getVifiryCodeBtn) {
            if (!AndroidTools.isNetworkConnected(AddBankCard_SMSActivity.this)) {
                showToast(getString(R.string.wopay_comm_network_not_connected));
                return;
            }
            sendVerifyCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_add_bankcard_three);
        // Registers this screen under the add-card flag so a successful bind in bindBankCard can
        // close it with the rest of the flow.
        MyApplication.instance.addTaggedActivity(AddBankCard_SMSActivity.this, "bankcard_add_activity_flag");

        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.wopay_header_titleTv);
        titleView.setText(getString(R.string.wopay_me_bankcard_check_title));

        handler = new Handler();
        Intent intent = getIntent();
        // The card details from the previous step are required, since every request builds its
        // parameters from bankCardInfo.
        bankCardInfo = (BankCardInfo) intent.getSerializableExtra("BankCardSerializableInfo");
        // A key passed in here lets the user submit without pressing resend first.
        verifyCodeIndex = intent.getStringExtra("virifyCodeIndex");

        submitButton = (TextView) findViewById(R.id.wopay_bankcard_btnText);
        submitButton.setOnClickListener(this);
        smsCodeEdit = (MyEditText) findViewById(R.id.vifiryCodeEdt);
        smsCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        smsCodeEdit.setRule(10);

        getCodeButton = (TextView) findViewById(R.id.getVifiryCodeBtn);
        getCodeButton.setEnabled(true);
        getCodeButton.setOnClickListener(this);

        smsCodeEdit.addTextChangedListener(inputWatcher);

        // The title is replaced only when the flow was started from the name/ID result screen.
        if ("com.unicom.wopay.usermerge.ui.NameIdResultActivity".equals(MyApplication.addCardCaller)) {
            titleView.setText(getString(R.string.wopay_usermerge_title));
        }

        // The countdown starts on entry, so resend stays disabled for 120 seconds even before any
        // request from this screen.
        handler.post(countDownRunnable);

    }
}

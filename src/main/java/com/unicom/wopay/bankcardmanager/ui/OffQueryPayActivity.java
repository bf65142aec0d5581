/*
 * Turns off quick pay for one bank card after the user enters the payment password. The card
 * arrives as the "BankCardSerializableInfo" extra in onCreate. Submitting runs checkPasswordInput
 * and then requestCipherCode ("security.cipherCode"). That call hands the returned key to
 * passwordEdit and only then calls removeQuickPay ("bank.removeQuickPayProtocol"), which reads the
 * password value from passwordEdit. On success the page broadcasts the bank-card-list refresh
 * action and a user-info refresh, then finishes. Server errors go to showRemoveFailure.
 */
package com.unicom.wopay.bankcardmanager.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

/**
 * 关闭快捷支付
 */
public class OffQueryPayActivity extends BaseActivity {

    private static final String TAG = OffQueryPayActivity.class.getSimpleName();

    private Button backButton;
    private TextView titleView;
    private MyStrengEditText passwordEdit;
    private TextView submitView;
    private TextView forgetPasswordView;

    private BankCardInfo cardInfo;
    /**
     * Key from the latest cipherCode response; it is fetched again on every submit.
     */
    private String cipherKey;

    /**
     * Enables submit only while passwordEdit.getOutput3() is above zero, the same test
     * checkPasswordInput applies.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (passwordEdit.getOutput3() > 0) {
                OffQueryPayActivity.this.submitView.setEnabled(true);
            } else {
                OffQueryPayActivity.this.submitView.setEnabled(false);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows a one-button dialog; when finishAfterTap is true, tapping the button also closes this
     * activity. Every caller in this file passes false.
     */
    private void showErrorDialog(String title, String message, String buttonTitle, final boolean finishAfterTap) {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonTitle,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (finishAfterTap) {
                            OffQueryPayActivity.this.finish();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * 请求支付密码加密密钥
     */
    private void requestCipherCode() {
        // The loading dialog shown here is closed by both handlers, and removeQuickPay then shows
        // its own.
        showLoadingDialog();

        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userNo", userNo);
        // Uses the same cipherBusiCode, "02", that removeQuickPay sends.
        params.put("cipherBusiCode", "02");

        new NetWorkManager(this, "security.cipherCode", url, params,
                "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object object) {
                JSONModel jsonModel = (JSONModel) object;
                handleResponse(jsonModel);
            }

            @Override
            public void onFailed(final String message) {
                OffQueryPayActivity.this.closeLoadingDialog();
                OffQueryPayActivity.this.showToast(message);
            }

            public void handleResponse(JSONModel jsonModel) {
                System.out.println(jsonModel.toString());
                OffQueryPayActivity.this.closeLoadingDialog();

                if ("0".equals(jsonModel.getResultCode())) {
                    Map<String, String> appMap = jsonModel.getAppMap();
                    cipherKey = appMap.get("cipherCodeValue");
                    // A missing or empty key stops the flow with the failure dialog, and no
                    // removal request is made.
                    if (TextUtils.isEmpty(cipherKey)) {
                        showRemoveFailure("服务器返回数据异常", false);
                    } else {
                        MyLog.e(TAG, "cipherCodeValue received");
                        // The key must be applied to passwordEdit before removeQuickPay reads
                        // getOutput4.
                        passwordEdit.setCipherKey(cipherKey);
                        removeQuickPay();
                    }

                } else {
                    // A blank result code only shows a toast; any other code opens the failure
                    // dialog, and the page stays open for a retry.
                    if (jsonModel.getResultCode().trim().equals("")) {
                        Toast.makeText(OffQueryPayActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showRemoveFailure(jsonModel.getReason(), false);
                    }
                }
            }

        });
    }

    /**
     * 关闭快捷支付
     */
    private void removeQuickPay() {
        showLoadingDialog();

        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // Read after setCipherKey has run in requestCipherCode, and sent as "tradePass".
        String authCode = passwordEdit.getOutput4();

        params.put("userNo", userNo);
        // cardInfo comes from the intent extra read in onCreate.
        params.put("cardSn", cardInfo.getCardSn());
        params.put("cipherBusiCode", "02");
        params.put("tradePass", authCode);

        new NetWorkManager(this, "bank.removeQuickPayProtocol", url, params,
                "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object object) {
                JSONModel jsonModel = (JSONModel) object;
                handleResponse(jsonModel);
            }

            @Override
            public void onFailed(final String message) {
                OffQueryPayActivity.this.closeLoadingDialog();
                OffQueryPayActivity.this.showToast(message);
            }


            public void handleResponse(JSONModel jsonModel) {
                System.out.println(jsonModel.toString());
                OffQueryPayActivity.this.closeLoadingDialog();

                if ("0".equals(jsonModel.getResultCode())) {
                    showToast("关闭快捷支付成功");
                    //发送广播通知银行卡列表界面重新刷新列表
                    Intent intent = new Intent();
                    intent.putExtra("data", "this is data from broadcast remove");
                    // This action must match the filter of the list page's CardRefreshReceiver,
                    // which then reloads the cards; the "data" extra is only printed there.
                    intent.setAction("com.unicom.wopay.bankcardmanager.ui.bankcardmanagerlistactivity.broadcast");
                    sendBroadcast(intent);
                    //刷新个人中心
                    MyBroadcast.sendRefreshUserInfoBroadcast(OffQueryPayActivity.this);

                    // Finishes only after both broadcasts are sent.
                    finish();
                } else {
                    if (jsonModel.getResultCode().trim().equals("")) {
                        Toast.makeText(OffQueryPayActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showRemoveFailure(jsonModel.getReason(), false);
                    }
                }
            }

        });
    }

    /**
     * Failure dialog with a fixed title and a retry button label; with false the user stays on the
     * page.
     */
    public void showRemoveFailure(final String message,
                                  final boolean finishAfterTap) {
        showErrorDialog("关闭快捷支付失败", message, getString(R.string.wopay_bankcardmanager_remove_again_write), finishAfterTap);
    }

    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(this, v);

        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }

        // The secure keyboard is stopped on every click that passes the double-click check, before
        // the network test.
        passwordEdit.StopPassGuardKeyBoard();

        // This check runs before any id is examined, so while offline every button here, back
        // included, only shows the toast.
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }

        if (v.getId() == R.id.wopay_header_backBtn) {
            finish();
        } else if (v.getId() == R.id.forget_password) {
            //跳转找回支付密码界面
            startActivity(new Intent(this, SafeFindPayPassOtherWayListActivity.class));
        } else if (v.getId() == R.id.wopay_unbundling_bankcard_btnText) {
            if (checkPasswordInput()) {
                // Second network check, made after password validation and before the first
                // request.
                if (AndroidTools.isNetworkConnected(this)) {
                    requestCipherCode();
                } else {
                    showToast(getString(R.string.wopay_comm_network_not_connected));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_bankcard_off_querypay);

        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.wopay_header_titleTv);
        titleView.setText(getString(R.string.wopay_bankcardmanager_off_querypay));

        submitView = (TextView) findViewById(R.id.wopay_unbundling_bankcard_btnText);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);

        submitView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        passwordEdit = (MyStrengEditText) findViewById(R.id.wopay_bankcard_pay_password);
        // Configures the password field (setEncrypt, setButtonPress, a 24-character limit), starts
        // its keyboard, and only then attaches the watcher.
        passwordEdit.setEncrypt(true);
        passwordEdit.setButtonPress(true);
        passwordEdit.setMaxLength(24);
        passwordEdit.initPassGuardKeyBoard();
        passwordEdit.addTextChangedListener(passwordWatcher);

        // getSerializableExtra returns null when the extra is absent, and cardInfo is then null
        // when removeQuickPay reads its cardSn.
        cardInfo = (BankCardInfo) getIntent().getSerializableExtra("BankCardSerializableInfo");
    }

    private boolean checkPasswordInput() {
        boolean checkPass = true;
        // Same threshold as the watcher; on failure a toast asks for the payment password.
        if (passwordEdit.getOutput3() <= 0) {
            checkPass = false;
            showToast(getString(R.string.wopay_transfer_inputPayPassword));
        }
        return checkPass;
    }

}

/*
 * Removes a bound bank card after the user types the payment password on a secured keyboard. On
 * submit, checkPasswordInput requires content in the field. requestCipherCode then fetches a
 * cipher value, gives it to the field through setCipherKey, and only then calls deleteBankCard.
 * deleteBankCard reads the password through getOutput4 and sends it with the card serial. The two
 * requests therefore run in that order, chained through the first one's success callback. After a
 * deletion the page sends a card-list broadcast, a user-info broadcast and an event, and then
 * closes.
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
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.broadcast.MyBroadcast;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.event.UserInfoRefeshEvent;
import com.unicom.wopay.utils.event.WopayEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

public class RemoveBankCardActivity extends BaseActivity {

    private static final String logTag = BankCardManagerListActivity.class.getSimpleName();

    private Button backButton;
    private TextView titleView;
    private MyStrengEditText passwordEdit;
    private TextView submitButton;
    private TextView forgetPasswordView;

    /**
     * Value from the cipher-code response, set on the password field before deleteBankCard reads
     * the password out.
     */
    private String cipherKey;
    /**
     * Card to delete, read from the Intent extra in onCreate; its serial identifies the card in
     * the delete request.
     */
    private BankCardInfo cardInfo;

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit is enabled while getOutput3() is positive. checkPasswordInput repeats the
            // same test when submit is tapped.
            if (passwordEdit.getOutput3() > 0) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Builds a dialog with one button that dismisses it and finishes the activity only when
     * finishSelf is true.
     */
    private void showAlertDialog(String title, String message, String buttonText,
            final boolean finishSelf) {
        final DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(
                RemoveBankCardActivity.this).setTitle(title).setMessage(message).setPositiveButton(
                buttonText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishSelf) {
                            RemoveBankCardActivity.this.finish();
                        }
                    }
                });
        dialogBuilder.create().show();
    }

    /**
     * Returns false with a prompt toast when getOutput3() is zero or below, and true otherwise.
     */
    private boolean checkPasswordInput() {
        boolean inputLegal = true;
        if (passwordEdit.getOutput3() <= 0) {
            showToast(getString(R.string.wopay_transfer_inputPayPassword));
            inputLegal = false;
        }
        return inputLegal;
    }

    /**
     * 申请加密码串
     */
    private void requestCipherCode() {
        showLoadingDialog();
        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);

        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("userNo", userNo);
        // The business code "02" matches the value deleteBankCard sends, which is marked there as
        // unbinding.
        requestMap.put("cipherBusiCode", "02");

        new NetWorkManager(this, "security.cipherCode",
                url, requestMap, "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object result) {
                handleCipherResponse((JSONModel) result);
            }

            public void handleCipherResponse(JSONModel jsonModel) {
                closeLoadingDialog();
                // Only a result code of "0" lets the flow continue to deletion.
                if ("0".equals(jsonModel.getResultCode())) {
                    Map<String, String> map = jsonModel.getAppMap();
                    cipherKey = map.get("cipherCodeValue");
                    // An empty cipher value stops the flow with the failure dialog, and no delete
                    // request is sent.
                    if (TextUtils.isEmpty(cipherKey)) {
                        showRemoveFailure("服务器返回数据异常", false);
                    } else {
                        MyLog.e(logTag, "cipherCodeValue received");
                        // The key goes to the field before deleteBankCard runs, so getOutput4
                        // there reads the password after the field has the key.
                        passwordEdit.setCipherKey(cipherKey);
                        // The loading dialog was closed above, and deleteBankCard opens its own.
                        deleteBankCard();
                    }
                } else {
                    // A blank result code becomes a network toast; any other code shows the server
                    // reason.
                    if (jsonModel.getResultCode().trim().equals("")) {
                        Toast.makeText(RemoveBankCardActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showRemoveFailure(jsonModel.getReason(), false);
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
     * Called only from the cipher-code success path. It sends the user number, the card serial,
     * the business code and the password taken from the field.
     */
    private void deleteBankCard() {
        showLoadingDialog();
        String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);

        HashMap<String, String> requestMap = new HashMap<>();
        // The password is taken from getOutput4 rather than from the raw text of the field.
        String payPassword = passwordEdit.getOutput4();

        requestMap.put("userNo",userNo);
        requestMap.put("bcmcCardSn",cardInfo.getCardSn());
        requestMap.put("cipherBusiCode","02");      //解绑
        requestMap.put("payPassword", payPassword);

        new NetWorkManager(this,"bank.deleteBankCard", url,
                requestMap,"json", new DataResponceListener() {
            @Override
            public void onSuccess(Object result) {
                handleDeleteResponse((JSONModel) result);
            }

            public void handleDeleteResponse(JSONModel jsonModel) {
                System.out.println(jsonModel.toString());
                closeLoadingDialog();
                // After a successful deletion, the page tells the card list to reload, refreshes
                // user info by both a broadcast and an event, and then closes.
                if ("0".equals(jsonModel.getResultCode())) {
                    showToast("删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("data", "this is data from broadcast remove");
                    //发送消息给BankCardManagerListActivity告诉其刷新卡列表
                    intent.setAction(
                            "com.unicom.wopay.bankcardmanager.ui.bankcardmanagerlistactivity.broadcast");
                    sendBroadcast(intent);
                    MyBroadcast.sendRefreshUserInfoBroadcast(RemoveBankCardActivity.this);
                    WopayEvent.postUserRefeshEvent(new UserInfoRefeshEvent());
                    RemoveBankCardActivity.this.finish();
                } else {
                    if (jsonModel.getResultCode().trim().equals("")) {
                        Toast.makeText(RemoveBankCardActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        showRemoveFailure(jsonModel.getReason(),false);
                    }
                }
            }

            // Transport failures close the loading dialog and toast the listener's message,
            // leaving the page open.
            @Override
            public void onFailed(String result) {
                closeLoadingDialog();
                showToast(result);
            }
        });
    }

    /**
     * Wraps showAlertDialog with the removal-failure title and a retry label. Every caller here
     * passes finishSelf as false.
     */
    public void showRemoveFailure(String reason, boolean finishSelf) {
        showAlertDialog(getString(R.string.wopay_bankcardmanager_remove_fail), reason,
                getString(R.string.wopay_bankcardmanager_remove_again_write), finishSelf);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard first on every click.
        AndroidTools.keyBoxGone(this, v);
        if (!ContinuationClickUtils.isFastDoubleClick()) {
            // The secured password keyboard is stopped on every accepted click, before the network
            // check.
            passwordEdit.StopPassGuardKeyBoard();
            // Connectivity is checked before the dispatch by view id, so offline the back and
            // forgot-password buttons also only show the toast.
            if (!AndroidTools.isNetworkConnected(this)) {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            } else {
                if (v.getId() == R.id.wopay_header_backBtn) {
                    finish();
                } else if (v.getId() == R.id.forget_password) {
                    // Sends the user to the screen listing other ways to recover the payment
                    // password.
                    Intent intent = new Intent(RemoveBankCardActivity.this,
                            SafeFindPayPassOtherWayListActivity.class);
                    startActivity(intent);
                } else if (v.getId() == R.id.wopay_unbundling_bankcard_btnText) {
                    //check input
                    if (checkPasswordInput()) {
                        if (AndroidTools.isNetworkConnected(this)) {
                            //申请串码
                            requestCipherCode();
                        } else {
                            showToast(getString(R.string.wopay_comm_network_not_connected));
                        }
                    }

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_bankcard_remove);

        backButton = (Button) this.findViewById(R.id.wopay_header_backBtn);

        titleView = (TextView) this.findViewById(R.id.wopay_header_titleTv);
        titleView.setText("删除银行卡");

        submitButton = (TextView) findViewById(R.id.wopay_unbundling_bankcard_btnText);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        passwordEdit = (MyStrengEditText) findViewById(R.id.wopay_bankcard_pay_password);
        // Sets the field up for encrypted input capped at 24 characters and starts its secured
        // keyboard. onClick stops that keyboard on each accepted click.
        passwordEdit.setEncrypt(true);
        passwordEdit.setButtonPress(true);
        passwordEdit.setMaxLength(24);
        passwordEdit.initPassGuardKeyBoard();
        passwordEdit.addTextChangedListener(inputWatcher);
        // The card is read last, because only the delete request uses it.
        cardInfo = (BankCardInfo) getIntent().getSerializableExtra("BankCardSerializableInfo");
    }
}

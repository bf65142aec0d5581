/*
 * Runs a withdrawal screen that moves money from the account balance to a bound bank card. On
 * creation, and again on pull-to-refresh or a matching broadcast, it loads the bound cards, the
 * minimum amount and the balance from the server, and only then enables amount entry. Pressing
 * next validates the amount and opens a password popup; submitting it opens a loading popup that
 * fetches a cipher key, hands it to the password field, and then sends the withdrawal request. The
 * result opens a success or failure activity. Server amounts arrive as strings in cents and are
 * shown in yuan through formatMoney.
 */
package com.unicom.wopay.withdraw.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.base.diy.CircularProgressView;
import com.unicom.wopay.base.diy.DrawHookView;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.diy.MyStrengEditText;
import com.unicom.wopay.utils.diy.ylistview.RefreshableView;
import com.unicom.wopay.utils.diy.ylistview.RefreshableView.RefreshListener;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.wallet.view.BillMainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现页面
 */
public class WithdrawNewActivity extends BaseActivity implements OnClickListener,
        RefreshListener {
    private static final String TAG = WithdrawNewActivity.class.getSimpleName();
    private Button backButton;
    private Button billButton;
    private TextView titleText;
    private TextView bankNameText;//银行名称
    private TextView bankLastNumberText;//银行卡号
    private ImageView bankLogoView;// 银行卡图片
    private TextView mixMoneyText;// 最小金额
    private TextView nextButton;// 下一步按钮
    private TextView balanceText;// 提现账户余额
    private TextView allWithdrawText;// 全部提现
    private LinearLayout selectBankCardLayout;//选择银行布局
    private MyEditText cashAmountEdit;// 提现金额
    /**
     * Protocol number of the selected card; it is sent as procEnc with the withdrawal and decides
     * which card the handler shows after a reload.
     */
    private String protocolNo;//协议号
    /**
     * Card number of the selected card; null until a card is loaded or picked, and next stays
     * disabled while it is null or empty.
     */
    private String cardNo;//最后一张选中的银行卡号
    /**
     * Balance as a cents string from the server, e.g. "12345" means 123.45 yuan; it is refreshed
     * after a successful withdrawal.
     */
    private String balanceValue;//余额
    /**
     * Minimum single withdrawal as a cents string, compared in yuan after formatMoney.
     */
    private String atmMin;//最小值
    private String leftWithdrawQty;//剩余次数
    /**
     * Amount in yuan parsed from the input; it is set on focus loss and in validateInput, and
     * converted to cents only when submitting.
     */
    private double cashAmount; //提现金额
    private RefreshableView refreshRoot; // 自定义刷新控件
    private WithdrawReceiver receiver;// 广播
    /**
     * Key returned by the cipher request; it must be set on passwordEdit before submitWithdraw
     * reads the password output.
     */
    private String cipherKey;
    private PopupWindow payPassPopup;//密码弹出框
    private PopupWindow loadingPopup;//浮动加载框
    /**
     * Raw card rows from the last card query; bankCards holds the same rows converted to
     * BankCardInfo, in the same order.
     */
    List<Map<String,String>> bankCardMaps;
    ArrayList<BankCardInfo> bankCards = new ArrayList<BankCardInfo>();
    // 控件
    private MyStrengEditText passwordEdit = null;//增强型密码输入框
    private Button submitButton = null;//提交按钮
    private CircularProgressView progressView = null;
    private DrawHookView checkedView = null;// 提现结果状态
    private TextView checkingText = null;// 显示提现结果
    /**
     * Worker thread that advances the progress ring; it is interrupted and cleared when the
     * progress view is hidden.
     */
    private Thread progressThread = null;
    /**
     *     提现金额输入框
     */
    private TextWatcher amountWatcher = new TextWatcher() {

        // Normalises the amount as it is typed: a lone "." becomes "0.", and a leading "0"
        // followed by anything other than "." is replaced by "0.", so "05" becomes "0.".
        @Override
        public void afterTextChanged(Editable edt) {

            String temp = cashAmountEdit.getText().toString();
            //第一位不能为“.”
            if (!TextUtils.isEmpty(temp)) {
                // setText re-runs this watcher, but "0." passes both checks unchanged, so the
                // rewrite happens only once.
                if(temp.length()==1 && temp.substring(0,1).equals(".")){
                    cashAmountEdit.setText("0.");
                    cashAmountEdit.setSelection(2);
                    return;
                }

                if(temp.length()>=2) {
                    String temp0 = temp.substring(0,1);
                    String temp1 = temp.substring(1,2);
                    if(temp0.equals("0") && !temp1.equals(".")){
                        cashAmountEdit.setText("0.");
                        cashAmountEdit.setSelection(2);
                        return;
                    }
                }


            }

            // When Tools.getOverDecimal2 returns nonzero for the text, the last character is
            // removed from the Editable, undoing the keystroke just typed.
            int posDot = Tools.getOverDecimal2(temp);
            if (posDot != 0) {
                edt.delete(edt.length() - 1, edt.length());
            }
            // An empty field brings the soft keyboard back, for example after the user clears the
            // whole amount.
            if (TextUtils.isEmpty(temp)){
                AndroidUtil.showSoftInput(WithdrawNewActivity.this);


            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Next is enabled only when a card number is known and the amount text is not empty;
            // it runs on every change, including the programmatic "0." rewrites.
            if (cardNo == null || "".equals(cardNo) )
                nextButton.setEnabled(false);
            else if ("".equals(cashAmountEdit.getText().toString())) {
                nextButton.setEnabled(false);
            } else   {
                nextButton.setEnabled(true);
            }
        }
    };
    /**
     * 将以元为单位的金额转换为分，超出两位的小数被舍去
     *
     * @param s 金额（元）
     * @return 金额（分）
     */

    public static String toCents(String s) {
        // Strips "$", "￥" and "," before splitting at the decimal point, so "￥1,234.5" becomes
        // "1234.5".
        String s1 = "\\$|\\￥|\\,";
        s = s.replaceAll(s1, "");
        int posDot = s.indexOf(".");
        int length = s.length();
        Long temp=0L;
        // Case with no point: "12" becomes "1200".
        if(posDot == -1){
            temp = Long.valueOf(s+"00");
        }else if(length-posDot>=3){
            temp = Long.valueOf(s.substring(0,posDot+3).replace(".",""));
        }else if(length-posDot==2){
            // One decimal digit: "12.5" becomes "125" plus "0", giving "1250".
            temp = Long.valueOf(s.substring(0, posDot + 2).replace(".", "")+"0");
        }else{
            // A trailing point with no digits after it: "12." becomes "12" plus "00", giving
            // "1200".
            temp = Long.valueOf(s.substring(0, posDot + 1).replace(".", "")+"00");
        }
        return temp.toString();
    }

    /**
     * 	密码输入框
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Submit is enabled and coloured blue only when passwordEdit.getOutput3() is nonzero;
            // otherwise it is disabled and grey.
            if (passwordEdit.getOutput3()==0) {
                submitButton.setEnabled(false);
                submitButton.setTextColor(getResources().getColor(
                        R.color._666666));
            } else {
                submitButton.setEnabled(true);
                submitButton.setTextColor(getResources().getColor(
                        R.color._036BD6));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wires up the header, card row, amount field and buttons, registers the reload broadcast
        // receiver and starts the first card query; amount entry stays off until the handler
        // receives message 2.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_withdraw);
        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        backButton.setOnClickListener(this);

        billButton = (Button) findViewById(R.id.wopay_header_moneyBillBtn);
        billButton.setVisibility(View.VISIBLE);
        billButton.setText("交易明细");// 账单按钮
        billButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.wopay_header_titleTv);
        titleText.setText(getString(R.string.wopay_bill_withdraw));

        bankNameText = (TextView) findViewById(R.id.bank_name);
        bankLastNumberText = (TextView) findViewById(R.id.bank_last_number);
        bankLogoView = (ImageView) findViewById(R.id.bank_log);
        mixMoneyText = (TextView) findViewById(R.id.withdraw_mix_money);
        nextButton = (TextView) findViewById(R.id.wopay_recharge_nextBtn);
        balanceText = (TextView) findViewById(R.id.wopay_balance);
        allWithdrawText = (TextView) findViewById(R.id.wopay_all_withdraw);
        selectBankCardLayout = (LinearLayout) findViewById(R.id.select_bank_card);

        findViewById(R.id.wopay_withdraw_ps_tv).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        allWithdrawText.setOnClickListener(this);
        selectBankCardLayout.setOnClickListener(this);

        // "Withdraw all" stays disabled until the balance has been loaded, because it formats
        // balanceValue.
        allWithdrawText.setEnabled(false);
        // 刷新Rootview
        refreshRoot = (RefreshableView) findViewById(R.id.wopay_money_wochange_account_refresh_root);
        refreshRoot.setRefreshListener(this);

        cashAmountEdit = (MyEditText) findViewById(R.id.wopay_withdraw_cashAmountEdt);
        cashAmountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);// 设置软键盘样式
        cashAmountEdit.addTextChangedListener(amountWatcher);
        cashAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String temp = cashAmountEdit.getText().toString().trim();
                    if(temp.length()!=0){
                        // Parses the amount when the field loses focus; "0.00" parses to zero with
                        // more than one character and raises the amount prompt, while a bare "0"
                        // does not.
                        cashAmount = Double.valueOf(temp);
                        if (cashAmount == 0 && temp.length() > 1) {
                            showToast(getString(R.string.wopay_withdraw_inputAmount));

                        }else{
                            cashAmount = Double.valueOf(temp);

                        }
                    }
                }
            }
        });
        // 银行卡加载完成前禁止输入
        cashAmountEdit.setEnabled(false);
        // The field starts empty and disabled; handler message 2 enables it once the cards have
        // arrived.
        cashAmountEdit.setText("");
        receiver = new WithdrawReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.unicom.wopay.recharge.ui.withdrawnewactivity.broadcast");
        // Registration here is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);

        // Without a network connection no query is sent, so the card row, balance and amount field
        // stay empty and disabled.
        if (AndroidTools.isNetworkConnected(this)) {
            queryBindCards();
        } else {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // Pull-to-refresh reloads the cards; on success fillBankCards sends message 2, which ends
        // the refresh animation.
        if (AndroidTools.isNetworkConnected(this)) {
            queryBindCards();
        } else {
            showToast(getString(R.string.wopay_comm_network_not_power_pull));
            // Offline, message 1 ends the refresh animation at once, since no query will finish
            // it.
            handler.sendEmptyMessage(1);
        }
    }

    // ============广播===========
    class WithdrawReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action reloads the cards and balance; the data
            // extra is read but does not change what happens.
            String data = intent.getStringExtra("data");
            if (AndroidTools.isNetworkConnected(WithdrawNewActivity.this)) {
                queryBindCards();
            } else {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            }
        }
    }

    // ============界面事件===========
    @Override
    public void onClick(View v) {
        // Hides the keyboard first, then drops taps that ContinuationClickUtils reports as a fast
        // double click.
        AndroidTools.keyBoxGone(this, v);
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        // 没有网络
        if (!AndroidTools.isNetworkConnected(this)) {
            // Offline, every button on the screen only shows the no-network toast, including back.
            showToast(getString(R.string.wopay_comm_network_not_connected));
        } else if (v.getId() == R.id.wopay_header_backBtn) {// 退出
            finish();
        }else if (v.getId() == R.id.wopay_header_moneyBillBtn) {// 交易明细

            Bundle data=new Bundle();
            data.putString("type", "withdraw");
            goActivity(data,BillMainActivity.class);
        }else if (v.getId() == R.id.wopay_withdraw_ps_tv) {
            Intent intent = new Intent(WithdrawNewActivity.this,
                    FinanceWebViewActivity.class);
            intent.putExtra("title", getString(R.string.wopay_withdraw_description));
            String url = RequestUrlBuild
                    .getWithdrawDescription(WithdrawNewActivity.this);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
         else if (v.getId() == R.id.wopay_recharge_nextBtn ){
             // Opens the password popup only after validateInput accepts the card and amount; the
             // popup is anchored to the next button at the bottom of the screen.
             if(this.validateInput()){
                 showPasswordPopup();
                 this.payPassPopup.showAtLocation(this.nextButton, Gravity.BOTTOM, 0, 0);
             }
        }
        else if (v.getId() == R.id.wopay_all_withdraw ) {// 全部提现
            // Fills the field with the balance in yuan, e.g. balanceValue "5000" gives "50.00";
            // the amount watcher then enables next if a card is set.
            cashAmountEdit.setText(formatMoney(balanceValue));
        }else if (v.getId() == R.id.select_bank_card ) {// 选择银行卡
            // Reuses this activity's launch intent for the card picker and passes the current
            // protocol number; the choice returns through onActivityResult with request code 0.
            Intent intent = getIntent();
            intent.setClass(this, WithdrawSelectedBankCardActivity.class);
            intent.putExtra("ProtocolNo", protocolNo);
            startActivityForResult(intent, 0);
        }
    }





    /**
     * Opens the result screen on this activity's launch intent, so its original extras travel
     * along with a "bundle" extra.
     */
    private void navigateToResult(String succFail, String errorMsg) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // "0" means failure and passes only the error message; any other value opens the success
        // screen with the amount in yuan and the balance in cents.
        if ("0".equals(succFail)) {
            bundle.putString("errorMsg", errorMsg);
            intent.putExtra("bundle", bundle);
            intent.setClass(this, WithdrawFailActivity.class);
        } else {
            bundle.putString("cashAmount", String.valueOf(cashAmount));
            bundle.putString("balance", balanceValue);
            intent.putExtra("bundle", bundle);
            intent.setClass(this, WithdrawSuccessActivity.class);
        }
        startActivity(intent);
    }




    /**
     * 显示对话框
     *
     * @param title
     * @param msg
     * @param buttonText
     * @param isFinish
     */
    private void showDialog(String title, String msg, String buttonText,
                            final boolean isFinish) {
        // Shows a one-button dialog; when isFinish is true the button also closes this activity.
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle(title).setMessage(msg).setPositiveButton(buttonText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (isFinish) {
                            finish();
                        }
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Rebuilds bankCards from the server rows, then sends message 2 so the UI update runs on the
     * main thread through the handler.
     */
    private void fillBankCards(List<Map<String, String>> list1) {
        bankCards.clear();
        for (int i = 0; i < list1.size(); i++) {
            Map<String, String> cardMap = list1.get(i);
            BankCardInfo card = new BankCardInfo();
            // A row without bankCode or bankName is still added, but as an empty BankCardInfo, so
            // list positions keep matching the server list.
            if (!TextUtils.isEmpty(cardMap.get("bankCode")) && !TextUtils.isEmpty(cardMap.get("bankName"))) {
                //银行卡编号
                card.setBankCode(cardMap.get("bankCode"));
                //银行卡名称
                card.setBankName(cardMap.get("bankName"));
                //协议号
                card.setProtocolNo(cardMap.get("procEnc"));
                //银行卡号
                card.setCardNo(cardMap.get("cardNo"));
            }
            // Callers pass only non-empty lists, so bankCards has at least one entry when message
            // 2 is handled.
            bankCards.add(card);
        }
        // Message 2 enables input, shows the minimum and the balance, and picks the card to
        // display.
        handler.sendEmptyMessage(2);
    }

    /**
     * 提现输入校验
     *
     * @return
     */
    private boolean validateInput() {
        // A card is required; cardNo is set by handler message 2 or by the card picker.
        if (cardNo == null) {
            showToast(getString(R.string.wopay_withdraw_inputBankCard));
            return false;
        }
        // 获取金额
        String amountText = cashAmountEdit.getText().toString().trim();
        // Rejects amounts of 9999999 or more; this also keeps cashAmount below 10^7, so
        // cashAmount+"" in submitWithdraw stays in plain digits for toCents.
        if(Double.parseDouble(amountText)>=9999999.0){
            showToast("提现金额上限");
            return false;
        }
        // 检验金额
        if (amountText.length() == 0) {
            showToast(getString(R.string.wopay_withdraw_inputAmount));
            return false;
        }
        if (amountText.equals("0")) {
            showToast(getString(R.string.wopay_withdraw_inputAmount));
            return false;
        } else if (amountText.substring(0, 1).equals(".")) {
            showToast(getString(R.string.wopay_withdraw_inputAmount));
            return false;
        }
        cashAmount = Double.valueOf(amountText);
        // Catches forms like "0.0" or "00" that are zero but are not the bare "0" checked above.
        if (cashAmount == 0 && amountText.length() > 1) {
            showToast(getString(R.string.wopay_withdraw_inputAmount));
            return false;
        } else if (amountText.substring(amountText.length() - 1,amountText.length()).equals(".")) {
            showToast(getString(R.string.wopay_withdraw_inputAmount_decimal));
            return false;
        }
        // atmMin is in cents and is compared in yuan: atmMin "1000" means at least 10.00 yuan.
        if (cashAmount < Double.valueOf(formatMoney(atmMin))) {
            showToast("单笔提现不能少于"+formatMoney(atmMin)+"元");
            return false;
        }

        // The amount may not exceed the balance in yuan; equal to the balance is accepted.
        if (cashAmount > Double.valueOf(formatMoney(balanceValue))) {
            showToast("账户余额不足，请先充值");
            return false;
        }
        return true;
    }

    /**
     * 更新进度
     */
    private void showProgressView() {
        // Shows the ring and status text and closes the secure keyboard, then starts the ring
        // after a one-second delay.
        progressView.setVisibility(View.VISIBLE);
        checkingText.setVisibility(View.VISIBLE);
        passwordEdit.StopPassGuardKeyBoard();
        showProgressDelayed(1000);
    }
    /**
     * Stops the worker before hiding the views, so no further progress steps are posted to hidden
     * views.
     */
    private void hideProgressView() {
        stopProgressThread();
        progressView.setVisibility(View.GONE);
        checkingText.setVisibility(View.GONE);
    }

    /**
     * 停止线程
     */
    private void stopProgressThread() {
        // Interrupting only sets the flag; the worker leaves its loop at its next
        // Thread.interrupted() check.
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
    }

    /**
     * 延时启动进度动画
     *
     * @param millis
     */
    private void showProgressDelayed(final long millis) {
        // 先中断再继续
        if (progressThread != null && progressThread.isAlive()) {
            // An earlier worker that is still running is interrupted before a new one can start.
            progressThread.interrupt();
        }

        // The Handler is created on the calling thread, here the main thread, so the delayed start
        // and every progress step run on the UI thread.
        final Handler progressHandler = new Handler();
        progressHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Only a determinate ring gets the stepping worker; an indeterminate one only
                // starts its animation.
                if (!progressView.isIndeterminate()) {
                    progressView.setProgress(0.0f);
                    progressThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Each pass posts a 10-unit increase and sleeps 200 ms until the ring
                            // reaches its maximum or the thread is interrupted.
                            while (progressView.getProgress() < progressView
                                    .getMaxProgress()) {

                                if (Thread.interrupted()) {
                                    break;
                                }

                                // The progress change is posted rather than applied here, because
                                // view changes have to happen on the UI thread.
                                progressHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        progressView.setProgress(progressView
                                                .getProgress() + 10);
                                    }
                                });
                                // SystemClock.sleep does not throw when interrupted; the interrupt
                                // is kept and seen by the next Thread.interrupted() check.
                                SystemClock.sleep(200);
                            }
                        }
                    });
                    progressThread.start();
                }
                // The animation starts whether or not a worker was created.
                progressView.startAnimation();
            }
        }, millis);
    }

    /**
     * 获取密码加密密钥
     */
    private void requestCipherCode() {
        // Asks the server for a password cipher key with business code "02"; a valid key leads
        // straight into submitWithdraw.
        String userNumber = mPrefs.getUserNumber();
        final String url = RequestUrlBuild.getUrl_PayFront(WithdrawNewActivity.this);
        HashMap<String, String> MapLogin = new HashMap<String, String>();
        MapLogin.put("userNo", userNumber);
        MapLogin.put("cipherBusiCode", "02");

        new NetWorkManager(
                WithdrawNewActivity.this, "security.cipherCode", url, MapLogin,
                "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object obj) {

                handleResponse((JSONModel) obj);

            }

            // Result code "0" is success; an empty code is shown as a network error toast, and any
            // other code shows the server reason in a dialog that does not close the activity.
            private void handleResponse(JSONModel responseModel) {

                // 等待结束
                closeLoadingDialog(); // 关闭浮动加载窗口

                // 请求失败
                if (!"0".equals(responseModel.getResultCode())) {

                    hideProgressView();
                    if (loadingPopup != null && loadingPopup.isShowing()) {
                        loadingPopup.dismiss();
                        loadingPopup = null;
                    }
                    // Error paths hide the ring and close the loading popup so the user can try
                    // again from the next button.
                    if (responseModel.getResultCode().trim().equals("")) {

                        Toast.makeText(
                                WithdrawNewActivity.this,
                                "网络异常，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        showFailDialog(responseModel.getReason(), false);
                    }
                } else {

                    Map<String, String> infomapTemp = responseModel
                            .getAppMap();
                    // A missing or empty cipherCodeValue stops the flow with a dialog, and no
                    // withdrawal is sent.
                    cipherKey = infomapTemp.get("cipherCodeValue");


                    if (TextUtils.isEmpty(cipherKey)) {
                        showFailDialog(
                                "服务器返回数据异常",
                                false);
                    } else {
                        MyLog.e(TAG, "cipherCodeValue received");

                        // The key is set on passwordEdit first, because submitWithdraw reads the
                        // password output from that field right after.
                        passwordEdit.setCipherKey(cipherKey);
                        submitWithdraw();

                    }
                }
            }

            @Override
            public void onFailed(String reason) {

                // 等待结束
                closeLoadingDialog(); // 关闭浮动加载窗口

                showToast(reason);
            }

        });
    }


    /**
     * 获取绑定卡列表
     */
    private void queryBindCards() {

        // Loads the bound cards together with the minimum amount, the balance and the remaining
        // count.
        String userNumber = mPrefs.getUserNumber();

        final String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> mapLogin = new HashMap<String, String>();
        mapLogin.put("userNo", userNumber);
        new NetWorkManager(this,
                "withdraw.queryBindCards", url, mapLogin, "json",
                new DataResponceListener() {
                    @Override
                    public void onSuccess(Object obj) {

                        handleResponse((JSONModel) obj);

                    }

                    private void handleResponse(JSONModel responseModel) {

                        // 等待结束
                        closeLoadingDialog(); // 关闭浮动加载窗口

                        // 请求失败
                        if (!"0".equals(responseModel.getResultCode())) {
                            // 网络错误
                            if (responseModel.getResultCode().trim().equals("")) {

                                // Failures only show a toast here; the amount field stays in
                                // whatever state it was in.
                                Toast.makeText(
                                        WithdrawNewActivity.this,
                                        "网络异常，请稍后重试！",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WithdrawNewActivity.this,
                                        responseModel.getReason(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Map<String, String> infomapTemp = responseModel.getAppMap();
                            // Both the info map and the card list must be non-empty; otherwise the
                            // generic server error toast is shown and the UI is not updated.
                            if(infomapTemp!=null && infomapTemp.size()!=0){
                                atmMin = infomapTemp.get("atmMin");
                                balanceValue = infomapTemp.get("balanceValue");
                                leftWithdrawQty = infomapTemp.get("leftWdQty");
                                bankCardMaps = responseModel.getAppList();
                                // fillBankCards is reached only with a non-empty list, which
                                // handler message 2 relies on when it reads entry 0.
                                if(bankCardMaps!=null && bankCardMaps.size()!=0){
                                    fillBankCards(bankCardMaps);
                                }else{
                                    showToast(getString(R.string.wopay_comm_server_request_error));
                                }
                            }else{
                                showToast(getString(R.string.wopay_comm_server_request_error));
                            }

                        }
                    }

                    @Override
                    public void onFailed(String reason) {
                        // 等待结束
                        closeLoadingDialog(); // 关闭浮动加载窗口
                        showToast(reason);
                    }

                });
    }

    /**
     * 发送提现申请
     */
    private void submitWithdraw() {
        // Sends the withdrawal with the selected protocol number, the amount in cents and the
        // password output from passwordEdit.
        String userNumber = mPrefs.getUserNumber();
        final String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> mapLogin = new HashMap<String, String>();
        mapLogin.put("userNo", userNumber);
        mapLogin.put("procEnc", protocolNo);
        mapLogin.put("cipherBusiCode", "02");
        // cashAmount is a double, so its text looks like "100.0", which toCents turns into
        // "10000".
        mapLogin.put("amount", toCents(cashAmount+""));
        // 获取密码
        String pwd = passwordEdit.getOutput4();
        // getOutput4 is read after setCipherKey has been called in the cipher response.
        mapLogin.put("password", pwd);
        new NetWorkManager(this,
                "withdraw.withdraw", url, mapLogin,
                "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((JSONModel) obj);
            }

            private void handleResponse(JSONModel responseModel) {
                // 等待结束
                closeLoadingDialog(); // 关闭浮动加载窗口
                // Every response first stops the ring and closes the loading popup, whatever the
                // result.
                hideProgressView();
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }
                // 请求失败
                if (!"0".equals(responseModel.getResultCode())) {
                    // 网络错误
                    if (responseModel.getResultCode().trim().equals("")) {

                        Toast.makeText(
                                WithdrawNewActivity.this,
                                "网络异常，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // A server refusal with a reason opens the failure screen; an empty result
                        // code only shows a toast and keeps the user here.
                        navigateToResult("0", responseModel.getReason());
                    }
                } else {

                    Map<String, String> infomapTemp = responseModel
                            .getAppMap();
                    // The new balance from the response is shown before the success screen opens
                    // and is also passed to it.
                    balanceValue = infomapTemp.get("balanceValue");
                    balanceText.setText(formatMoney(balanceValue)+ "元");
                    // 提现成功
                    navigateToResult("1", "");

                }
            }

            @Override
            public void onFailed(String reason) {

                // 等待结束
                closeLoadingDialog(); // 关闭浮动加载窗口
                hideProgressView();
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }
                showToast(reason);

            }

        });
    }

    /**
     * Runs UI updates on the main thread: message 1 only ends the refresh, message 2 applies
     * freshly loaded cards; no other message codes are handled.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            switch (msg.what) {
                case 1:
                    refreshRoot.finishRefresh();
                    closeLoadingDialog(); // 关闭浮动加载窗口
                    break;
                // Re-enables and clears the amount field, so any amount typed before a reload is
                // discarded.
                case 2:
                    refreshRoot.finishRefresh();
                    cashAmountEdit.setEnabled(true);
                    cashAmountEdit.setText("");
                    allWithdrawText.setEnabled(true);

                    mixMoneyText.setText(formatMoney(atmMin) + "元");
                    balanceText.setText(formatMoney(balanceValue) + "元");
                    // With no card chosen yet, the first card is shown; after a choice, the card
                    // with the same protocol number is shown again.
                    if(TextUtils.isEmpty(protocolNo)){
                        protocolNo = bankCards.get(0).getProtocolNo();
                        bankNameText.setText(bankCards.get(0).getBankName());
                        cardNo = bankCards.get(0).getCardNo();
                        if (cardNo != null) {
                            // Shows the last four digits of the card number, e.g. "6222001234"
                            // gives "1234"; the number must have at least four characters.
                            bankLastNumberText.setText("尾号"+cardNo.substring(cardNo.length()-4, cardNo.length())+"  储蓄卡");
                        }
                        Drawable bankLogDrawable = BankLogoLoader.getBankLogo(
                                getResources(), bankCards.get(0).getLogo());
                        bankLogoView.setImageDrawable(bankLogDrawable);
                    }else{
                        // If no card matches the stored protocol number, the labels keep their
                        // previous values.
                        for(int i=0;i<bankCards.size();i++){
                            if(protocolNo.equals(bankCards.get(i).getProtocolNo())){
                                protocolNo = bankCards.get(i).getProtocolNo();
                                bankNameText.setText(bankCards.get(i).getBankName());
                                cardNo = bankCards.get(i).getCardNo();
                                bankLastNumberText.setText("尾号"+cardNo.substring(cardNo.length()-4, cardNo.length())+"  储蓄卡");
                                Drawable bankLogDrawable = BankLogoLoader.getBankLogo(
                                        getResources(), bankCards.get(i).getLogo());
                                bankLogoView.setImageDrawable(bankLogDrawable);
                                break;
                            }
                        }
                    }
                    break;
            }

        }
    };

    /**
     * 显示密码框
     */
    public void showPasswordPopup() {
        // Builds a new full-screen password popup on each call; payPassPopup and passwordEdit
        // always refer to the most recent one.
        View popupView = getLayoutInflater().inflate(
                R.layout.wopay_recharge_account_paypass_pop, null);
        payPassPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, false);

        payPassPopup.setFocusable(true);
        payPassPopup.setTouchable(true); // 设置popupwindow可点击
        payPassPopup.setBackgroundDrawable(new BitmapDrawable());
        payPassPopup.setOutsideTouchable(true); // 设置popupwindow外部可点击
        payPassPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        payPassPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置popupwindow的触摸事件
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // A touch outside the popup closes it and is consumed, so it does not reach the screen
        // underneath.
        payPassPopup.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    // 此处的响应是当点击popupwindow以外的区域时消失掉
                    payPassPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 设置监听
        payPassPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // 密码
        passwordEdit = (MyStrengEditText) popupView.findViewById(R.id.wopay_pay_scan_paypass_pop_pass_edt);
        // Sets up the secure password field: encrypted input, a character whitelist, and its own
        // keyboard opened at once.
        passwordEdit.setEncrypt(true);// 加密
        passwordEdit.requestFocus();
        passwordEdit.setButtonPress(true);
        passwordEdit.setMatchRegex("^[A-Za-z0-9`~!@#$%^]+$");// 字符限制
        passwordEdit.initPassGuardKeyBoard();// 初始化密码控件
        passwordEdit.StartPassGuardKeyBoard();// 打开软键盘
        passwordEdit.addTextChangedListener(passwordWatcher);

        // 关闭
        ImageView closeBtn = (ImageView) popupView
                .findViewById(R.id.wopay_pay_scan_paypass_pop_cancel_iv);
        // 忘记密码
        TextView forgetPwdBtn = (TextView) popupView
                .findViewById(R.id.wopay_pay_scan_paypass_pop_forget_tv);
        // 确认
        submitButton = (Button) popupView
                .findViewById(R.id.woapy_pay_scan_paypass_submit_btn);

        // Close stops the secure keyboard and drops the popup; nothing is sent to the server.
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭密码框
                passwordEdit.StopPassGuardKeyBoard();
                if (payPassPopup != null && payPassPopup.isShowing()) {
                    payPassPopup.dismiss();
                    payPassPopup = null;
                }
            }
        });

        // Forgot password closes the popup first, then opens the screen listing other ways to
        // recover the payment password.
        forgetPwdBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭密码框
                passwordEdit.StopPassGuardKeyBoard();
                if (payPassPopup != null && payPassPopup.isShowing()) {
                    payPassPopup.dismiss();
                    payPassPopup = null;
                }

                Intent intent = new Intent(WithdrawNewActivity.this, SafeFindPayPassOtherWayListActivity.class);
                startActivity(intent);
            }
        });



        // Submit closes the password popup and shows the loading popup; showLoadingPopup starts
        // both the ring and the cipher request, so the withdrawal runs from there.
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏软键盘

                passwordEdit.StopPassGuardKeyBoard();

                if (payPassPopup != null && payPassPopup.isShowing()) {
                    payPassPopup.dismiss();
                    payPassPopup = null;
                }

                // loadingPopup is created inside showLoadingPopup, so it is set before
                // showAtLocation uses it.
                showLoadingPopup();// 密码框消失后显示的动画效果
                loadingPopup.showAtLocation(nextButton,
                        Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * 失败弹框
     *
     * @param msg
     */
    public void showFailDialog(String msg, boolean flag) {
        // flag is passed as isFinish, so true closes this activity when the dialog button is
        // pressed.
        showDialog(
                "失败",
                msg,
                getString(R.string.wopay_bankcardmanager_remove_again_write),
                flag);
    }

    /**
     * Converts a cents string to yuan with two decimals: "150" gives "1.50" and "5" gives "0.05";
     * null, empty or unparseable input gives "".
     */
    public String formatMoney(String money) {
        DecimalFormat df = new DecimalFormat("0.00");
        String result = "";
        if (money == null || money.equals("")) {
            return result;
        }
        Double amt = 0.0;
        try {
            amt = Double.valueOf(money);
        } catch (Exception e) {
            return result;
        }
        // Divides by 100 before formatting, which is why every server amount shown or compared
        // here goes through this method.
        result = String.valueOf(df.format(amt / 100));
        return result;
    }

    /**
     * Builds the full-screen loading popup, binds its ring and status views, then starts the ring
     * and the cipher request.
     */
    public void showLoadingPopup() {
        View popupView = getLayoutInflater().inflate(
                R.layout.wopay_recharge_account_paypass_loading, null);
        loadingPopup = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, false);

        loadingPopup.setFocusable(true);
        loadingPopup.setTouchable(true); // 设置popupwindow可点击
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        loadingPopup.setOutsideTouchable(true); // 设置popupwindow外部可点击
        loadingPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        loadingPopup
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置popupwindow的触摸事件
        popupView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Touching outside dismisses this popup, but the request already sent keeps running and
        // its callbacks still update the views.
        loadingPopup.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    loadingPopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 设置监听
        loadingPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // 关闭
        ImageView closeBtn = (ImageView) popupView
                .findViewById(R.id.wopay_pay_scan_paypass_pop_cancel_iv);
        // 检验进度
        progressView = (CircularProgressView) popupView
                .findViewById(R.id.woapy_scan_pay_checking_proBar);
        // 检验结果
        checkingText = (TextView) popupView
                .findViewById(R.id.wopay_scan_pay_checking_tv);


        checkedView = (DrawHookView) popupView
                .findViewById(R.id.woapy_scan_pay_checked_sucess);

        // Close stops the keyboard, removes the popup and stops the ring.
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                passwordEdit.StopPassGuardKeyBoard();
                if (loadingPopup != null && loadingPopup.isShowing()) {
                    loadingPopup.dismiss();
                    loadingPopup = null;
                }
                hideProgressView();

            }
        });
        // The views bound above must exist before showProgressView, and the ring runs while
        // requestCipherCode and then submitWithdraw wait for the server.
        showProgressView();
        requestCipherCode();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data is applied; the picker returns ProtocolNo, BankName,
        // BankCard4No and Logo.
        if(resultCode==1 && data!=null){
            Bundle bundle = data.getExtras();
            protocolNo = bundle.getString("ProtocolNo");
            bankNameText.setText(bundle.getString("BankName"));
            cardNo = bundle.getString("BankCard4No");
            // BankCard4No must have at least four characters, since the label shows its last four.
            bankLastNumberText.setText("尾号"+cardNo.substring(cardNo.length()-4, cardNo.length())+"  储蓄卡");
            Drawable bankLogDrawable = BankLogoLoader.getBankLogo(
                    getResources(), bundle.getString("Logo"));
            bankLogoView.setImageDrawable(bankLogDrawable);
        }
    }
}

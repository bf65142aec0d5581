/*
 * Shows the user's account balance and limits, fed by a JSON query that runs on onStart, on a
 * swipe refresh and on each DibsEvent. loadAccountInfo stores the server values in fields that
 * updateBalanceViews renders, and the withdraw click also reads the real-name level from them.
 * onClick sends each button through network, double-click and login checks, then opens details, a
 * finance web page or the withdraw flow; withdraw goes through either a bind-card dialog or a
 * bound-card query. The layout is set before the base onCreate runs and before initViews, and
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.unicom.wopay.wallet.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.ui.AddBankCard_UserInfoActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.DeviceUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.event.DibsEvent;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.withdraw.ui.WithdrawNewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WochangeAcountActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = WochangeAcountActivity.class.getSimpleName();

    private Button backButton, bankRechargeButton, rechargeButton, withdrawButton, transferButton,
            financeButton;
    private View detailLayout, moneyLayout;
    private TextView balanceView, limitMoneyView, tipView, curLimitView, leftMoneyView;
    /**
     * These values come straight from the server map and stay null until the first successful
     * load; a realNameLevel of "3" sends withdraw to the bind-card dialog.
     */
    private String realNameLevel, balanceValue, userGroup, limitAmount, totalAmount;
    private ImageView arrowView;
    private View tipLayout;

    private void initViews() {
        backButton = (Button) findViewById(R.id.wopay_money_wochange_account_backBtn);
        bankRechargeButton = (Button) findViewById(R.id.wopay_money_bank_rechargeCardBtn);
        rechargeButton = (Button) findViewById(R.id.wopay_money_rechargeCardBtn);
        withdrawButton = (Button) findViewById(R.id.wopay_money_withdrawBtn);
        transferButton = (Button) findViewById(R.id.wopay_money_transferBtn);
        financeButton = (Button) findViewById(R.id.wopay_money_finance_btn);

        SpannableString span = new SpannableString(getString(R.string.wopay_money_wochange_finance));
        // The last 10 characters of the finance label are greyed and shrunk to 80%, so the string
        // must be at least 10 characters long; for a 20-character label this styles characters 10
        // to 20.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._999999)),
                span.length() - 10, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new RelativeSizeSpan(0.8f), span.length() - 10, span.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        financeButton.setText(span);

        balanceView = (TextView) findViewById(R.id.wopay_money_wochange_account_balanceEdt);
        limitMoneyView = (TextView) findViewById(R.id.wopay_money_wocharge_limit_money_tv);

        tipView = (TextView) findViewById(R.id.wopay_money_wochange_account_tip_tv);
        tipLayout = findViewById(R.id.wopay_money_wochange_account_tip_ll);
        SpannableString s = new SpannableString(getString(R.string.wopay_money_wocharge_tip1));
        // The fixed range 33 to 46 needs the tip1 string to be at least 46 characters long.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._333333)),
                33, 46, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The last four characters become a blue link without an underline that opens the detail
        // web page.
        s.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.wopay_finance_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WochangeAcountActivity.this,
                        FinanceWebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.wopay_money_title_detail));
                intent.putExtra(
                        "URL", RequestUrlBuild
                        .getMoneyDetailURL(WochangeAcountActivity.this));
                startActivity(intent);

            }
        }, s.length() - 4, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(s);
        // LinkMovementMethod lets the ClickableSpan receive taps, and a highlight colour of 0
        // hides the press highlight.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setHighlightColor(0);

        curLimitView = (TextView) findViewById(R.id.wopay_money_wocharge_cur_limit_money_tv);
        leftMoneyView = (TextView) findViewById(R.id.wopay_money_wocharge_left_money_tv);

        detailLayout = findViewById(R.id.wopay_money_wocharge_account_detail_ll);
        moneyLayout = findViewById(R.id.wopay_money_wocharge_account_money_ll);

        arrowView = (ImageView) findViewById(R.id.wopay_money_wocharge_account_arrow_iv);
        // The expand row uses this activity as its listener and is handled by onClick under the
        // wocharge_more_ll id.
        findViewById(R.id.wopay_money_wocharge_more_ll).setOnClickListener(this);

        backButton.setOnClickListener(this);
        bankRechargeButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        financeButton.setOnClickListener(this);
    }

    /**
     * button1 is the negative button and only dismisses. button2 stores className in
     * MyApplication.addCardCaller, then opens the add-card screen.
     */
    private void showDialog(String button1, String button2, String msg, final String className) {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setMessage(msg);
        builder.setNegativeButton(button1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(button2, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WochangeAcountActivity.this,
                        AddBankCard_UserInfoActivity.class);
                // The caller class name is set before the add-card screen starts, so it is already
                // in place when that screen opens.
                MyApplication.addCardCaller = className;
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void launchWithdraw() {
        Intent intent = new Intent();
        MyApplication.withdrawCaller = WochangeAcountActivity.class.getName();
        intent.setClass(WochangeAcountActivity.this, WithdrawNewActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the server for the user's bound cards: an error code shows a toast, a null list shows a
     * server error, an empty list offers the add-card dialog, and a non-empty list opens withdraw.
     */
    private void checkBindCards() {
        String userNo = mPrefs.getUserNumber();

        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("userNo", userNo);
        new NetWorkManager(this,
                "withdraw.queryBindCards", url, userInfo, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object result) {
                        JSONModel jsonModel = (JSONModel) result;
                        closeLoadingDialog();
                        if (!"0".equals(jsonModel.getResultCode())) {
                            // A blank result code, after trimming, is shown as a generic network
                            // failure instead of an empty server reason.
                            if (jsonModel.getResultCode().trim().equals("")) {
                                Toast.makeText(WochangeAcountActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                                Toast.makeText(WochangeAcountActivity.this,
                                        jsonModel.getReason(),
                                        0).show();
                            }
                        } else {
                            List<Map<String, String>> infoList = jsonModel.getAppList();
                            if (infoList == null) {
                                showToast(getString(R.string.wopay_comm_server_request_error));
                            } else if (infoList.size() == 0) {
                                showDialog("取消", "添加银行卡", getString(R.string.wopay_withdraw_add_bankcard),
                                        "com.unicom.wopay.withdraw.ui.WithdrawNewActivity");
                            } else {
                                launchWithdraw();

                            }
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        closeLoadingDialog();
                        showToast(error);
                    }
                });
    }

    /**
     * 获取账户信息
     */
    private void loadAccountInfo() {
        // Shows the loading dialog, which both callbacks close; each callback also stops the swipe
        // indicator, so a pull refresh always ends.
        showLoadingDialog();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userNo", mPrefs.getUserInfo().getUserNo());
        String url = RequestUrlBuild.getUrl_PayFront(this);
        new NetWorkManager(this, "money.smallMoney",
                url, map, "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object result) {
                JSONModel jsonModel = (JSONModel) result;
                closeLoadingDialog();
                String rspCode = jsonModel.getResultCode();
                String msg = jsonModel.getReason();
                if (!"0".equals(rspCode)) {
                    showToast(msg);
                    // On a server error the balance fields keep their previous values, and only
                    // the remaining-money text changes to its error form.
                    leftMoneyView.setText(R.string.wopay_money_wocharge_left_money_e);
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    Map<String, String> appMap = jsonModel.getAppMap();
                    realNameLevel = getMapValue(appMap, "realNameLevel");
                    balanceValue = getMapValue(appMap, "balanceValue");
                    // The user group is read from the key "userGro".
                    userGroup = getMapValue(appMap, "userGro");
                    limitAmount = getMapValue(appMap, "limitAmount");
                    totalAmount = getMapValue(appMap, "totalAmount");

                    mSwipeRefresh.setRefreshing(false);

                    // Level "3" swaps in the tip3 text and hides the tip layout before the
                    // balances are drawn.
                    if ("3".equals(realNameLevel)) {
                        showTip3();
                    }

                    updateBalanceViews();
                }
            }

            @Override
            public void onFailed(String error) {
                closeLoadingDialog();
                mSwipeRefresh.setRefreshing(false);
                leftMoneyView.setText(R.string.wopay_money_wocharge_left_money_e);
            }

        });
    }

    /**更新余额等信息Views*/
    private void updateBalanceViews() {
        // User group "002" hides the money layout entirely. Levels "0" and "1" show totalAmount
        // divided by 10000, for example "50000" becomes "5.0" before Tools.toWholeNum. Every other
        // level shows the raw totalAmount and greys its last 10 characters.
        balanceView.setText(balanceValue);
        if (!"002".equals(userGroup)) {
            moneyLayout.setVisibility(View.VISIBLE);
            String limitMoney, curLimitMoney;
            if ("0".equals(realNameLevel) || "1".equals(realNameLevel)) {
                // An empty totalAmount returns before any limit text is set, so the money layout
                // stays visible with whatever it showed before.
                if (TextUtils.isEmpty(totalAmount)) {
                    return;
                }
                limitMoney = String.format(getString(R.string.wopay_money_wocharge_left_money),
                        limitAmount);

                // Float.parseFloat throws on a non-numeric totalAmount, so this step relies on the
                // server sending a number.
                String strtotalAmount = Float.parseFloat(totalAmount) / 10000 + "";
                strtotalAmount = Tools.toWholeNum(strtotalAmount);
                curLimitMoney = String.format(getString(R.string.wopay_money_wocharge_cur_limit_money),
                        strtotalAmount);
                leftMoneyView.setText(String.format(getString(R.string.wopay_money_wocharge_left_money),
                        limitAmount));
                curLimitView.setText(curLimitMoney);
            } else {
                limitMoney = String.format(getString(R.string.wopay_money_wocharge_limit_money2),
                        limitAmount);
                curLimitMoney = String.format(getString(R.string.wopay_money_wocharge_cur_limit_money2),
                        totalAmount);
                SpannableString s2 = new SpannableString(curLimitMoney);
                s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._999999)),
                        s2.length() - 10, s2.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                leftMoneyView.setText(String.format(getString(R.string.wopay_money_wocharge_left_money),
                        limitAmount));
                curLimitView.setText(s2);
            }

            // Both real-name branches reach this step with limitMoney set.
            limitMoneyView.setText(limitMoney);
        } else {
            moneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows the loading dialog when online, or a toast when offline; no request follows it.
     */
    private void checkNetworkAndShowLoading() {
        if (AndroidTools.isNetworkConnected(this)) {
            showLoadingDialog();
        } else {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        }
    }

    private void showTip3() {
        SpannableString tip3Span = new SpannableString(getString(R.string.wopay_money_wocharge_tip3));
        tip3Span.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.wopay_finance_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WochangeAcountActivity.this, FinanceWebViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.wopay_money_title_detail));
                intent.putExtra("URL", RequestUrlBuild.getMoneyDetailURL(WochangeAcountActivity.this));
                startActivity(intent);

            }
        }, tip3Span.length() - 4, tip3Span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(tip3Span);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setHighlightColor(0);

        // The tip layout is hidden right after its text is replaced.
        tipLayout.setVisibility(View.GONE);
    }

    @Override
    public void goBack() {
        closeLoadingDialog();
        finish();
    }

    @Override
    public void onClick(View view) {
        // The checks run in order: connectivity, then fast double click, then login. A logged-out
        // user can only use the back button.
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }

        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }

        if (!mPrefs.getIsLogin() && view.getId() != R.id.wopay_money_wochange_account_backBtn) {
            return;
        }

        // This holds the launching intent; only the finance branch replaces and uses it.
        Intent intent = getIntent();

        if (view.getId() == R.id.wopay_money_wochange_account_backBtn) {
            // The recharge-card button does nothing once it passes the checks.
            goBack();
        } else if (view.getId() == R.id.wopay_money_rechargeCardBtn) {

        } else if (view.getId() == R.id.wopay_money_bank_rechargeCardBtn) {
            checkNetworkAndShowLoading();
        } else if (view.getId() == R.id.wopay_money_withdrawBtn) {
            // 提现
            MyApplication.withdrawCaller = WochangeAcountActivity.class.getName();
            // withdrawCaller is set before either path, so it is recorded whether the dialog or
            // the card query follows.
            if ("3".equals(realNameLevel)) {
                showDialog("取消", "绑卡实名",
                        getString(R.string.wopay_withdraw_indentification),
                        "com.unicom.wopay.withdraw.ui.WithdrawNewActivity");
            } else {
                checkBindCards();
            }
            return;

        } else if (view.getId() == R.id.wopay_money_transferBtn) {
            return;
        } else if (view.getId() == R.id.wopay_money_wocharge_more_ll) {
            // isShown toggles the detail section, and the arrow points down when the section is
            // collapsed and up when it is expanded.
            if (detailLayout.isShown()) {
                detailLayout.setVisibility(View.GONE);
                arrowView.setImageResource(R.drawable.wopay_comm_down);
            } else {
                detailLayout.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.wopay_comm_top);
            }
        } else if (view.getId() == R.id.wopay_money_finance_btn) {
            intent = new Intent(this, FinanceWebViewActivity.class);
            // The finance page receives its URL under the key "SmallMoneyH5HomePage", plus phone
            // number, session id and app version in a HashMap extra, which is Serializable.
            String url = RequestUrlBuild.getUrl(this, "SmallMoneyH5HomePage");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNo", mPrefs.getUserInfo().getPhoneNo());
            params.put("sessionId", mPrefs.getSessionID());
            params.put("version", DeviceUtils.getVersionName(this));
            intent.putExtra("URL", url);
            intent.putExtra("data", params);
            goActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, and initViews follows it, so every
        // findViewById in initViews sees the inflated views.
        setContentView(R.layout.wopay_money_wochange_account);
        super.onCreate(savedInstanceState);
        initViews();

        // Registration lets onHandle receive DibsEvent; the matching unregister in onDestroy stops
        // delivery to a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivery on the main thread is required because loadAccountInfo updates views from its
     * callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandle(DibsEvent event) {
        loadAccountInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through goBack, so the loading dialog is closed before finish, and
            // returning true consumes the key.
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The swipe gesture reloads account info, and the loadAccountInfo callbacks clear the
        // refresh indicator.
        loadAccountInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading here means the balance is fetched again each time the activity becomes visible,
        // for example when the user returns from the withdraw screen.
        loadAccountInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

/*
 * Shows the amount from the BonusInfo passed in the launching intent and, on submit, sends the
 * user on to claim it. goNext checks the user's auth status. Users with status "1" and a network
 * connection go through loadRevenue, which stores total assets, and then loadBankCards, which
 * picks the next screen from the card list and that total. Every other user goes to
 * FinanceBankCardNoCheckActivity. Both requests go through the shared Volley queue tagged with
 * logTag and share the base class loading dialog. Result codes from the claim screen either finish
 * this screen or run goNext again.
 */
package com.unicom.wopay.finance.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.AlertDialogBuilder;
import com.unicom.wopay.finance.bean.BonusInfo;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AppConfig;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.NetworkUtils;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 中奖了的activity
 */
public class FinanceMammonBonusActivity extends BaseExActivity {
    static final String logTag = FinanceMammonBonusActivity.class.getSimpleName();

    public TextView amountText;
    /**
     * Rebuilt from each successful card reply and cleared first, so a second pass through goNext
     * does not append to an earlier list.
     */
    ArrayList<FinanceBankInfo> bankCards = new ArrayList<FinanceBankInfo>();
    private ArrayList<MammonInfo> mammonInfos = new ArrayList<MammonInfo>();
    /**
     * Filled by loadRevenue from the first row of the summary reply; most amounts pass through
     * AmountFormatter before they are stored.
     */
    MammonInfo mammonInfo = new MammonInfo();
    /**
     * Read from the "bonus" extra in onCreate and forwarded unchanged in every intent this screen
     * starts; it is null when the extra is absent.
     */
    public BonusInfo bonus;
    /**
     * Stays 0 until a summary reply is parsed; whether it is above zero decides which branch
     * loadBankCards takes.
     */
    double totalAssets = 0;

    /**
     * Fetches the user's mammon summary and stores its values and two state flags in prefs. On a
     * non-empty success it chains straight into loadBankCards, leaving the loading dialog open for
     * the second request. The dialog is closed here on errors and on a successful reply with no
     * rows.
     */
    private void loadRevenue() {
        showLoadingDialog();
        // 加载网络数据
        String url = ApiUrls.getMammonInfoUrl(this);

        // The request body carries only the current user id from the session.
        final String postBody = RequestBuilder.buildMammonInfoParams(this, userSession.getUserId());

        XmlRequest vRequest = new XmlRequest(this, Request.Method.POST, url, postBody,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        ParseResult result = ResponseParser.parse(response);
                        // A reply that cannot be parsed is treated like an overloaded server:
                        // default message, dialog closed.
                        if (result == null) {
                            String errorMessage = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            showToast(errorMessage);
                            closeLoadingDialog();
                        } else if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                // Only the first row is read; any further rows are ignored.
                                HashMap<String, String> item = result.getData().get(0);
                                mammonInfo.yesterdayRevenue = AmountFormatter.formatAmount(item.get("201101"));
                                mammonInfo.totalAssets = AmountFormatter.formatAmount(item.get("201102"));
                                mammonInfo.totalRevenue = AmountFormatter.formatAmount(item.get("201103"));
                                mammonInfo.sevendayYeild = AmountFormatter.formatRate(item.get("201104"));
                                mammonInfo.currProductCode = item.get("201105");
                                mammonInfo.perMillionRevenue = AmountFormatter.formatAmount(item.get("201106"));
                                mammonInfo.perMonthRevenue = AmountFormatter.formatAmount(item.get("201107"));
                                mammonInfo.productItems = item.get("201108");

                                // These two values go into prefs raw, without AmountFormatter.
                                mPrefs.setFinanceMammonProtal1(item.get("201110"));
                                mPrefs.setFinanceMammonProtal2(item.get("201111"));
                                // Parsed from the formatted string, so it holds the total the
                                // summary would show. It must be set before loadBankCards runs,
                                // because that reply branches on it.
                                totalAssets = Double.parseDouble(mammonInfo.totalAssets);
                                loadBankCards();
                            } else {
                                closeLoadingDialog();
                            }
                        } else {
                            // The server's own message replaces the default only when it is
                            // non-empty.
                            String errorMessage = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            closeLoadingDialog();
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                errorMessage = result.getMessage();
                            }
                            showToast(errorMessage);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The simple name of the Volley error class, such as TimeoutError, is the key used
                // to look up the toast text.
                String state = error.getClass().getSimpleName();
                String errorMsg = ErrorMessages.getMessages().get(state);
                Logger2.log(logTag, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(vRequest, logTag);
    }

    /**
     * Requests the user's bound bank cards and, on success, chooses the next screen from the card
     * list and totalAssets. It is called from loadRevenue's success path, so totalAssets already
     * holds the parsed total. The loading dialog is closed as soon as any reply arrives, before
     * parsing.
     */
    final void loadBankCards() {
        showLoadingDialog();
        String url = ApiUrls.getBankCardListUrl(this);
        final String postBody = RequestBuilder.buildBankCardListParams(this, userSession.getUserId());

        XmlRequest vRequest = new XmlRequest(this, Request.Method.POST, url, postBody,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        ParseResult result = ResponseParser.parse(response);
                        if (result == null) {
                            String errorMessage = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            showToast(errorMessage);
                        } else if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                // Cleared only when the reply has rows; an empty reply leaves the
                                // list as it was and takes the branch at the bottom.
                                bankCards.clear();
                                for (int i = 0; i < result.getData().size(); i++) {
                                    HashMap<String, String> item = result.getData()
                                            .get(i);
                                    FinanceBankInfo info = new FinanceBankInfo();
                                    info.cardType = item.get("201101");
                                    info.bankId = item.get("201102");
                                    info.lastBankNo = item.get("201103");
                                    info.bankLogo = item.get("201104");
                                    info.protocolId = item.get("201106");
                                    // Only the limit is formatted; every other card field is kept
                                    // as the raw string.
                                    info.limitedAmount = AmountFormatter.formatAmount(item.get("201107"));
                                    info.phoneNum = item.get("201108");
                                    info.bankName = item.get("201109");
                                    info.isClosed = item.get("201110");
                                    info.isMasterCard = item.get("201111");
                                    bankCards.add(info);
                                }
                                if (bankCards.size() > 0) {
                                    // 当绑定卡数量大于0，此时应该分情况判断
                                    if (totalAssets > 0) {
                                        // With assets above zero, only a card whose isMasterCard
                                        // and isClosed are both the string "true" qualifies, and
                                        // the first in reply order wins. Example: for cards
                                        // [master "true", closed "false"] and [master "true",
                                        // closed "true"], the second card is sent along with
                                        // totalAssets.
                                        boolean isJumped = false;
                                        for (int i = 0; i < bankCards.size(); i++) {
                                            if (bankCards.get(i).isMasterCard.equals("true")
                                                    && bankCards.get(i).isClosed.equals("true")) {
                                                Intent intent = new Intent(FinanceMammonBonusActivity.this, FinanceMammonSignAndGetBonusActivity.class);
                                                intent.putExtra("bank", (Serializable) bankCards.get(i));
                                                intent.putExtra("bonus", bonus);
                                                intent.putExtra("totalAssets", totalAssets);
                                                // Request code 0; the claim screen's result comes
                                                // back through onActivityResult.
                                                startActivityForResult(intent, 0);
                                                isJumped = true;
                                                break;
                                            }
                                        }
                                        // No card qualified, so a notice is shown whose only
                                        // button dismisses it and finishes this screen.
                                        if (!isJumped) {
                                            AlertDialogBuilder builder = new AlertDialogBuilder(FinanceMammonBonusActivity.this);
                                            builder.setTitle("温馨提示");
                                            builder.setMessage(R.string.wopay_finance_can_not_get_bonus);
                                            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                            builder.create().show();
                                        }
                                    } else {
                                        // With no assets, the first card in reply order is used,
                                        // and totalAssets is not passed.
                                        Intent intent = new Intent(FinanceMammonBonusActivity.this, FinanceMammonSignAndGetBonusActivity.class);
                                        intent.putExtra("bank", (Serializable) bankCards.get(0));
                                        intent.putExtra("bonus", bonus);
                                        startActivityForResult(intent, 0);
                                    }
                                } else {
                                    // 当没有绑定银行卡
                                    if (totalAssets > 0) {
                                        AlertDialogBuilder builder = new AlertDialogBuilder(FinanceMammonBonusActivity.this);
                                        builder.setTitle("温馨提示");
                                        builder.setMessage(R.string.wopay_finance_can_not_get_bonus);
                                        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                        builder.create().show();
                                    } else {
                                        // Sets the global entry source before the bind screen
                                        // starts; that screen is started without asking for a
                                        // result.
                                        AppConfig.entrySource = AppConfig.sourceBonus;
                                        Intent intent = new Intent(FinanceMammonBonusActivity.this, FinanceMammonBankCardBindActivity.class);
                                        intent.putExtra("bonus", bonus);
                                        startActivity(intent);
                                    }
                                }

                            } else {
                                // 当银行卡是空
                                if (userSession.getUserInfo().getAuthStatus().equals("1")) {
                                    AppConfig.entrySource = AppConfig.sourceBonus;
                                        Intent intent = new Intent(FinanceMammonBonusActivity.this, FinanceMammonBankCardBindActivity.class);
                                    intent.putExtra("bonus", bonus);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(FinanceMammonBonusActivity.this, FinanceBankCardNoCheckActivity.class);
                                    intent.putExtra("bonus", bonus);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // The dialog was already closed when the reply arrived, so only the
                            // toast remains to do.
                            String errorMessage = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                errorMessage = result.getMessage();
                            }
                            showToast(errorMessage);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed here because a failed request never reaches the onResponse
                // handler, which is where it is normally closed.
                closeLoadingDialog();
                String state = error.getClass().getSimpleName();
                String errorMsg = ErrorMessages.getMessages().get(state);
                Logger2.log(logTag, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
        MyApplication.getInstance().addToRequestQueue(vRequest, logTag);
    }

    public void goNext() {
        // Only auth status "1" leads to the network path. The connectivity check runs before any
        // dialog or request, and when offline it just shows a toast and returns.
        if (userSession.getUserInfo().getAuthStatus().equals("1")) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(getString(R.string.wopay_comm_network_not_connected));
                return;
            }
            loadRevenue();
        } else {
            // Any other status skips both requests and forwards the bonus to the verification
            // screen.
            Intent intent = new Intent(FinanceMammonBonusActivity.this, FinanceBankCardNoCheckActivity.class);
            intent.putExtra("bonus", bonus);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 39321 closes this screen. 39320 is the code FinanceMammonGetBonusFailedActivity sets on
        // its acknowledge button, and it reruns goNext. Any other code is ignored.
        if (resultCode == 39321) {
            finish();
        } else if (resultCode == 39320) {
            goNext();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wopay_finance_bonus_submitBtn) {
            goNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_mammon_get_bonus);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_finance_mammon_supermarket);
        // Sets the global mode each time this screen is created.
        AppConfig.currentMode = AppConfig.MODE_MAMMON;

        amountText = (TextView) findViewById(R.id.wopay_finance_bonus_amountTv);
        findViewById(R.id.wopay_finance_bonus_submitBtn).setOnClickListener(this);
        // When the extra is missing, bonus stays null and the amount view keeps its layout text.
        bonus = (BonusInfo) getIntent().getSerializableExtra("bonus");
        if (bonus != null) {
            amountText.setText("\uffe5" + AmountFormatter.formatDisplayAmount(bonus.bonusAmount));
        }
    }
}

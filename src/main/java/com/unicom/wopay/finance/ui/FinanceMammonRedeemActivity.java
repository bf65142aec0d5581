/*
 * Lets the user move money out to a bank card and submit that transfer to the server. onCreate
 * reads the maximum amount and the selected card from the launching Intent, fills the card views
 * and attaches a TextWatcher that keeps the amount field to one decimal point with at most two
 * decimals and turns the submit button on or off. Pressing submit in onClick checks the network
 * and that the entry does not exceed the maximum, then submitRedeem posts an XML request through
 * the application's request queue. A reply with code "0" and data opens
 * FinanceMammonRedeemSuccessActivity with the returned amount and date and closes this screen;
 * every other outcome is shown as a toast.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.Logger2;
import com.unicom.wopay.utils.NetworkUtils;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * 转出
 */
public class FinanceMammonRedeemActivity extends BaseExActivity {

    /**
     * Amount input read as a decimal by both onClick and submitRedeem; the TextWatcher installed
     * in onCreate keeps its text to digits with at most one point and two decimals.
     */
    MyEditText amountEt;
    Button submitBtn;
    /**
     * Used as the log tag and as the tag under which the redeem request is added to the
     * application request queue.
     */
    static final String TAG = FinanceMammonRedeemActivity.class.getSimpleName();

    /**
     * 最大可转出
     */
    private String amount = "";
    /**
     * 转出方式
     */
    private String redeemType = "0";

    /**
     * Shows the maximum amount as formatted in onCreate with two decimals.
     */
    private TextView avaiableAmountTv;

    /**
     * 银行卡名称
     */
    private TextView bankCardNameTv;

    /**
     * 银行卡尾号信息
     */
    private TextView bankCardTv;

    /**
     * 转出方式
     */
    private TextView methodTv;

    private ImageView bankIv;
    /**
     * Card read from the "bank" extra in onCreate; when it is null submitRedeem shows a toast and
     * sends nothing.
     */
    private FinanceBankInfo bankInfo = null;

    /**
     * Validates the entry and the card, converts the entry to a whole number of hundredths and
     * posts the redeem request; the listeners handle the reply on the main thread and both close
     * the loading dialog opened here.
     */
    private void submitRedeem() {
        String amount = "";
        if (TextUtils.isEmpty(amountEt.getText().toString())) {
            Toast.makeText(FinanceMammonRedeemActivity.this, "请输入收钱金额",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Rounded to two decimals and the point removed, so "12.5" becomes "12.50" and then
            // "1250", the value sent to the server.
            double ps = Double.parseDouble(amountEt.getText().toString());
            amount = String.format(Locale.US, "%.2f", ps);
            amount = amount.replace(".", "");
        }
        // Checked after the amount, so an empty amount is reported before a missing card.
        if (bankInfo == null) {
            showToast("请选择银行卡");
            return;
        }
        showLoadingDialog();
        // Sends the user id, the card's protocolId, name and last digits, the method (always "0"
        // here), the hundredths amount and the session token.
        XmlRequest xr = new XmlRequest(FinanceMammonRedeemActivity.this,
                Request.Method.POST, ApiUrls.getRedeemUrl(this),
                RequestBuilder.buildRedeemRequest(this,
                        UserSession.getUserId(), bankInfo.protocolId, redeemType,
                        amount, bankInfo.bankName, bankInfo.lastBankNo,
                        UserSession.getSessionToken()),
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser xmlPullParser) {
                        closeLoadingDialog();
                        ParseResult pr = ResponseParser
                                .parse(xmlPullParser);
                        // A null parse result is treated like a busy server.
                        if (pr == null) {
                            showToast(getResources()
                                    .getString(
                                            R.string.wopay_finance_server_is_too_busy));
                        } else if (!TextUtils.isEmpty(pr.getCode()) && pr.getCode().equals("0")) {
                            // Only a "0" code with at least one data row counts as success; the
                            // first row supplies the values passed on.
                            if (pr.getData() != null && pr.getData().size() > 0) {
                                HashMap<String, String> data = pr.getData().get(0);
                                // Values for keys "201101" and "201102" are forwarded unchanged as
                                // the "amount" and "date" extras.
                                String amount = data.get("201101");
                                String date = data.get("201102");
                                Intent intent = new Intent(
                                        FinanceMammonRedeemActivity.this,
                                        FinanceMammonRedeemSuccessActivity.class);
                                intent.putExtra("amount", amount);
                                intent.putExtra("date", date);
                                startActivity(intent);
                                // Closing this screen means Back from the success screen does not
                                // return to the filled form.
                                finish();
                            } else {

                                // A "0" code without rows shows the server message if one came,
                                // otherwise a fixed text.
                                String message = "系统未返回数据";
                                if (!TextUtils.isEmpty(pr.getMessage())) {
                                    message = pr.getMessage();
                                }
                                if (message != null) {
                                    showToast(message);
                                }
                            }
                        } else {
                            // Any other code shows the server message, falling back to the
                            // busy-server string.
                            String message = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            if (!TextUtils.isEmpty(pr.getMessage())) {
                                message = pr.getMessage();
                            }
                            if (message != null) {
                                showToast(message);
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        closeLoadingDialog();
                        // The VolleyError subclass's simple name is the key into ErrorMessages; a
                        // class with no entry gives a null message.
                        String errorKey = volleyError.getClass().getSimpleName();
                        String errorMsg = ErrorMessages
                                .getMessages().get(errorKey);
                        Logger2.debug(TAG, "state:" + errorKey + "===errorMsg:" + errorMsg);
                        showToast(errorMsg);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(xr, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.wopay_finance_redeem_methodTv) {
            // 转出方式点击不做处理
        } else if (view.getId() == R.id.wopay_finance_redeem_submitBtn) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            } else {
                // The maximum formatted in onCreate is parsed again on every press.
                double aa = Double.parseDouble(amount);
                if (TextUtils.isEmpty(amountEt.getText().toString())) {
                    showToast("请输入赎回金额");
                } else if (Double.parseDouble(amountEt.getText().toString()) > aa) {
                    showToast("申请金额超过可赎回金额");
                } else {
                    submitRedeem();
                }
            }
        } else if (view.getId() == R.id.wopay_finance_redeem_rule) {
            Intent intent3 = new Intent(this, FinanceWebViewActivity.class);
            intent3.putExtra("title", "转出规则");
            String url = ApiUrls.getRedeemRuleUrl(this);
            intent3.putExtra("URL", url);
            startActivity(intent3);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_mammon_redeem);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_finance_mammon_button_redeem);
        // The "amount" extra must be present and numeric, otherwise parseDouble throws and the
        // screen cannot be created; e.g. "100" is stored as "100.00".
        amount = String.format(Locale.US, "%.2f", Double.parseDouble(getIntent().getStringExtra("amount")));
        avaiableAmountTv = (TextView) findViewById(R.id.wopay_finance_avaiable_amountTv);
        avaiableAmountTv.setText(MessageFormat.format(getResources()
                .getString(R.string.wopay_finance_avaiable_amount), " " + amount));

        bankCardNameTv = (TextView) findViewById(R.id.wopay_finance_bankcardname_tv);
        bankCardTv = (TextView) findViewById(R.id.wopay_finance_bankcardTv);
        bankIv = (ImageView) findViewById(R.id.wopay_finance_bank_iv);
        methodTv = (TextView) findViewById(R.id.wopay_finance_redeem_methodTv);
        methodTv.setOnClickListener(this);
        findViewById(R.id.wopay_finance_redeem_rule).setOnClickListener(this);
        submitBtn = (Button) findViewById(R.id.wopay_finance_redeem_submitBtn);
        submitBtn.setOnClickListener(this);
        amountEt = (MyEditText) findViewById(R.id.wopay_finance_redeem_amountEt);
        // Runs after each edit and may call setText again, which fires this watcher anew on the
        // corrected text.
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Logger2.debug(TAG, "afterTextChanged=" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int index, int before, int count) {
                // A leading point, or a leading zero, is turned into "0." with the cursor after
                // it.
                if (index == 0 && amountEt.getText().toString().equals(".")) {
                    amountEt.setText("0.");
                    amountEt.setSelection(2);
                } else if ((index == 0)
                        && (amountEt.getText().toString().equals("0"))) {
                    amountEt.setText("0.");
                    amountEt.setSelection(2);
                } else {
                    // Counts points in the whole current text to decide whether the latest
                    // insertion must be removed.
                    int pointTimes = 0;
                    for (int i = 0; i < amountEt.getText().toString().length(); i++) {
                        if (amountEt
                                .getText()
                                .toString()
                                .substring(i, i + 1)
                                .equals(".")) {
                            pointTimes++;
                        }
                    }
                    if (pointTimes != 0) {
                        if (pointTimes == 1) {
                            // 小数点后第2位后不能输入数字
                            if (amountEt.getText().toString().indexOf(".") < (amountEt.getText().toString().length() - 3)) {
                                String oldStr = amountEt.getText().toString();
                                // Removes the characters just inserted, the range from index to
                                // index + count, and moves the cursor to the end.
                                amountEt.setText(oldStr.substring(0, index) + oldStr.substring(index + count, oldStr.length()));
                                amountEt.setSelection(amountEt.getText().toString().length());
                            }
                        } else {
                            // A second point is undone the same way, by dropping the inserted
                            // range.
                            String oldStr = amountEt.getText().toString();
                            amountEt.setText(oldStr.substring(0, index) + oldStr.substring(index + count, oldStr.length()));
                            amountEt.setSelection(amountEt.getText().toString().length());
                        }
                    }
                }
                // Submit stays disabled for an empty field or for "0.", "0.0" and "0.00".
                if (amountEt.getText().toString().length() == 0) {
                    submitBtn.setEnabled(false);
                } else {
                    if (amountEt.getText().toString().equals("0.")
                            || amountEt.getText().toString().equals("0.0")
                            || amountEt.getText().toString().equals("0.00")) {
                        submitBtn.setEnabled(false);
                    } else {
                        submitBtn.setEnabled(true);
                    }
                }
            }
        });

        // May be null; the else branch below hides the card name and logo in that case.
        bankInfo = (FinanceBankInfo) getIntent().getSerializableExtra("bank");

        String stringZk = getResources().getString(R.string.wopay_finance_addition_str);

        if (bankInfo != null) {
            bankCardNameTv.setText(bankInfo.getBankName());
            bankCardNameTv.setVisibility(View.VISIBLE);
            bankCardTv.setText(stringZk + bankInfo.lastBankNo);

            try {
                // Logo size is reduced by 20 pixels in each direction; any exception while loading
                // it is swallowed, so the logo view is left as the layout set it.
                Drawable db = BankLogoLoader.getBankLogo(getResources(),
                        bankInfo.bankLogo);
                db.setBounds(0, 0, db.getMinimumWidth() - 20,
                        db.getMinimumHeight() - 20);
                if (bankIv != null) {
                    bankIv.setVisibility(View.VISIBLE);
                    bankIv.setImageDrawable(db);
                }
            } catch (Exception e) {

            }
        } else {
            // No card: name cleared and both name and logo hidden, while submitRedeem will still
            // require a card.
            bankCardNameTv.setText("");
            bankCardNameTv.setVisibility(View.GONE);
            bankIv.setVisibility(View.GONE);
        }
    }

}

/*
 * Runs the fund purchase screen. Each onResume fetches the product details (JJCS01) and the user's
 * signed bank cards (JJCS14). The user then types an amount, requests an SMS code for the selected
 * card (JJCS06) and submits the purchase (JJCS08), which opens a result screen. amountWatcher
 * keeps the amount to at most two decimals and enables the get-code button. updateSubmitState
 * enables submit only when the minimum amount, a card, a requested code, a six-digit code and both
 * agreement boxes are all in place. Card choices from the popup arrive as a broadcast carrying an
 * index into bankList.
 */
package com.unicom.wopay.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.TipDialog;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.FinanceProtalInfo;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.FoundationDealInfo;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FoundationInvestMoneyActivity extends BaseExActivity {

    /**
     * Also passed as the request tag to every JsonHttpClient call, so the single
     * cancelRequest(TAG) in onDestroy cancels every request this screen started.
     */
    private static final String TAG = FoundationInvestMoneyActivity.class.getSimpleName();

    /**
     * Created in onCreate and used only to post countDownRunnable once a code has been sent.
     */
    private Handler handler;

    /**
     * Stays null until JJCS01 succeeds; updateSubmitState keeps submit disabled while it is null,
     * and it is rebuilt on every resume.
     */
    private FoundationCommonDataInfo commonData;

    private TextView proNameTv, yieldRateTv, phoneTv, limitHintTv;// 基金名称，收益率, 手机号，单笔限额
    /**
     * mobileEdt's text is parsed with Double.parseDouble in both requests, so the watcher must
     * keep it a plain decimal.
     */
    private MyEditText mobileEdt, verifyCodeEdt;// 投资金额, 验证码
    private TextView getCodeBtn, bankNameTv;// 获取验证码按钮，银行卡名称
    private Button submitBtn, addCardBtn, helpTipsBtn;
    private CheckBox agreeCbx, agreeCbx2; // 协议勾选框
    private ImageView arrowIv, bankLogoIv;// 右箭头，银行Logo

    /**
     * Each entry is a one-key map from protocol name to URL, added in the same order the names are
     * joined into the label; buildProtocolSpan relies on that order to match the i-th name with
     * the i-th map.
     */
    private ArrayList<HashMap<String, String>> protalList, protalList2;
    private TextView protalTv, protalTv2;//协议
    /**
     * Built lazily on the first showBankSelector call and reused afterwards, always with the
     * bankList field it was given.
     */
    private BankSelectPopup bankPopup;//银行列表窗口
    private TipDialog tipDialog;

    /**
     * Cleared and refilled by every non-empty JJCS14 response; the position in a bankListChoice
     * broadcast is an index into this list.
     */
    private ArrayList<FinanceBankInfo> bankList = new ArrayList<FinanceBankInfo>();
    /**
     * Null until the first bank list arrives, then defaulted to the first card on every reload, so
     * a choice made earlier is replaced after onResume.
     */
    private FinanceBankInfo selectedBank;

    /**
     * Read from the intent in onCreate, sent with JJCS01 and saved as the current fund code that
     * the back navigation later reads.
     */
    private String productCode="";
    private String protocolJson = "";
    /**
     * syinfoTitle and syinfoValue come from the intent and form the yield text; helpUrl and the
     * other URLs are read from the first card entry of the JJCS14 response.
     */
    private String ttjjxyUrl, ltlcxyUrl, zdkqxyUrl, syinfoValue, syinfoTitle,
            helpUrl;// 协议Url, 银行帮助Url

    private int maxCount = 5;
    private int pageIndex = 1;

    /**
     * Anchor for the card popup and a click target; it is disabled when any returned card has
     * isFmCard equal to "1".
     */
    private View bankCardView;

    /**
     * Set true as soon as the get-code button is tapped, before the request outcome is known;
     * updateSubmitState requires it.
     */
    private boolean codeRequested = false;// 是否请求过验证码
    /**
     * True from the first countdown tick until onFinish; while it is true, amountWatcher refreshes
     * submit state but leaves the get-code button disabled.
     */
    private boolean counting = false;// 判断倒计时是否正在运行

    /**
     * Receives the verityCode value returned by JJCS06.
     */
    private FoundationDealInfo dealInfo = new FoundationDealInfo();

    private Context context = this;

    /**
     * Normalises the amount as it is typed and then recomputes both buttons. A lone "." or "0" at
     * the start becomes "0.". Text with a second dot, or more than two digits after the dot, has
     * the just-inserted characters (start to start+count) cut out again.
     */
    public TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Starting with "." or "0" always becomes "0." with the caret after the dot, so a
            // leading zero can only be followed by a decimal part.
            if (start == 0 && mobileEdt.getText().toString().equals(".")) {
                mobileEdt.setText("0.");
                mobileEdt.setSelection(2);
            } else if (start == 0 && mobileEdt.getText().toString().equals("0")) {
                mobileEdt.setText("0.");
                mobileEdt.setSelection(2);
            } else {
                // Counts the dots so the one-dot and many-dot cases can be told apart.
                int num = 0;
                for (int i = 0; i < mobileEdt.getText().toString().length(); i++) {
                    if (mobileEdt.getText().toString().substring(i, i + 1).equals(".")) {
                        num++;
                    }
                }
                if (num != 0) {
                    if (num == 1) {
                        // Example: typing "5" into "12.34" gives "12.345"; the dot index 2 is less
                        // than 6-3=3, so the "5" is removed and the text returns to "12.34".
                        if (mobileEdt.getText().toString().indexOf(".") < mobileEdt.getText().toString().length() - 3) {
                            String vol = mobileEdt.getText().toString();
                            // setText re-enters onTextChanged with the corrected text; that nested
                            // call passes the checks and sets the button states, then this outer
                            // call repeats them on the same text.
                            mobileEdt.setText(vol.substring(0, start) + vol.substring(start + count, vol.length()));
                            // The caret is put at the end because the replaced text would
                            // otherwise reset it to the start.
                            mobileEdt.setSelection(mobileEdt.getText().toString().length());
                        }
                    } else {
                        // Any second dot is rejected by removing the characters just inserted,
                        // wherever they were inserted.
                        String vol = mobileEdt.getText().toString();
                        mobileEdt.setText(vol.substring(0, start) + vol.substring(start + count, vol.length()));
                        mobileEdt.setSelection(mobileEdt.getText().toString().length());
                    }
                }
            }
            // Empty and zero-like amounts ("0.", "0.0", "0.00") disable the get-code button. With
            // a card and no countdown running it is enabled. During a countdown only the submit
            // state is refreshed.
            if (mobileEdt.getText().toString().length() == 0) {
                getCodeBtn.setEnabled(false);
            } else if (mobileEdt.getText().toString().equals("0.") || (mobileEdt.getText().toString().equals("0.0"))
                    || (mobileEdt.getText().toString().equals("0.00"))) {
                getCodeBtn.setEnabled(false);
            } else if (selectedBank != null && !counting) {
                getCodeBtn.setEnabled(true);
                updateSubmitState();
            } else if (selectedBank != null) {
                updateSubmitState();
            } else {
                getCodeBtn.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    //选择银行卡后，通过广播通知此页面，刷新所选银行卡信息
    BroadcastReceiver bankReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.unicom.wopay.utils.broadcast.bankListChoice")) {
                int position = intent.getIntExtra("wopay_bank_position", -1);
                if (position < 0 || position >= bankList.size()) {
                    return;
                }
                selectedBank = bankList.get(position);
                int inum = 0;
                if (!TextUtils.isEmpty(selectedBank.getBankNolimit())) {
                    // bankNolimit is parsed as a whole integer and divided by 100 with integer
                    // division; for example "5000000" gives 50000, which is passed on as the
                    // string "50000". An empty limit gives 0.
                    inum = Integer.parseInt(selectedBank.getBankNolimit()) / 100;
                }
                String bankLimit = Tools.getWanByYuanInt(inum + "");
                limitHintTv.setHint("单笔限额" + bankLimit);
                bankNameTv.setText(selectedBank.bankName + "  尾号" + selectedBank.lastBankNo);
                // Only the label and logo are refreshed here; the button states are updated on the
                // next amount or code edit.
                Drawable db = BankLogoLoader.loadLogo(context.getResources(), selectedBank.bankLogo);
                bankLogoIv.setImageDrawable(db);
            }
        }
    };

    /**
     * Prefixes s with the agreement phrase and makes each "、"-separated name clickable, opening
     * FinanceWebViewActivity with that name as title and the URL from protocolList at the same
     * index. Example: s "A、B" with the 7-character prefix puts "B" at 2+7=9, so its span covers 9
     * to 10.
     */
    private SpannableStringBuilder buildProtocolSpan(String s, final ArrayList<HashMap<String, String>> protocolList){
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        final String string = "我已阅读并同意";
        builder.insert(0, string);
        String[] split = s.split("、");
        // An empty s still splits into one empty part, so the empty-list check is what keeps spans
        // from being added when there are no protocols.
        if (split.length > 0 && protocolList.size() > 0) {
            for (int i = 0; i < split.length; i++) {
                final String part = split[i];
                // indexOf finds the first occurrence, so a name that also appears earlier inside
                // another name gets its span at that earlier place.
                int start = s.indexOf(part);
                start += string.length();
                int end = start + part.length();
                // The lookup uses the name as the key, so the map at index i must carry exactly
                // that name, or the URL is null.
                final String url = protocolList.get(i).get(part);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link colour from the text paint but drops the default
                        // underline.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(FoundationInvestMoneyActivity.this, FinanceWebViewActivity.class);
                        intent.putExtra("title", part);
                        intent.putExtra("URL", url);
                        FoundationInvestMoneyActivity.this.startActivity(intent);
                    }
                };
                builder.setSpan(clickableSpan, start, end, 0);
            }

        }
        return builder;
    }

    /**
     * Paired with unregisterBankReceiver in onDestroy, so the receiver lives as long as the
     * activity.
     */
    private void registerBankReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.unicom.wopay.utils.broadcast.textChange");
        filter.addAction("com.unicom.wopay.utils.broadcast.bankListChoice");
        FoundationInvestMoneyActivity.this.registerReceiver(bankReceiver, filter);
    }

    private void unregisterBankReceiver() {
        // Errors from unregistering, such as the receiver not being registered, are swallowed so
        // that onDestroy always completes.
        try {
            FoundationInvestMoneyActivity.this.unregisterReceiver(bankReceiver);
        } catch (Exception e) {

        }
    }

    //请求基金基本信息。如果不请求，基金名称，收益率 等无法展示
    private void requestProductInfo(){
        // Runs on every onResume; the product name, yield text and minimum-amount hint depend on
        // this response.
        String url = RequestUrlBuild.getUrl_JJCS01(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productCode", productCode);
        JsonHttpClient.JsonRequest(this, "JJCS01", url, TAG, params, new JsonResponseInterface(this){

            @Override
            public void onSuccess(JSONModel jsonModel) {
                fillProductInfo(jsonModel);
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The toast shows the Volley error text with productCode appended.
                Toast.makeText(FoundationInvestMoneyActivity.this, volleyError.toString() + productCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //请求发送验证码
    private void requestVerifyCode() {
        // Needs commonData and selectedBank to be set and the amount field to hold a number,
        // because all three are used without checks.
        String url = RequestUrlBuild.getUrl_JJCS06(this);
        Map map = new HashMap();
        map.put("userNo", mPrefs.getUserInfo().getUserNo());

        // The product name is sent Base64-encoded through Base64Coder.
        map.put("productName", Base64Coder.encodeString(commonData.getProName()));
        map.put("protocolNoEnc", selectedBank.getProtocolId());
        // 金额
        double f1 = Double.parseDouble(mobileEdt.getText().toString());
        map.put("amount", f1 + "");
        JsonHttpClient.JsonRequest(this, "JJCS06", url, TAG,
                map, new JsonResponseInterface(this) {

                    @Override
                    public void onSuccess(JSONModel jsonModel) {

                        Map<String, String> appMap = jsonModel.getAppMap();
                        // Masks the signed phone as its first three characters, four stars and
                        // characters 7 to 10, so it needs a number of at least 11 characters.
                        showToast("验证码已发送至" + selectedBank.getPhoneNum().substring(0, 3)
                                + "****" + selectedBank.getPhoneNum().substring(7, 11));
                        dealInfo.setVerificationCode(appMap.get("verityCode"));
                        // A non-zero result code only adds the reason toast; the field is still
                        // cleared and enabled and the countdown still starts.
                        if (!jsonModel.getResultCode().equals("0")) {
                            showToast(jsonModel.getReason());
                            verifyCodeEdt.setText("");
                        }
                        verifyCodeEdt.setText("");
                        verifyCodeEdt.setEnabled(true);
                        // Posting through the handler starts the countdown on the main thread,
                        // where the timer's callbacks then update the button.
                        handler.post(countDownRunnable);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        Toast.makeText(FoundationInvestMoneyActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();

                    }
                });
    }

    //提交购买申请
    private void submitPurchase() {
        // The loading dialog is closed in every callback path, both error kinds and success.
        showLoadingDialog();
        String url = RequestUrlBuild.getUrl_JJCS08(this);
        Map map = new HashMap();
        map.put("userNo", mPrefs.getUserInfo().getUserNo());
        map.put("productCode", commonData.getProductCode());
        // 签约协议编号
        map.put("protocolNoEnc", selectedBank.getProtocolId());
        // 金额
        double f1 = Double.parseDouble(mobileEdt.getText().toString());
        map.put("amount", f1 + "");
        // 验证码
        map.put("verificationCode", verifyCodeEdt.getText().toString().replaceAll(" ", ""));
        map.put("assetType", "C");

        JsonHttpClient.JsonRequest(this, "JJCS08", url, TAG, map,
                new JsonResponseInterface(this) {
                    @Override
                    public void onError(String resultCode, String reason) {
                        super.onError(resultCode, reason);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onSuccess(JSONModel jsonModel) {
                        closeLoadingDialog();
                        Map<String, String> appMap = jsonModel.getAppMap();
                        // Result code "2" shows the exit dialog. Every other code, failures
                        // included, goes to the result screen with the code as "state" and the
                        // server's reason.
                        if ("2".equals(jsonModel.getResultCode())) {
                            showExitDialog();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("submitType", 1);
                            intent.putExtra("state", jsonModel.getResultCode());
                            intent.putExtra("amount", appMap.get("vol"));
                            intent.putExtra("finishTime", appMap.get("finishTime"));
                            intent.putExtra("merOrderNo", appMap.get("merOrderNo"));
                            intent.putExtra("reason", jsonModel.getReason());
                            // onFinish is called by hand to reset the button label and the
                            // counting flag at once, then cancel stops further ticks.
                            if (countDownTimer != null) {
                                countDownTimer.onFinish();
                                countDownTimer.cancel();
                            }

                            intent.setClass(FoundationInvestMoneyActivity.this, FoundationPurchaseResultActivity.class);
                            // Request code 1 is the case onActivityResult handles by clearing both
                            // input fields.
                            startActivityForResult(intent, 1);
                        }
                    }
                });
    }

    //请求银行卡列表
    private void requestBankList(){
        // Runs on every onResume, so a card added on the add-card screen shows up after returning
        // here.
        showLoadingDialog();

        String url = RequestUrlBuild.getUrl_JJCS14(this);
        final Map map = new HashMap();
        map.put("userNo", mPrefs.getUserInfo().getUserNo());
        JsonHttpClient.JsonRequest(this, "JJCS14", url, TAG,
                map, new JsonResponseInterface(this) {
                    @Override
                    public void onSuccess(JSONModel jsonModel) {
                        closeLoadingDialog();
                        fillBankList(jsonModel);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        closeLoadingDialog();
                        showToast(volleyError.toString());
                    }
                });
    }

    //点击选择银行卡后，展示popu
    private void showBankSelector() {
        // The arrow points down while the popup is open; the dismiss listener set once below turns
        // it back to the right.
        arrowIv.setImageResource(R.drawable.wopay_comm_content_down);
        if (bankPopup == null) {
            bankPopup = new BankSelectPopup(this, bankList);
            bankPopup.setWidth(LayoutParams.FILL_PARENT);
            bankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowIv.setImageResource(R.drawable.wopay_comm_content_right);
                }
            });
        }
        // Shown under the card row, shifted 100 px left and 5 px up.
        bankPopup.showAsDropDown(bankCardView, -100, -5);
    }

    /**
     * Shown for purchase result "2". Any key event on the dialog finishes the activity, and
     * returning false still lets the dialog handle the key.
     */
    private void showExitDialog() {
        tipDialog = new TipDialog(this);
        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                FoundationInvestMoneyActivity.this.finish();
                return false;

            }
        });

        tipDialog.show();
    }

    //更新确定按钮状态
    public void updateSubmitState() {
        String amount = mobileEdt.getText().toString().replace(" ", "");
        if (amount.equals("")) {
            amount = "0";
        }
        // Float.parseFloat accepts the watcher's "0." form as 0.0, so zero-like amounts fail any
        // positive minimum.
        float invest = Float.parseFloat(amount);
        float min = 0;
        if (commonData == null) {
            submitBtn.setEnabled(false);
            return;
        }
        // A missing or empty minsg means no minimum, so any amount, 0 included, satisfies the
        // first condition.
        if (commonData.getMinsg() == null || commonData.getMinsg().toString().equals("")) {
            min = 0;
        } else {
            min = Float.parseFloat(commonData.getMinsg().toString());
        }
        boolean b1 = invest >= min;
        boolean b2 = (selectedBank != null);
        boolean b3 = codeRequested;
        // Six characters after removing spaces, the same count used when the code is submitted.
        boolean b4 = verifyCodeEdt.getText().toString().replace(" ", "").length() == 6;
        boolean b5 = (agreeCbx.isChecked());
        boolean b6 = (agreeCbx2.isChecked());

        if (b1 && b2 && b3 && b4 && b5 && b6) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    //为基金信息赋值
    protected void fillProductInfo(JSONModel jsonModel) {
        @SuppressWarnings("unchecked")
        LinkedTreeMap<String, String> appMap = (LinkedTreeMap<String, String>) jsonModel
                .getAppMap();

        commonData = new FoundationCommonDataInfo();
        commonData.setProductCode(appMap.get("productCode"));
        commonData.setFundCode(appMap.get("fundCode"));
        commonData.setShortName(appMap.get("shortname"));
        commonData.setProName(appMap.get("shortname"));
        commonData.setMerNo(appMap.get("merNo"));
        commonData.setFtype(appMap.get("ftype"));
        commonData.setMinsg(appMap.get("minsg"));
        commonData.setFsrq(appMap.get("fsrq"));
        commonData.setRzdf(appMap.get("rzdf"));
        commonData.setRisklevel(appMap.get("risklevel"));
        commonData.setRate(appMap.get("rate"));
        commonData.setSourcerate(appMap.get("sourcerate"));
        commonData.setDiscount(appMap.get("discount"));
        commonData.setRdmcfmdata(appMap.get("rdmcfmdata"));
        commonData.setSyi(appMap.get("syi"));
        commonData.setSyl1n(appMap.get("syl1n"));
        commonData.setSyl6y(appMap.get("syl6y"));
        commonData.setSylY(appMap.get("sylY"));
        commonData.setSylJn(appMap.get("sylJn"));

        proNameTv.setText(commonData.getProName());

        // The yield line is built from syinfoTitle and syinfoValue passed in by the caller, not
        // from the rate fields just read, with a small "%" after the number.
        yieldRateTv.setText(Html.fromHtml("<font >" + syinfoTitle + Tools.toTwoPointNum(syinfoValue) + "</font><font>"
                + "<small>" + "%" + "</small>" + "</font>"));
        // The minimum hint is only replaced when minsg is non-empty; otherwise the layout's hint
        // stays.
        if (commonData.getMinsg() != null && !commonData.getMinsg().toString().isEmpty()) {
            mobileEdt.setHint("投资金额" + commonData.getMinsg().toString() + "元起投");// 设置提示
        }

    }

    //为银行卡列表赋值
    protected void fillBankList(JSONModel jsonModel) {
        int num = jsonModel.getAppList().size();
        if (num != 0) {
            // The help and agreement URLs are taken from the first card entry only.
            helpUrl = (String) ((Map) jsonModel.getAppList().get(0)).get("TTHelpUrl");
            ttjjxyUrl = (String) ((Map) jsonModel.getAppList().get(0)).get("TtjjxyUrl");
            ltlcxyUrl = (String) ((Map) jsonModel.getAppList().get(0)).get("LtlcxyUrl");
            zdkqxyUrl = (String) ((Map) jsonModel.getAppList().get(0)).get("ZdkqxyUrl");

            bankList.clear();
            for (int i = 0; i < num; i++) {
                FinanceBankInfo bank = new FinanceBankInfo();
                @SuppressWarnings("unchecked")
                LinkedTreeMap<String, String> appMap = (LinkedTreeMap<String, String>) jsonModel.getAppList().get(i);

                // Any card with isFmCard equal to "1" hides the add-card button and the arrow and
                // disables the card row; nothing in this method turns them back on.
                if (TextUtils.isEmpty(appMap.get("isFmCard")) ? false : "1".equals(appMap.get("isFmCard"))) {
                    addCardBtn.setVisibility(View.GONE);
                    bankCardView.setEnabled(false);
                    arrowIv.setVisibility(View.GONE);
                }
                bank.setBankName(appMap.get("bankName"));
                bank.setBankLogo(appMap.get("logo"));
                bank.setLastBankNo(appMap.get("bankcard4No"));
                bank.setProtocolId(appMap.get("protocolNoEnc"));
                bank.setBankLogo(appMap.get("logo"));
                bank.setSignStatus(appMap.get("signStatus"));

                bank.setUserid(appMap.get("userid"));
                bank.setBankAccountNo(appMap.get("bankAccountNo"));
                bank.setPhoneNum(appMap.get("agrPhoneNo"));
                bank.setCardType(appMap.get("cardTypeCode"));
                bank.setIsMainCard(appMap.get("isMainCard"));
                bank.setBankNolimit(appMap.get("bankNolimit"));
                bank.setCanUse(appMap.get("canUse"));
                bank.setCanNotUseMsg(appMap.get("canNotUseMsg"));
                bankList.add(bank);
            }
            // 首次默认选择列表中的第一个
            selectedBank = bankList.get(0);
            if (selectedBank != null) {
                int inum = 0;
                // Same limit calculation as in the receiver: the integer value divided by 100 and
                // handed to Tools.getWanByYuanInt.
                if (!TextUtils.isEmpty(selectedBank.getBankNolimit())) {
                    inum = Integer.parseInt(selectedBank.getBankNolimit()) / 100;
                }
                String bankLimit = Tools.getWanByYuanInt(inum + "");
                limitHintTv.setHint("单笔限额" + bankLimit);
                bankNameTv.setText(selectedBank.bankName + "  尾号" + selectedBank.lastBankNo);
                // A failed logo load is ignored so the name and limit text already set stay
                // visible.
                try {
                    Drawable db = BankLogoLoader.loadLogo(this.getResources(), selectedBank.bankLogo);
                    bankLogoIv.setImageDrawable(db);
                } catch (Exception e) {
                }

                // When the only card has canUse equal to "1", its limit hint is replaced by the
                // unsupported-card message.
                if (bankList.size() == 1) {
                    if ("1".equals(bankList.get(0).canUse)) {
                        limitHintTv.setHint("该银行卡不支持当前交易，请查看银行及限额说明");
                    }
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 购买结果
                    verifyCodeEdt.setText("");
                    mobileEdt.setText("");
                    mobileEdt.requestFocus();
                    break;
                default:

                    break;
            }
        } else if (resultCode == 39321) {
            Intent i = new Intent(this, FundProductDetailActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("productCode", prefs.getCurrFundCode());
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wopay_bankcard_join_submitBtn) {
            if (!AndroidTools.isNetworkConnected(this)) {
                showToast(this.getString(R.string.wopay_comm_network_not_connected));
            } else {
                // The click utility is reset and then checked right before submitting;
                // submitPurchase runs only when the check passes.
                ContinuationClickUtils.initLastClickTime();
                if (!ContinuationClickUtils.isFastDoubleClick()) {// 判断是否连续点击
                    submitPurchase();
                }
            }
        } else if (v.getId() == R.id.getVifiryCodeBtn) {
            if (!AndroidTools.isNetworkConnected(this)) {
                showToast(this.getString(R.string.wopay_comm_network_not_connected));
            } else {
                // The code field is focused and cleared, and the keyboard is closed and reopened,
                // before codeRequested is set and the request is sent.
                verifyCodeEdt.requestFocus();
                verifyCodeEdt.setText("");
                AndroidUtil.closeSoftInput(this);
                AndroidUtil.showSoftInput(this);
                codeRequested = true;
                requestVerifyCode();
            }
        } else if (v.getId() == R.id.wopay_bankcard_join_selectBankTv) {// 弹窗选择银行卡
            showBankSelector();
        } else if (v.getId() == R.id.wopay_bankcard_join_agreeCbx) {
            updateSubmitState();
        } else if (v.getId() == R.id.wopay_bankcard_join_agreeCbx2) {
            updateSubmitState();
        } else if (v.getId() == R.id.wopay_bankcard_join_add_card) {
            // The entry point is recorded in Constants.financeEnter before the add-card screen
            // opens, and the current commonData and product code are passed along.
            Constants.financeEnter = Constants.ENTRENCE_INVEST;
            Intent intent = new Intent(this, FoundationAddBankCardActivity.class);
            intent.putExtra("product", commonData);
            intent.putExtra("productCode", productCode);
            intent.putExtra("title", "签约银行卡");
            startActivity(intent);
        } else if (v.getId() == R.id.wopay_common_helpTipsTV1) {
            Intent intent = new Intent(this, FinanceWebViewActivity.class);
            intent.putExtra("title", "支持银行及限额说明");
            intent.putExtra("URL", helpUrl);
            startActivity(intent);
        } else if (v.getId() == R.id.wopay_header_backBtn) {
            Intent i = new Intent(this, FundProductDetailActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("productCode", prefs.getCurrFundCode());
            startActivity(i);
            finish();
        } else if (v.getId() == R.id.wopay_foundation_investMoney_card) {
            showBankSelector();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_foundation_investmoney_info);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_foundation_detaildeal_proDealName1);
        handler = new Handler();

        addCardBtn = (Button) findViewById(R.id.wopay_bankcard_join_add_card);
        phoneTv = (TextView) findViewById(R.id.wopay_foundation_investMoney_phone);
        proNameTv = (TextView) findViewById(R.id.wopay_foundation_investMoney_proName);
        yieldRateTv = (TextView) findViewById(R.id.wopay_foundation_investMoney_yieldRate);
        verifyCodeEdt = (MyEditText) findViewById(R.id.vifiryCodeEdt);
        submitBtn = (Button) findViewById(R.id.wopay_bankcard_join_submitBtn);
        getCodeBtn = (TextView) findViewById(R.id.getVifiryCodeBtn);
        arrowIv = (ImageView) findViewById(R.id.wopay_arrow_black);
        bankLogoIv = (ImageView) findViewById(R.id.bank_log);
        bankNameTv = (TextView) findViewById(R.id.bank_name);
        helpTipsBtn = (Button) findViewById(R.id.wopay_common_helpTipsTV1);
        limitHintTv = (TextView) findViewById(R.id.wopay_foundation_date_limitMoney);
        bankCardView = findViewById(R.id.wopay_foundation_investMoney_card);
        bankCardView.setOnClickListener(this);
        agreeCbx = (CheckBox) findViewById(R.id.wopay_bankcard_join_agreeCbx);
        agreeCbx2 = (CheckBox) findViewById(R.id.wopay_bankcard_join_agreeCbx2);

        protalTv = (TextView) findViewById(R.id.wopay_finance_purchase_protal_tv);
        protalTv2 = (TextView) findViewById(R.id.wopay_finance_purchase_protal_tv2);

        Intent intent = getIntent();

        //获取基金代码
        productCode = intent.getStringExtra("productCode");
        syinfoValue = intent.getStringExtra("syinfoValue");
        syinfoTitle = intent.getStringExtra("syinfoTitle");
        //协议
        protocolJson = intent.getStringExtra("protocolJson");

        // When the caller passes no protocol JSON, the copy held in mPrefs is used instead.
        if(TextUtils.isEmpty(protocolJson)) {
            protocolJson = mPrefs.getFinanceFundProtal();
        }

        if (!TextUtils.isEmpty(protocolJson)){
            Gson gson = new Gson();
            ArrayList<FinanceProtalInfo> protalInfos = null;
            try {
                protalInfos = gson.fromJson(protocolJson,
                        new TypeToken<ArrayList<FinanceProtalInfo>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            protalList = new ArrayList<HashMap<String, String>>();
            protalList2 = new ArrayList<HashMap<String, String>>();

            StringBuilder nameSb1 = new StringBuilder();
            StringBuilder nameSb2 = new StringBuilder();
            for (int i = 0; i < protalInfos.size(); i++) {
                // The first character of proType decides the label: "1" goes to the first
                // agreement row, "2" to the second, and any other type is left out.
                if ("1".equals(protalInfos.get(i).getProType().substring(0, 1))) {
                    nameSb1.append(protalInfos.get(i).getProName() + "、");
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put(protalInfos.get(i).getProName(), protalInfos.get(i).getProUrl());
                    protalList.add(item);
                } else if ("2".equals(protalInfos.get(i).getProType().substring(0, 1))) {
                    nameSb2.append(protalInfos.get(i).getProName() + "、");
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put(protalInfos.get(i).getProName(), protalInfos.get(i).getProUrl());
                    protalList2.add(item);
                }

            }
            String nameSb11 = "";
            try {
                // Drops the trailing "、"; for example "A、B、" becomes "A、B". With no names,
                // lastIndexOf gives -1, the substring throws, the exception is caught and the
                // label text stays "".
                nameSb11 = nameSb1.substring(0, nameSb1.lastIndexOf("、")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // LinkMovementMethod is what makes the ClickableSpans respond to taps.
            protalTv.setMovementMethod(LinkMovementMethod.getInstance());
            protalTv.setText(buildProtocolSpan(nameSb11, protalList), TextView.BufferType.SPANNABLE);


            String nameSb22 = "";

            try {
                nameSb22 = nameSb2.substring(0, nameSb2.lastIndexOf("、")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            protalTv2.setMovementMethod(LinkMovementMethod.getInstance());
            protalTv2.setText(buildProtocolSpan(nameSb22, protalList2), TextView.BufferType.SPANNABLE);
        }

        // Stored so the back key, back button and the 39321 result can reopen the detail screen
        // for this fund.
        prefs.setCurrFundCode(productCode);

        addCardBtn.setOnClickListener(this);
        helpTipsBtn.setOnClickListener(this);

        mobileEdt = (MyEditText) findViewById(R.id.wopay_bankcard_join_mobileNumEdt);
        mobileEdt.setBackgroudLine(true, "#EDEDED");

        registerBankReceiver();

        mobileEdt.addTextChangedListener(amountWatcher);

        verifyCodeEdt.setRule(10);
        verifyCodeEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeEdt.getText().toString().replace(" ", "").length() == 6) {
                }
                // Every edit of the code field re-evaluates submit, so finishing or removing the
                // sixth digit toggles it.
                updateSubmitState();
            }
        });
        getCodeBtn.setOnClickListener(this);
        // Starts disabled; amountWatcher enables it once there is a non-zero amount and a card.
        getCodeBtn.setEnabled(false);

        submitBtn.setOnClickListener(this);
        submitBtn.setEnabled(false);

        agreeCbx.setOnClickListener(this);
        agreeCbx2.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        closeLoadingDialog();
        JsonHttpClient.cancelRequest(TAG);
        unregisterBankReceiver();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(this, FundProductDetailActivity.class);

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("productCode", prefs.getCurrFundCode());
            startActivity(i);
        }
        return true;
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        super.onResume();
        requestProductInfo();
        requestBankList();
    }

    @Override
    public void onStart() {
        MyLog.e(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        MyLog.e(TAG, "onStop");
        super.onStop();
    }

    //倒计时
    CountDownTimer countDownTimer = null;
    Runnable countDownRunnable = new Runnable() {
        public void run() {
            getCodeBtn.setEnabled(false);
            // 验证码倒计时
            countDownTimer = new CountDownTimer(120001, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The flag is set on each tick rather than before start, so it becomes true
                    // with the first tick.
                    counting = true;
                    getCodeBtn.setText(millisUntilFinished / 1000 + "s后重新获取");
                }

                @Override
                public void onFinish() {
                    counting = false;
                    getCodeBtn.setText(getString(R.string.wopay_me_bankcard_join_sendnum));
                    // Uses the same empty and zero-like checks as amountWatcher, with spaces
                    // stripped, to decide whether the button can be enabled again.
                    String amount = mobileEdt.getText().toString().replace(" ", "");
                    if (amount.length() > 0 && !amount.equals("0.") && !amount.equals("0.0")
                            && !amount.equals("0.00") && selectedBank != null) {
                        getCodeBtn.setEnabled(true);
                    } else {
                        getCodeBtn.setEnabled(false);
                    }
                }
            };
            countDownTimer.start();
        }
    };

}

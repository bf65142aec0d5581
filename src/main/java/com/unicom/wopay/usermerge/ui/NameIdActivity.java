/*
 * Collects a user's real name and ID number, checks them locally and sends them to the payment
 * front's account.realNamePreVerify service. Two text watchers enable the commit button only while
 * both fields hold text. initUserInfo prefills both fields from the stored UserInfo after
 * initViews has attached those watchers, so the prefill also sets the button state. A commit click
 * runs checkInput and, only if it passes, requestRealNameVerify. Its response either saves the
 * verified name, ID and returned level and opens NameIdResultActivity, or hands the typed values
 * to UlistActivity; any other result code ends in an error dialog.
 */
package com.unicom.wopay.usermerge.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.account.model.UserInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.AndroidUtil;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.IdcardUtils;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.aes.Base64Coder;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.HashMap;
import java.util.Map;

public class NameIdActivity extends BaseActivity {

    private static final String TAG = NameIdActivity.class.getSimpleName();

    private MyEditText realNameEdit, idNumberEdit;
    private Button commitButton;
    private TextView ruleTextView;
    private String realName, idNumber, userRealNameState;
    /**
     * Filters the name field and toggles the commit button. idNumberWatcher applies the same
     * enable rule, so the button stays in step whichever field changes.
     */
    private TextWatcher realNameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the whole text fails Tools.isRealNameWord, its last character is dropped, which
            // removes a character just typed at the end. The deletion edits the Editable again, so
            // this watcher runs once more and rechecks the shortened text.
            if (!Tools.isRealNameWord(realNameEdit.getText().toString())) {
                s.delete(s.length() - 1, s.length());
            }

            // The name is trimmed but the ID is not. A name made only of spaces keeps the button
            // disabled, while an ID made only of spaces counts as filled.
            if (idNumberEdit.getText().toString().length() > 0 && realNameEdit.getText().toString().trim().length() > 0) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
    };

    TextWatcher idNumberWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as in realNameWatcher, rechecked whenever the ID changes.
            if (idNumberEdit.getText().toString().length() > 0 && realNameEdit.getText().toString().trim().length() > 0) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_merge_nameid);
        super.onCreate(savedInstanceState);
        initViews();
        initUserInfo();
    }

    private void initViews() {
        initTitleBar("实名认证");
        ruleTextView = (TextView) findViewById(R.id.wopay_usermerge_rule_tv);
        realNameEdit = (MyEditText) findViewById(R.id.wopay_me_identification_realNameEdt);
        realNameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        realNameEdit.addTextChangedListener(realNameWatcher);
        realNameEdit.setMaxHeight(50);
        idNumberEdit = (MyEditText) findViewById(R.id.wopay_me_identification_idNumberEdt);
        idNumberEdit.addTextChangedListener(idNumberWatcher);
        // Caps ID entry at 18 characters. Shorter input such as 15 characters can still be typed
        // and is rejected later by checkInput.
        idNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
        commitButton = (Button) findViewById(R.id.wopay_me_identification_commitBtn);
        // The protocol text, the rule text and the commit button all route to onClick, which tells
        // them apart by view id.
        findViewById(R.id.wopay_usermerge_protal_tv).setOnClickListener(this);
        commitButton.setOnClickListener(this);
        ruleTextView.setOnClickListener(this);
    }

    /**
     * The dialog's single button dismisses it and, when isFinishActivity is true, also closes this
     * activity. The flag is final so the listener can read it after this method returns.
     */
    private void showDialog(String title, String message, String buttText, final boolean isFinishActivity) {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(buttText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFinishActivity) {
                    finish();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Stores the level in userRealNameState, which is later forwarded to UlistActivity. Setting
     * text here fires the watchers, so the button follows the prefilled values. Placing the
     * selection at the name's length leaves the cursor after the name.
     */
    private void initUserInfo() {
        userRealNameState = mPrefs.getUserInfo().getRealNameLevel();
        String userRealName = mPrefs.getUserInfo().getRealName();
        String idNo = mPrefs.getUserInfo().getIdNumber();
        if (!TextUtils.isEmpty(userRealName)) {
            realNameEdit.setText(userRealName);
            realNameEdit.setSelection(userRealName.length());
        }
        if (!TextUtils.isEmpty(idNo)) {
            idNumberEdit.setText(idNo);
        }
        // For stored state "2" the button is enabled whatever the field contents, and the compound
        // drawables of both fields are cleared.
        if ("2".equals(userRealNameState)) {
            commitButton.setEnabled(true);

            realNameEdit.setCompoundDrawables(null, null, null, null);
            idNumberEdit.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * The level is read again from prefs rather than from userRealNameState. Only when it is "3"
     * are the ID number, the fixed type and nation codes and the Base64-encoded name added.
     * Otherwise only the user number, the mobile number with spaces removed and the level are
     * sent. Values are taken straight from the edit fields, so the trimmed and lowercased copies
     * made in checkInput are not what goes out.
     */
    private void requestRealNameVerify() {
        String realNameLevel = mPrefs.getUserInfo().getRealNameLevel();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userNo", mPrefs.getUserInfo().getUserNo());
        params.put("mobileNo", mPrefs.getUserInfo().getMobileNo().replaceAll(" ", ""));
        if ("3".equals(realNameLevel)) {
            params.put("idCardNo", idNumberEdit.getText().toString());
            params.put("idCardType", "01");
            params.put("idCardNation", "CHN");
            params.put("custName", Base64Coder.encodeString(realNameEdit.getText().toString()));
        }
        // Every path through handleResponse and onFailed closes this loading dialog again.
        showLoadingDialog();
        params.put("realNameLevel", realNameLevel);

        String urlPay = RequestUrlBuild.getUrl_PayFront(this);
        new NetWorkManager(this, "account.realNamePreVerify", urlPay, params, "json",
                new DataResponceListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((JSONModel) obj);
                    }

                    public void handleResponse(JSONModel model) {
                        NameIdActivity.this.closeLoadingDialog();
                        String code = model.getResultCode();
                        String resultMsg = model.getReason();
                        if ("0".equals(code) || "CIF17153".equals(code)) {
                            // 获取手机支付实名预校验模块返回的用户实名等级
                            // 当resultCode等于‘“CIF17153”的时候，继续到U度页面
                            if ("CIF17153".equals(code)) {
                                Bundle arg = new Bundle();
                                arg.putString("username", realNameEdit.getText().toString());
                                arg.putString("userid", idNumberEdit.getText().toString());
                                arg.putString("userrealnamestate", userRealNameState);
                                goActivity(arg, UlistActivity.class);
                                finish();
                            } else {
                                // On result "0", the level returned in appMap is saved together
                                // with the typed name and ID. This screen is then finished, so
                                // going back from the result screen skips it.
                                Map<String, String> appMap = model.getAppMap();
                                String realNameLevel = appMap.get("realNameLevel");
                                UserInfo info = mPrefs.getUserInfo();
                                info.setRealName(realNameEdit.getText().toString());
                                info.setRealNameLevel(realNameLevel);
                                info.setIdNumber(idNumberEdit.getText().toString());
                                mPrefs.setUserInfo(info);
                                goActivity(NameIdResultActivity.class);
                                finish();
                            }
                        } else {
                            // Any other code shows the server's reason in the failure dialog and
                            // keeps the screen open for another attempt.
                            showErrorDialog(model.getReason(), false);
                        }
                    }

                    @Override
                    public void onFailed(String errResponse) {
                        // A network failure only closes the loading dialog; no message is shown.
                        NameIdActivity.this.closeLoadingDialog();
                    }
                });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own message. The
     * order is: empty name, then a name for which getCheckRealName returns anything but an empty
     * string, then an empty ID, then a 15-character ID, then the two ID validators. Example: an ID
     * typed as " 1234 5678 " becomes "12345678" after trimming and space removal. That is 8
     * characters, so it passes the empty and 15-character tests and is judged by IDCardValidate.
     */
    private boolean checkInput() {
        realName = realNameEdit.getText().toString().trim();
        if (realName.length() == 0) {
            showErrorDialog(getString(R.string.wopay_me_identification_inputRealName), false);
            return false;
        }

        if (!"".equals(RegExpValidatorUtils.getCheckRealName(realName))) {
            showErrorDialog(getString(R.string.wopay_me_identification_inputSureRealName), false);
            return false;
        }

        idNumber = idNumberEdit.getText().toString().trim();
        idNumber = idNumber.replace(" ", "");
        if (idNumber.length() == 0) {
            showErrorDialog(getString(R.string.wopay_me_identification_inputIdNumber), false);
            return false;
        }

        if (idNumber.length() == 15) {
            showErrorDialog(getString(R.string.wopay_me_identification_inputSure18IdNumber), false);
            return false;
        }

        if (!RegExpValidatorUtils.IDCardValidate(idNumber)) {
            showErrorDialog(getString(R.string.wopay_me_identification_inputSureIdNumber), false);
            return false;
        }

        // Uppercase letters are lowercased before IdcardUtils.validateCard. The number has to pass
        // both validators.
        idNumber = idNumber.toLowerCase();
        if (!IdcardUtils.validateCard(idNumber)) {
            showErrorDialog(getString(R.string.wopay_me_identification_inputSureIdNumber), false);
            return false;
        }
        return true;
    }

    /**
     * Every call in this activity passes false, so validation and server errors leave the form
     * open. The button text comes from the write-again resource.
     */
    public void showErrorDialog(String msg, boolean isFinishActivity) {
        showDialog("实名认证失败", msg, getString(R.string.wopay_bankcardmanager_remove_again_write), isFinishActivity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden first, then the network and fast-double-click guards run, so a
        // quick second tap cannot send another request. Only input that passes checkInput reaches
        // the network.
        if (v.getId() == R.id.wopay_me_identification_commitBtn) {
            AndroidUtil.hideSoftWindow(NameIdActivity.this);
            if (!AndroidTools.isNetworkConnected(NameIdActivity.this)) {
                showToast(getString(R.string.no_network));
                return;
            }

            if (ContinuationClickUtils.isFastDoubleClick()) {
                return;
            }

            if (checkInput()) {
                requestRealNameVerify();
            }
        } else if (v.getId() == R.id.wopay_usermerge_rule_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", RequestUrlBuild.getUpdateRule(this));
            goActivity(bundle, FinanceWebViewActivity.class);
        } else if (v.getId() == R.id.wopay_usermerge_protal_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", RequestUrlBuild.getNameIdRule(this));
            goActivity(bundle, FinanceWebViewActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

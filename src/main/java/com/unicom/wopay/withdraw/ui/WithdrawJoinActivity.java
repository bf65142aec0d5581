/*
 * Collects the details for binding a bank card for withdrawal and sends them to the server. The
 * bank name, number and logo key come from the launching Intent's "bundle" extra. The real name
 * comes from stored user info and cannot be edited. The user types the card number and picks a
 * province and city from popups filled by background lookups in a local database. Submit is
 * enabled only while the card number has 16 to 19 characters and both region buttons have text.
 * Tapping it runs full validation and then posts a TX03 XML request through the shared Volley
 * queue.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.callback.PickerListener;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.me.util.BankLogoLoader;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.RegExpValidatorUtils;
import com.unicom.wopay.utils.databaseplugin.MyDBHelper;
import com.unicom.wopay.utils.diy.MyEditText;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;
import com.unicom.wopay.withdraw.bean.AreaEntry;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 添加银行卡
 */
public class WithdrawJoinActivity extends BaseActivity {
    private static final String TAG  = WithdrawJoinActivity.class.getSimpleName();
    private              Button backBtn;
    private              Button bankNameBtn;
    private              Button provinceBtn;
    private              Button cityBtn;
    private              Button submitBtn;
    private              MyEditText realNameEdt;
    private              MyEditText bankCardNoEdt;
    private ImageView bankLogoImg;
    private TextView errorTipsTv;
    /**
     * Filled in onCreate from stored user info; validateInput then replaces it with the trimmed
     * text of the field.
     */
    private String realName;
    /**
     * Card number with spaces removed, refreshed on every keystroke and again by validateInput.
     * The region listeners read it to decide whether submit can be enabled. It starts as "", so
     * any check made before typing sees a length of zero.
     */
    private String bankCardNo = "";
    /**
     * Sent as the last field of the TX03 request; nothing in this class changes it from "".
     */
    private String extraInfo  = "";
    private String bankNo;
    private String bankName;
    private String bankEnglishName;
    private String province;
    private String city;
    private String errorMsg;
    private MySharedPreferences preferences;
    /**
     * Created in onResume and read on the background threads of both region query tasks, so region
     * lookups depend on onResume having run.
     */
    MyDBHelper dbHelper;
    RegionPopup provincePopup;
    RegionPopup cityPopup;
    /**
     * Set by provinceListener; its id is the key for the city lookup, and the city button will not
     * open while this is null.
     */
    AreaEntry selectedProvince;
    /**
     * Cleared whenever the province list is reloaded, so a city never stays paired with a
     * different province.
     */
    AreaEntry selectedCity;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any typing hides an earlier error message.
            showError("");

            bankCardNo = bankCardNoEdt.getText().toString().trim();
            // Example: "6222 0212 3456 7890" becomes "6222021234567890", which is 16 characters
            // and passes the length gate below.
            bankCardNo = bankCardNo.replace(" ", "");

            // Uses the same gate as the two region listeners: 16 to 19 characters, and neither
            // region button text equal to "". A 15-digit entry disables submit again.
            if (bankCardNo.length() >= 16 &&
                    bankCardNo.length() <= 19 &&
                    (!"".equals(provinceBtn.getText())) &&
                    (!"".equals(cityBtn.getText()))) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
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
     * 移除银行卡空格的方法
     *
     * @param remStr 银行卡字符串
     */
    public static String removeSpaces(String remStr) {
        // Splitting on single spaces and joining the pieces removes every space. Example: "6222
        // 0212 3456" gives ["6222","0212","3456"], which becomes "622202123456". Doubled spaces
        // only produce empty pieces that add nothing.
        String[] components = remStr.split(" ");
        if (components.length > 1) {
            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < components.length; i++) {
                sBuffer.append(components[i]);
            }
            return sBuffer.toString();
        } else {
            // No space was found, so the input is returned unchanged.
            return remStr;
        }
    }
    private void showProvincePopup(ArrayList<AreaEntry> provinces) {
        // The popup is built once with the button's width and the selection listener; later calls
        // reuse it and only replace its items.
        if (provincePopup == null) {
            provincePopup = new RegionPopup(this);
            provincePopup.setWidth(provinceBtn.getWidth());
            provincePopup.setOnItemSelectedListener(provinceListener);
        }
        provincePopup.showAsDropDown(provinceBtn, 0, 0);
        provincePopup.setItems(provinces);

    }
    private boolean validateInput() {
        // Checks run in a fixed order, and the first failure shows its message and returns false.
        // On success, realName, bankCardNo, province and city hold the values that submitBind
        // sends.
        realName = realNameEdt.getText().toString().trim();
        if (realName.length() == 0) {
            showError(getString(R.string.wopay_withdraw_join_inputRealName));
            return false;
        }

        //真实姓名校验
        String checkRealName = RegExpValidatorUtils.getCheckRealName(realName);
        // An empty result from the checker means the name is accepted. The codes "1", "2" and "3"
        // each choose a different string resource, and any other result is shown as it stands.
        if(!"".equals(checkRealName)){
            if("1".equals(checkRealName)){
                showError(getString(R.string.wopay_withdraw_join_inputRealNameLength));
            }else if("2".equals(checkRealName)){
                showError(getString(R.string.wopay_withdraw_join_inputRealNameNotNum));
            }else if("3".equals(checkRealName)){
                showError(getString(R.string.wopay_withdraw_join_inputRealNameExsitPunctuation));
            }else{
                showError(checkRealName);
            }
            return false;
        }

        bankCardNo = bankCardNoEdt.getText().toString().trim();
        if (bankCardNo.length() == 0) {
            showError(getString(R.string.wopay_withdraw_join_inputBankCardNo));
            return false;
        }

        // Spaces are removed before the numeric check, so a formatted entry like "6222 0212" is
        // tested as "62220212".
        bankCardNo = bankCardNo.replace(" ", "");
        if (!RegExpValidatorUtils.IsNumber(bankCardNo)) {
            showError(getString(R.string.wopay_withdraw_join_inputNum));
            return false;
        }

        // The bounds are inclusive: 16 and 19 digits pass, 15 or 20 are rejected.
        if (bankCardNo.length() < 16 || bankCardNo.length() > 19) {
            showError(getString(R.string.wopay_withdraw_join_inputLength));
            return false;
        }

        if (provinceBtn.getText().length() == 0) {
            showError(getString(R.string.wopay_withdraw_join_inputProvince));
            return false;
        } else {
            province = provinceBtn.getText().toString();
        }

        if (cityBtn.getText().length() == 0) {
            showError(getString(R.string.wopay_withdraw_join_inputCity));
            return false;
        } else {
            city = cityBtn.getText().toString();
        }

        return true;
    }
    /**
     * 提交绑定银行卡请求
     */
    private void submitBind() {
        // 校验网络
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }
        String userNumber = preferences.getUserNumber();
        String phoneNumber = preferences.getMobile();
        // validateInput has already removed spaces from bankCardNo, so both card-number fields in
        // the request carry the same digits.
        String bankCardNo1 = removeSpaces(bankCardNo);
        //使用默认提现手机号
        String withdrawMobileIsDefault = "1";

        showLoadingDialog();

        String url = RequestUrlBuild.getUrl_TX03(this);
        // Arguments are positional and must follow the parameter order of
        // RequestXmlBuild.getXML_TX03.
        String xml = RequestXmlBuild.getXML_TX03(this, userNumber, "1", withdrawMobileIsDefault, phoneNumber, bankNo, bankCardNo, bankCardNo1, bankName, realName, province, city, extraInfo);
        XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, url, xml,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser xpp) {
                        // Both listeners close the dialog first, so every outcome dismisses it.
                        closeLoadingDialog();
                        ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(xpp);
                        if (bean == null) {
                            showToast(getString(R.string.wopay_comm_server_not_responding));
                        } else if (!bean.getResultcode().equals("0")) {
                            errorMsg = getString(R.string.wopay_comm_server_request_error);
                            if (!TextUtils.isEmpty(bean.getReason())) {
                                errorMsg = bean.getReason();
                            }
                            showError(errorMsg);
                        } else {
                            // 成功操作
                            showToast(getString(R.string.wopay_me_bankcard_join_handler_bindSuccess));
                            System.out.println("MyApplication.withdrawAddBankCard = "+ WithdrawMyListActivity.class.getSimpleName());
                            // MyApplication.withdrawReturnScreen decides where to return. When it names
                            // WithdrawMyListActivity, a refresh broadcast is sent and that list is
                            // brought back. Otherwise WithdrawActivity is opened.
                            if (MyApplication.withdrawReturnScreen.equals(WithdrawMyListActivity.class.getSimpleName())) {
                                // 更新提现我的银行卡列表界面
                                Intent sintent = new Intent();
                                sintent.setAction("com.unicom.wopay.withdraw.ui.withdrawmylistactivity.broadcast.refresh");
                                sendBroadcast(sintent);

                                Intent intent1 = new Intent();
                                intent1.setClass(WithdrawJoinActivity.this, WithdrawMyListActivity.class);
                                // CLEAR_TOP with SINGLE_TOP brings back an existing list instance
                                // in the task and removes the screens above it, this one included.
                                // The refresh broadcast is sent just before.
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent1);
                            } else {
                                // This screen is not finished when WithdrawActivity opens.
                                Intent intent = new Intent();
                                intent.setClass(WithdrawJoinActivity.this, WithdrawActivity.class);
                                startActivity(intent);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The simple class name of the Volley error is the key into the HttpState message
                // map, and the mapped text is toasted.
                String code = error.getClass().getSimpleName();
                String msg = HttpState.getHttpStateMap().get(code);
                showToast(msg);
            }
        });

        // Tagging the request with TAG lets the shared queue find it by this screen's name.
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    /**
     * Runs the database lookup off the main thread and shows the city popup on the main thread
     * when it finishes.
     */
    private class CityQueryTask extends AsyncTask<String, Void, ArrayList<AreaEntry>> {

        @Override
        protected ArrayList<AreaEntry> doInBackground(String... params) {
            return searchRegions(params);
        }

        @Override
        protected void onPostExecute(ArrayList<AreaEntry> entries) {
            showRegions(entries);
        }

        protected ArrayList<AreaEntry> searchRegions(String... params) {
            String joinId = params[0];
            // Expects exactly one parameter, the parent region id, which comes from
            // selectedProvince.
            return dbHelper.searchReceiverAddress(joinId);
        }

        protected void showRegions(ArrayList<AreaEntry> entries) {
            showCityPopup(entries);
            // Runs after doInBackground has already returned, once the popup is shown.
            this.cancel(false);
        }

    }
    private void showCityPopup(ArrayList<AreaEntry> cities) {
        if (cityPopup == null) {
            cityPopup = new RegionPopup(this);
            cityPopup.setWidth(cityBtn.getWidth());
            cityPopup.setOnItemSelectedListener(cityListener);
        }
        cityPopup.showAsDropDown(cityBtn, 0, 0);
        cityPopup.setItems(cities);

    }
    /**
     * Stores the chosen province, shows its name and recomputes the submit gate from the current
     * bankCardNo. The city is not cleared here; that happens when the province list is reloaded.
     */
    PickerListener provinceListener = new PickerListener() {
        @Override
        public void onItemSelected(int itemIndex) {
            selectedProvince = provincePopup.getItem(itemIndex);
            provinceBtn.setText(selectedProvince.getName());

            if ((!"".equals(provinceBtn.getText())) && bankCardNo.length() >=16 && bankCardNo.length() <=19 && (!"".equals(cityBtn.getText()))) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };
    private class ProvinceQueryTask extends AsyncTask<String, Void, ArrayList<AreaEntry>> {

        @Override
        protected ArrayList<AreaEntry> doInBackground(String... params) {
            return searchRegions(params);
        }

        @Override
        protected void onPostExecute(ArrayList<AreaEntry> entries) {
            resetCityAndShow(entries);
        }

        protected ArrayList<AreaEntry> searchRegions(String... params) {
            String joinId = params[0];
            return dbHelper.searchReceiverAddress(joinId);
        }

        /**
         * Clears the city selection, its button text and any old city popup items before the
         * province list appears. This keeps a city from the previous province from surviving a new
         * choice.
         */
        protected void resetCityAndShow(ArrayList<AreaEntry> entries) {
            selectedCity = null;
            cityBtn.setText("");
            if (cityPopup != null) {
                cityPopup.setItems(new ArrayList<AreaEntry>());
            }
            showProvincePopup(entries);
            this.cancel(false);
        }

    }
    /**
     * Each call starts a new task, since an AsyncTask instance can run only once.
     */
    private void queryCities(String provinceId) {
        CityQueryTask task = new CityQueryTask();
        task.execute(provinceId);
    }
    /**
     * An empty string hides the error view, and any other text shows it.
     */
    private void showError(String msgStr) {
        errorTipsTv.setText(msgStr);
        if(TextUtils.isEmpty(msgStr)){
            errorTipsTv.setVisibility(View.GONE);
        }else{
            errorTipsTv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Mirrors provinceListener for cities and recomputes the same submit gate.
     */
    PickerListener cityListener = new PickerListener() {
        @Override
        public void onItemSelected(int itemIndex) {
            selectedCity = cityPopup.getItem(itemIndex);
            cityBtn.setText(selectedCity.getName());

            if ((!"".equals(provinceBtn.getText())) && bankCardNo.length() >=16 && bankCardNo.length() <=19 && (!"".equals(cityBtn.getText()))) {
                submitBtn.setEnabled(true);
            } else {
                submitBtn.setEnabled(false);
            }
        }
    };

    /**
     * 查询省级地址
     */
    private void queryProvinces() {
        //直接查询本地省级看地址
        ProvinceQueryTask task = new ProvinceQueryTask();
        // The fixed key "0" goes to the same database lookup that the city query feeds with a
        // province id.
        task.execute("0");
    }
    @Override
    public void onClick(View v) {
        if (!ContinuationClickUtils.isFastDoubleClick()) {
            // Every click first clears any stale error before branching on the view id.
            showError("");
            AndroidTools.keyBoxGone(this, v);
            if (v.getId() == R.id.wopay_withdraw_join_backBtn) {
                finish();
            }

            if (v.getId() == R.id.wopay_withdraw_join_provinceBtn) {
                queryProvinces();
            }

            if (v.getId() == R.id.wopay_withdraw_join_cityBtn) {
                // Cities can be loaded only after a province has been picked, because the province
                // id is the lookup key.
                if (selectedProvince != null) {
                    queryCities(selectedProvince.getId());
                } else {
                    showToast(getString(R.string.wopay_withdraw_join_inputProvince));
                }
            }

            //验证信息是否正确，填写是否完整
            if (v.getId() == R.id.wopay_withdraw_join_submitBtn) {
                boolean validate = validateInput();
                if (validate) {
                    // Submission goes ahead only if validation passed and the device reports a
                    // network connection.
                    if (AndroidTools.isNetworkConnected(this)) {
                        submitBind();
                    } else {
                        showToast(getString(R.string.wopay_comm_network_not_connected));
                    }

                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.wopay_withdraw_join);
        super.onCreate(savedInstanceState);
        preferences = new MySharedPreferences(this);
        backBtn = (Button) findViewById(R.id.wopay_withdraw_join_backBtn);
        bankNameBtn = (Button) findViewById(R.id.wopay_withdraw_join_bankNameBtn);
        realNameEdt = (MyEditText) findViewById(R.id.wopay_withdraw_join_realNameEdt);
        realNameEdt.setBackgroudLine(true, "#EDEDED");
        bankCardNoEdt = (MyEditText) findViewById(R.id.wopay_withdraw_join_bankCardNoEdt);
        bankCardNoEdt.setBackgroudLine(true, "#EDEDED");
        bankCardNoEdt.setRule(3);
        provinceBtn = (Button) findViewById(R.id.wopay_withdraw_join_provinceBtn);
        cityBtn = (Button) findViewById(R.id.wopay_withdraw_join_cityBtn);
        bankLogoImg =(ImageView)findViewById(R.id.wopay_withdraw_bank_logo);
        errorTipsTv = (TextView) findViewById(R.id.wopay_withdraw_join_errorTipsTV);
        submitBtn = (Button) findViewById(R.id.wopay_withdraw_join_submitBtn);

        backBtn.setOnClickListener(this);
        provinceBtn.setOnClickListener(this);
        cityBtn.setOnClickListener(this);
        provinceBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // 银行卡号码输入时校验格式
        bankCardNoEdt.addTextChangedListener(textWatcher);

        // A stored real name that is empty shows an error at once. The locked field then keeps
        // validateInput failing at its first check, so submission cannot proceed.
        realName = preferences.getUserInfo().getRealName();
        if("".equals(realName)) {
            errorMsg = getString(R.string.wopay_withdraw_join_notRealName);
            showError(errorMsg);
        }

        realNameEdt.setText(realName);

        // Turning off the cursor and focus makes the name field read-only, so the stored name is
        // what gets sent.
        if (realNameEdt instanceof EditText) {
            realNameEdt.setCursorVisible(false);// 设置输入框中的光标不可见
            realNameEdt.setFocusable(false);// 无焦点
            realNameEdt.setFocusableInTouchMode(false);// 触摸时也得不到焦点
        }

        // The sender must use exactly these keys, including "bankEnglisName" as spelled. That
        // value picks the bank logo drawable.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        bankName = bundle.getString("bankName");
        bankNo = bundle.getString("bankNo");
        bankEnglishName = bundle.getString("bankEnglisName");
        Drawable mLogo = BankLogoLoader.getBankLogo(getResources(), bankEnglishName);
        bankLogoImg.setImageDrawable(mLogo);
        bankNameBtn.setText("  " + bankName);
        // Submit starts disabled and is enabled only by the card-number watcher or the region
        // listeners.
        submitBtn.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        showLoadingDialog();
        // A new MyDBHelper is made on every resume, between showing and closing the loading
        // dialog, before any region query can run.
        dbHelper = new MyDBHelper(getContentResolver());
        closeLoadingDialog();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}

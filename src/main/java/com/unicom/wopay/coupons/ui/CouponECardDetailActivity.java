/*
 * Shows the details of one e-card coupon passed in the starting intent, and fetches its card
 * number, password and usage text from the server. onCreate runs three steps in order, and each
 * relies on the one before. initViews reads the CouponECardBean extra and binds the views.
 * loadArguments copies the order fields out of that bean. showDetails fills the order views and
 * sends the detail request. The response handler fills the card fields and stores packageName and
 * actionUrl, which the submit button later uses to launch an installed app or open a link.
 */
package com.unicom.wopay.coupons.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.coupons.bean.CouponECardBean;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类名：CouponECardDetailActivity.java
 * 描述：卡券详细页面
 */
public class CouponECardDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = CouponECardDetailActivity.class
            .getSimpleName();

    /**
     * Read from the "CouponECardBean" serializable extra in initViews; loadArguments and the
     * header title both depend on it being set first.
     */
    private CouponECardBean cardBean;

    private TextView balanceTv, orderDateTv, orderNumTv, epassTv, enumTv,
            validityTv, titleTv, cardNoLabelTv;
    private Button backBtn, moneyBillBtn, copyBtn, coverBtn, submitBtn;

    private View dividerView, tipDividerView;

    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Copied from cardBean by loadArguments; orderNum and orderDate are also sent in the body of
     * the detail request.
     */
    private String orderNum, orderDate, balance, orderTime;
    private String couponName;

    private TextView nameTv = null; // 卡名称

    private TextView usageTv = null; // 使用方式

    private TextView tipsTv = null; // 提示

    /**
     * Set from the detail response under key 201111; the submit button opens it as a link only
     * when packageName is not installed.
     */
    private String actionUrl = "";

    /**
     * Set from the detail response under key 201110; the submit button launches this package when
     * the package manager finds it.
     */
    private String packageName = "";

    /**
     * 初始化视图
     */
    private void initViews() {
        // getExtras() is used without a check, so this activity must be started with a bundle that
        // holds this key.
        cardBean = (CouponECardBean) getIntent().getExtras().getSerializable(
                "CouponECardBean");

        couponName = cardBean.getName();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        View headerView = findViewById(R.id.wopay_coupon_my_ecard_titleBar);
        backBtn = (Button) headerView.findViewById(R.id.wopay_header_backBtn);
        moneyBillBtn = (Button) headerView
                .findViewById(R.id.wopay_header_moneyBillBtn);
        moneyBillBtn.setVisibility(View.GONE);
        titleTv = (TextView) headerView
                .findViewById(R.id.wopay_header_titleTv);
        // The header title is the coupon name followed by the detail suffix, and the same name
        // also fills nameTv below.
        titleTv.setText(couponName + "详情");

        balanceTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_balance);
        orderDateTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_orderDate);
        orderNumTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_orderNum);
        submitBtn = (Button) findViewById(R.id.wopay_coupon_ecard_detail_submitBtn);
        validityTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_validite);
        copyBtn = (Button) findViewById(R.id.wopay_coupon_ecard_detail_copayBtn);
        enumTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_enum);
        epassTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_epass);
        coverBtn = (Button) findViewById(R.id.wopay_coupon_ecard_zhezhao);
        nameTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_name_tv);

        usageTv = (TextView) findViewById(R.id.wopay_coupon_barcode_activity_detail);

        tipsTv = (TextView) findViewById(R.id.wopay_coupon_ecard_detail_tips);

        tipDividerView = findViewById(R.id.textView6);
        cardNoLabelTv = (TextView) findViewById(R.id.textView5);
        dividerView = findViewById(R.id.textView6);
        nameTv.setText(couponName);

        copyBtn.setOnClickListener(this);
        coverBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * 获取参数
     */
    private void loadArguments() {
        // When there is no bean, the order fields are left null.
        if (cardBean != null) {
            orderNum = cardBean.getOrderNum();
            orderDate = cardBean.getOrderDate();
            orderTime = cardBean.getOrderTime();
            balance = cardBean.getBalance();
        }
    }

    /**
     * 显示详情
     */
    private void showDetails() {
        // The balance is wrapped in an HTML font tag, so fromHtml renders it in the accent colour
        // with a smaller currency sign in front.
        balanceTv
                .setText(Html
                        .fromHtml("<font color = '#f55121' > <small>￥</small>"
                                + balance + "</font>"));
        orderNumTv.setText(orderNum);
        // Date and time are joined with a space. formatDate turns yyyyMMdd into yyyy-MM-dd, and
        // formatCardNumber turns a time string such as "123456" into "12:34:56".
        orderDateTv.setText(formatDate(orderDate) + " "
                + formatCardNumber(orderTime));
        // The request is sent only after the order fields are read, since its XML body needs
        // orderNum and orderDate.
        requestCardDetail();
    }

    /**
     * Returns true when the package manager knows the name, and false when it throws
     * NameNotFoundException.
     */
    private boolean isAppInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 卡券详情请求
     */
    private void requestCardDetail() {
        // The request is built from the stored phone, customer id and password kept in
        // preferences.
        String phone = mPrefs.getUserInfo().getPhone();
        String customerid = mPrefs.getUserInfo().getCustomerId();
        String password = mPrefs.getPass();

        String url = RequestUrlBuild.getUrl_DZJ14(this);
        String xmlReq = RequestXmlBuild.getXML_DZJ14(this, customerid, phone,
                orderNum, password, orderDate);
        // 1 = POST
        XMLHttpClient req = new XMLHttpClient(
                this, Request.Method.POST, url, xmlReq,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
                                .analyzeXml(response);
                        String enum_ = null;
                        String epass_ = null;
                        String validointerval_ = null;
                        String usemethod_ = null;

                        if (null == responceXmlBean) {
                            showToast("服务器无响应.");
                            return;
                        }

                        // Only result code "0" updates the card views; any other code leaves them
                        // as they are.
                        if (!TextUtils.isEmpty(responceXmlBean.getResultcode())
                                && responceXmlBean.getResultcode().equals("0")) {
                            // Each result map overwrites the same views and the packageName and
                            // actionUrl fields, so when several maps arrive, the last one decides
                            // what is shown.
                            for (HashMap<String, String> hashMap : responceXmlBean
                                    .getResults()) {
                                enum_ = hashMap.get("201101");
                                epass_ = hashMap.get("201102");
                                validointerval_ = hashMap.get("201107");
                                usemethod_ = hashMap.get("201108");

                                packageName = hashMap.get("201110");
                                actionUrl = hashMap.get("201111");

                                // The submit button is shown only when the response gives a
                                // package name or a link, since onClick has nothing else to act
                                // on.
                                if (TextUtils.isEmpty(packageName)
                                        && TextUtils.isEmpty(actionUrl)) {
                                    submitBtn.setVisibility(View.GONE);
                                } else {
                                    submitBtn.setVisibility(View.VISIBLE);
                                }

                                String chargeflag_ = hashMap.get("201112");
                                String makecardperiod_ = hashMap.get("201113");

                                validityTv
                                        .setText(String.format(
                                                getString(R.string.wopay_coupon_ecard_detail_validite),
                                                validointerval_));
                                // The server text holds literal backslash-n pairs, which are
                                // turned into real line breaks before display; a missing value
                                // becomes an empty string.
                                String usetemp = usemethod_ == null ? ""
                                        : usemethod_.replace("\\n", "\n");
                                usageTv.setText("使用方式:\n" + usetemp);
                                // With no card number, the number and its label are hidden, and
                                // the cover button invites the user to reveal the password
                                // instead.
                                if (TextUtils.isEmpty(enum_)) {
                                    enumTv.setVisibility(View.INVISIBLE);

                                    cardNoLabelTv
                                            .setVisibility(View.INVISIBLE);
                                    coverBtn.setText("戳我显示卡密");
                                } else {
                                    coverBtn.setText(R.string.wopay_coupon_ecard_zhezhao_tips);
                                }

                                // An empty password means the card is still being made. Charge
                                // flag "1" shows the waiting time in minutes from key 201113, and
                                // any other flag shows a generic waiting message.
                                if (TextUtils.isEmpty(epass_)) {
                                    tipsTv.setVisibility(View.VISIBLE);

                                    if ("1".equals(chargeflag_)) {
                                        tipsTv.setText("制卡预计需要"
                                                + makecardperiod_ + "分钟，请耐心等待");
                                    } else {
                                        tipsTv.setText("礼品卡正马不停蹄的赶来，稍等片刻哦");
                                    }
                                } else {
                                    tipsTv.setVisibility(View.INVISIBLE);
                                }
                                // The value "chargesuccess" in the password field hides the cover,
                                // the copy button, the divider and the card label, so there is
                                // nothing left to reveal or copy.
                                if ("chargesuccess".equals(epass_)) {
                                    coverBtn.setVisibility(View.GONE);
                                    copyBtn.setVisibility(View.GONE);
                                    tipDividerView.setVisibility(View.GONE);
                                    cardNoLabelTv.setVisibility(View.GONE);
                                }
                                enumTv.setText(enum_);
                                epassTv.setText(epass_);

                            }
                        } else if (!TextUtils.isEmpty(responceXmlBean
                                .getReason())) {
                            String reason = responceXmlBean.getReason();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                closeLoadingDialog();
                // The simple class name of the Volley error, such as NetworkError, is the lookup
                // key into HttpState's message map.
                String errorCode = e.getClass().getSimpleName();
                String reason = HttpState.getHttpStateMap().get(
                        errorCode);
                // Network and generic errors replace the looked-up text with the app's own network
                // message.
                if ("NetworkError".equals(errorCode)
                        || "GenericError".equals(errorCode)) {
                    reason = getString(
                            R.string.wopay_comm_network_not_power_pull);
                }
                showToast(reason);
            }
        });
        // Tagging the request with TAG lets the request queue cancel this screen's requests by
        // that tag.
        MyApplication.getInstance().addToRequestQueue(req, TAG);

    }

    /**
     * Walks the string two characters at a time from each even index and puts a colon after the
     * first two pairs only. So "123456" becomes "12:34:56", and "12345678" becomes "12:34:5678".
     */
    public String formatCardNumber(String card) {
        String tmpStr = "";
        for (int i = 0; i < card.length(); i++) {
            // 读取每两个
            if (i % 2 == 0) {
                if (i < 4) {
                    tmpStr += card.substring(i, i + 2) + ":";
                } else {
                    tmpStr += card.substring(i, i + 2);
                }
            }
        }

        return tmpStr;
    }

    /**
     * 启动应用
     *
     * @param packagename
     */
    public void launchApp(String packagename) {
        // Looks up the package, then asks for its launcher activities and starts the first one
        // found in a new task; when none are found, nothing is started.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(
                resolveIntent, 0);

        // Only the first matching launcher activity is used, even when the package declares
        // several.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            ComponentName cn = new ComponentName(packageName, className);

            intent.setComponent(cn);
            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than in this
            // screen's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public String formatDate(String date) {
        // An empty date falls back to the current day from DateTool. Otherwise an eight-digit
        // yyyyMMdd string is parsed and rewritten as yyyy-MM-dd.
        return TextUtils.isEmpty(date) ? DateTool.getCurrentDay() : DateTool
                .dateToStr("yyyy-MM-dd",
                        DateTool.strToDate("yyyyMMdd", date));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wopay_coupon_ecard_zhezhao) {
            // Tapping the cover button removes it from the layout, and nothing on this screen
            // makes it visible again.
            coverBtn.setVisibility(View.GONE);
        } else if (v.getId() == R.id.wopay_coupon_ecard_detail_copayBtn) {
            try {
                // Whatever password text epassTv currently shows is put on the clipboard as plain
                // text; any exception from this is caught here.
                clipData = ClipData.newPlainText("wopay_epass_text", epassTv.getText().toString());
                clipboardManager.setPrimaryClip(clipData);

            } catch (Exception e) {
            }
            showToast("复制成功");

        } else if (v.getId() == R.id.wopay_coupon_ecard_detail_submitBtn) {
            // An installed app takes priority, and the link is used only when the package manager
            // does not find the package.
            if (isAppInstalled(packageName)) {
                launchApp(packageName);
            } else {
                if (!TextUtils.isEmpty(actionUrl)) {
                    // When the link value starts with a Chinese character, it is shown as a toast
                    // message rather than parsed as a URI and opened.
                    if (Tools.isChinese(actionUrl.charAt(0))) {
                        showToast(actionUrl);
                    } else {

                        Uri uri = Uri.parse(actionUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which finds every view by its id.
        setContentView(R.layout.wopay_coupon_ecard_detail);
        initViews();
        loadArguments();
        showDetails();
    }
}

/*
 * Shows one product's details and lets the user start a purchase after a risk check. onCreate
 * reads productNo from the intent, binds the views and calls loadDetail. loadDetail sends the
 * JJCSDQ21 JSON request, and parseDetail turns the reply into detailInfo, adds protocol links,
 * stores values in app.extras and prefs2, then hands off to showDetail to fill the views, pick the
 * buy button and draw the trend chart. Tapping the on-sale button runs checkRiskLevel. That leads
 * to a risk dialog, the risk evaluation screen or goToBuy, which ends at the bank-card signing
 * screen or the XML CXA04 account check in requestPurchaseCheck. A receiver registered in onCreate
 * and unregistered in onDestroy either redraws the details from broadcast data or runs the risk
 * check again.
 */
package com.unicom.wopay.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.finance.bean.ChartInfo;
import com.unicom.wopay.finance.bean.FinanceProtalInfo;
import com.unicom.wopay.finance.bean.FoundationMinShengInfo;
import com.unicom.wopay.finance.diy.TrendChartView;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.GsonUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 基金产品详情
 */
public class FinanceMinShengDetailActivity extends BaseExActivity {

    // ================headerView============
    private Button headerButton;
    // =======详情展示========
    private TextView collectAmountView, yieldView, closeDaysView, productTypeView, companyNameView, releaseableAmountView, minAmountView, collectStartView, collectEndView, valueDateView,
            valueEnddateView, riskLevelView, sgflView, endPayTypeView, endPayTipsView, bzView;

    // =======详情展示========

    // =======其它View========
    private View riskMarkView, declareView;

    /**
     * Tapping this image shows an alert that quotes the yield text currently on screen.
     */
    private ImageView hintImage;
    // 立即购买按钮
    private TextView onsaleButton;
    /**
     * showDetail makes exactly one of onsaleButton, unopenButton and unpayedButton visible, chosen
     * by the product's effFlg.
     */
    private TextView unopenButton;
    /**
     * Shown for the UNPAYED, SOLDOU and PASSED states, and also for any effFlg value that
     * showDetail does not recognise.
     */
    private TextView unpayedButton;

    // 错误界面
    private LinearLayout errorLayout;
    private LinearLayout unusedLayout;

    /**
     * parseDetail adds one clickable link view to this layout for each protocol entry it keeps.
     */
    private LinearLayout protocolLayout;
    /**
     * Hidden when the product has no navJsonArray, or when showTrendChart ends up with no points
     * to draw.
     */
    private LinearLayout incomeTrendLayout;

    // 7日收益线形图Layout
    private FrameLayout chartContainer;
    /**
     * Points handed to TrendChartView; showTrendChart clears the list and refills it each time it
     * runs.
     */
    private ArrayList<ChartInfo> chartInfos = new ArrayList<ChartInfo>();

    // =======其它View========
    private FoundationMinShengInfo detailInfo;
    /**
     * Read from the "productNo" intent extra in onCreate. It is sent in the detail request, saved
     * as the current fund code and passed to the purchase screen.
     */
    private String productNo;
    /**
     * Set in onCreate; parseDetail writes product values into its shared extras map.
     */
    MyApplication app;
    /**
     * A MySharedPreferences created in onCreate. It supplies the user number, user info and
     * current fund code, and it receives the protocol JSON.
     */
    private MySharedPreferences prefs2;

    /**
     * Captured when the activity is constructed, so the loadDetail listener can build Toasts and
     * read resources without referring to the outer class.
     */
    private Context context = this;

    private static final String TAG = FinanceMinShengDetailActivity.class.getSimpleName();

    /**
     * Created and registered in onCreate; onDestroy unregisters this same instance.
     */
    private FinanceMinShengDetailActivity.ActionReceiver actionReceiver;

    /**
     * Starts at 1 and goes up by one after each successful parseDetail. Its current value is
     * passed, together with pageSize, to every detail request.
     */
    private int refreshCount = 1;
    /**
     * Fixed value of 5, passed as the last argument of the detail request.
     */
    private final int pageSize = 5;

    /*
     * 填充界面数据
     * @param info
     */
    private void showDetail(FoundationMinShengInfo info) {

        // ===============================基金产品详情Begin===============================
        collectAmountView.setText(info.getCollectAmount() + getString(R.string.wopay_finance_minsheng_detail_ten_thousand));
        // The yield has already been multiplied by 100 and formatted to two decimals by
        // formatYield in parseDetail.
        yieldView.setText(info.getYield() + getString(R.string.wopay_finance_minsheng_detail_cent));
        closeDaysView.setText(info.getCloseDays() + getString(R.string.wopay_finance_minsheng_detail_day));
        productTypeView.setText(info.getProductType1());
        companyNameView.setText(info.getCompanyName());
        // formatAmount returns an empty string for a missing or non-numeric amount, so only the
        // currency suffix is shown in that case.
        releaseableAmountView.setText(formatAmount(info.getReleaseableAmount()) + "  " + getString(R.string.wopay_comm_yuan));
        minAmountView.setText(formatAmount(info.getMinAmount()) + "  " + getString(R.string.wopay_comm_yuan));
        collectStartView.setText(info.getCollectStart());
        collectEndView.setText(info.getCollectEnd());
        // Keeps only the first ten characters of the value date. The value must be non-null and at
        // least ten characters long, otherwise substring throws.
        valueDateView.setText(info.getValueDate().substring(0, 10));
        valueEnddateView.setText(info.getValueEnddate().substring(0, 10));
        // translateRiskLevel maps the codes "1" to "5" to labels and shows any other code as
        // unknown. The code must be non-null.
        riskLevelView.setText(translateRiskLevel(info.getRisklevel()));
        sgflView.setText(info.getSgfl());
        endPayTypeView.setText(info.getEndPayType());
        endPayTipsView.setText(info.getEndPayTips());

        // The tips line and the bz line are hidden when their text is null or empty, so no blank
        // rows remain.
        if (info.getEndPayTips() != null && !info.getEndPayTips().equals("")) {
            endPayTipsView.setVisibility(View.VISIBLE);
        } else {
            endPayTipsView.setVisibility(View.GONE);
        }
        if (info.getBz() != null && !info.getBz().equals("")) {
            bzView.setText(info.getBz());
            bzView.setVisibility(View.VISIBLE);
        } else {
            bzView.setVisibility(View.GONE);
        }

        // effFlg must be non-null here, because equals is called on it directly.
        if (info.getEffFlg().equals("ONSALE")) {
            // 开放期显示立即购买按钮,隐藏其他
            onsaleButton.setVisibility(View.VISIBLE);
            unopenButton.setVisibility(View.GONE);
            unpayedButton.setVisibility(View.GONE);

        } else if (info.getEffFlg().equals("UNOPEN")) {
            onsaleButton.setVisibility(View.GONE);
            unopenButton.setVisibility(View.VISIBLE);
            unpayedButton.setVisibility(View.GONE);

        } else if (info.getEffFlg().equals("UNPAYED") || info.getEffFlg().equals("SOLDOU") || info.getEffFlg().equals("PASSED")) {
            // This branch and the final else produce the same visibility, so effFlg values without
            // their own branch also show the unpayed button.
            onsaleButton.setVisibility(View.GONE);
            unopenButton.setVisibility(View.GONE);
            unpayedButton.setVisibility(View.VISIBLE);
        } else {
            onsaleButton.setVisibility(View.GONE);
            unopenButton.setVisibility(View.GONE);
            unpayedButton.setVisibility(View.VISIBLE);
        }
        // The NAV array is wrapped in a map under "trendJSON", because showTrendChart reads its
        // data from that key.
        if (info.getNavJsonArray() != null && !info.getNavJsonArray().equals("")) {
            Map<String,String> map = new HashMap<String,String>();
            map.put("trendJSON",info.getNavJsonArray());
            showTrendChart(map);
        } else {
            incomeTrendLayout.setVisibility(View.GONE);
        }

        // ===============================基金产品详情End===============================
    }

String trendDataJson = "[{\"12-30\":\"1.8536\"},{\"12-31\":\"1.4876\"},{\"01-01\":\"0.2712\"},{\"01-02\":\"0.2712\"},{\"01-03\":\"0.2712\"},{\"01-04\":\"0.2315\"},{\"01-05\":\"0.3348\"},{\"01-06\":\"0.32\"},{\"01-07\":\"0.3586\"},{\"01-08\":\"0.3809\"},{\"01-09\":\"0.3797\"},{\"01-10\":\"0.3797\"},{\"01-11\":\"0.3337\"},{\"01-12\":\"0.28\"},{\"01-13\":\"0.3211\"},{\"01-14\":\"0.2683\"},{\"01-15\":\"0.2918\"},{\"01-16\":\"0.2915\"},{\"01-17\":\"0.2915\"},{\"01-18\":\"0.3418\"},{\"01-19\":\"0.2817\"},{\"01-20\":\"0.3132\"},{\"01-21\":\"0.3397\"},{\"01-22\":\"0.3462\"},{\"01-23\":\"0.3452\"},{\"01-24\":\"0.3452\"},{\"01-25\":\"0.2717\"},{\"01-26\":\"0.3004\"},{\"01-27\":\"0.3016\"}],[{\"12-30\":\"5.24\"},{\"12-31\":\"5.514\"},{\"01-01\":\"5.01\"},{\"01-02\":\"4.585\"},{\"01-03\":\"4.162\"},{\"01-04\":\"3.293\"},{\"01-05\":\"2.492\"},{\"01-06\":\"1.676\"},{\"01-07\":\"1.079\"},{\"01-08\":\"1.137\"},{\"01-09\":\"1.194\"},{\"01-10\":\"1.251\"},{\"01-11\":\"1.305\"},{\"01-12\":\"1.276\"},{\"01-13\":\"1.277\"},{\"01-14\":\"1.229\"},{\"01-15\":\"1.182\"},{\"01-16\":\"1.136\"},{\"01-17\":\"1.089\"},{\"01-18\":\"1.094\"},{\"01-19\":\"1.095\"},{\"01-20\":\"1.09\"},{\"01-21\":\"1.128\"},{\"01-22\":\"1.157\"},{\"01-23\":\"1.185\"},{\"01-24\":\"1.213\"},{\"01-25\":\"1.176\"},{\"01-26\":\"1.186\"},{\"01-27\":\"1.1800\"}]";



    /*
     * 解析详情数据并填充界面
     * @param jsonModel
     */
    private void parseDetail(JSONModel jsonModel) {
        // Each field is copied from appMap by its key, so a key missing from the response leaves
        // that field null.
        Map<String, String> appMap = jsonModel.getAppMap();
        detailInfo = new FoundationMinShengInfo();
        detailInfo.setProductCode(appMap.get("productCode"));
        detailInfo.setProductName(appMap.get("productName"));
        // Only the yield is converted here; every other value is stored as the raw string from the
        // response.
        detailInfo.setYield(formatYield(appMap.get("yield")));
        detailInfo.setCloseDays(appMap.get("closeDays"));
        detailInfo.setProductType1(appMap.get("productType1"));
        detailInfo.setCollectAmount(appMap.get("collectAmount"));
        detailInfo.setCompanyName(appMap.get("companyName"));
        detailInfo.setReleaseableAmount(appMap.get("releaseableAmount"));
        detailInfo.setMinAmount(appMap.get("minAmount"));
        detailInfo.setCollectStart(appMap.get("collectStart"));
        detailInfo.setCollectEnd(appMap.get("collectEnd"));
        detailInfo.setValueDate(appMap.get("valueDate"));
        detailInfo.setValueEnddate(appMap.get("valueEnddate"));
        detailInfo.setRisklevel(appMap.get("risklevel"));
        detailInfo.setSgfl(appMap.get("sgfl"));
        detailInfo.setEndPayType(appMap.get("endPayType"));
        detailInfo.setEndPayTips(appMap.get("endPayTips"));
        detailInfo.setPayAmountLimit(appMap.get("payAmountLimit"));
        detailInfo.setStepAmount(appMap.get("stepAmount"));
        detailInfo.setEffFlg(appMap.get("effFlg"));
        detailInfo.setNavJsonArray(appMap.get("navJsonArray"));
        detailInfo.setRiskAlertUrl(appMap.get("riskAlertUrl"));
        detailInfo.setNoResponsibilityUrl(appMap.get("noResponsibilityUrl"));
        detailInfo.setBz(appMap.get("bz"));
        detailInfo.setProtalJson(appMap.get("protocolJson"));
        // The raw protocol JSON is saved to prefs2 before parsing, even when it is empty or fails
        // to parse.
        prefs2.setFinanceMinshengProtal(appMap.get("protocolJson"));
        if (!TextUtils.isEmpty(detailInfo.getProtalJson())) {
            Gson gson = new Gson();
            ArrayList<FinanceProtalInfo> protalList = null;
            // If Gson fails to parse the JSON, protalList stays null, the loop below does nothing
            // and no links are added.
            try {
                protalList = gson.fromJson(detailInfo.getProtalJson(), new TypeToken<ArrayList<FinanceProtalInfo>>() {
                }.getType());


            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; protalList != null && i < protalList.size(); i++) {
                // Entries whose proType is "102" or "202" are skipped; each other entry gets a
                // link built from its name and URL.
                if (!("102".equals(protalList.get(i).getProType())) && !("202".equals(protalList.get(i).getProType())))
                    protocolLayout.addView(createProtocolLink(protalList.get(i).getProName(), protalList.get(i).getProUrl()));
            }
        }

        // These values go into the application-wide extras map, under these keys, before the view
        // is filled.
        app.extras.put("releaseableAmount", detailInfo.getReleaseableAmount());
        app.extras.put("minAmount", detailInfo.getMinAmount());
        app.extras.put("payAmountLimit", detailInfo.getPayAmountLimit());
        app.extras.put("stepAmount", detailInfo.getStepAmount());
        app.extras.put("productId", detailInfo.getProductCode());
        app.extras.put("productName", detailInfo.getProductName());
        // showDetail runs only after every field of detailInfo has been set.
        showDetail(detailInfo);
        // Advances the counter that is sent with the next detail request.
        refreshCount++;
    }

    /**
     * A single-button dialog whose button only dismisses it.
     */
    private void showAlert(String title, String message, String btnCaption) {
        new DialogHelper.Builder(this).setTitle(title).setMessage(message).setNegativeButton(btnCaption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Same as showAlert, but with a failure icon. The button dismisses the dialog, and the
     * cancelable branch has no statements.
     */
    private void showAlertWithFailIcon(String title, String message, String btnCaption, final boolean cancelable) {
        new DialogHelper.Builder(this).setTitle(title).setMessage(message).setIcon(R.drawable.wopay_finance_failed).setNegativeButton(btnCaption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (cancelable) {
                }
            }
        }).create().show();
    }

    /**
     * Expects "trendJSON" to hold a JSON array of one-key objects that map a date label to a
     * numeric value. It keeps at most the last seven points and draws them in order.
     */
    private void showTrendChart(Map<String, String> appMap) {


        // 最近七条收益率曲线
        JSONArray jsonArray2 = null;
        String s = appMap.get("trendJSON");
        // The old points are cleared first, so repeated calls never pile up points from earlier
        // data.
        chartInfos.clear();
        try {
            // Unparsable JSON is replaced with an empty array. With no points, the trend layout is
            // then hidden further down.
            jsonArray2 = new JSONArray(s);
        } catch (JSONException e) {
            Log.i("==============errrrr", "2222");
            e.printStackTrace();
            jsonArray2 = new JSONArray();
        }
        // daycount counts down to the number of entries after the current one. With 10 entries, i
        // = 0 gives daycount 9, and entries are kept from i = 3 (daycount 6) to i = 9 (daycount
        // 0), which is seven points.
        int daycount = jsonArray2.length();
        for (int i = 0; i < jsonArray2.length(); i++) {
            daycount--;
            JSONObject object = null;
            try {
                object = (JSONObject) jsonArray2.get(i);
            } catch (JSONException e) {
                Log.i("==============errrrr", "2222");
                e.printStackTrace();
            } // 第x-1条收益记录
            Iterator<String> iit = object.keys();
            ChartInfo chartInfo = null;

            // A new ChartInfo is made for each key, so if an object had several keys, only the
            // last one would be kept.
            while (iit.hasNext()) { // 其实只有一个
                String key = iit.next();
                chartInfo = new ChartInfo();
                chartInfo.setDate(key);
                try {
                    chartInfo.setField(Float.parseFloat(object.getString(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("==============errrrr", "2222");
                }
            }


            // 只保留最后七条
            if (daycount < 7) {
                Log.i("==============11111", "" + daycount);
                if (chartInfo != null) {
                    chartInfos.add(chartInfo);
                }
            }


        }
        // With no points, the whole trend section is hidden instead of drawing an empty chart.
        if (chartInfos.size() == 0) {
            incomeTrendLayout.setVisibility(View.GONE);
        } else {
            TrendChartView trendChartView = new TrendChartView(this, chartInfos);

            DisplayMetrics dm = this.getResources().getDisplayMetrics();

            int width = dm.widthPixels * 1;
            // The chart is as wide as the screen and 30% as tall; for example, 1920 px of screen
            // height gives 576 px.
            int height = (int) (dm.heightPixels * 0.3);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // The container's own height is set to the same value, so the FrameLayout matches the
            // chart it holds.
            ViewGroup.LayoutParams lp = chartContainer.getLayoutParams();
            lp.height = height;// 根据屏幕大小控制

            // Earlier chart views are removed before adding the new one, so each redraw replaces
            // the chart rather than stacking on top of it.
            chartContainer.removeAllViews();
            chartContainer.postInvalidate();
            chartContainer.setLayoutParams(lp);
            chartContainer.addView(trendChartView, layoutParams);
        }

    }

    // 检测风险评测结果
    private void checkRiskLevel(final boolean orderAgain) {

        // The loading dialog opened here is closed on each branch of onSuccess below. On the
        // goToBuy path it is closed by goToBuy or by requestPurchaseCheck.
        showLoadingDialog();

        String url = RequestUrlBuild.getUrl_JJCS05(this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userNo", prefs2.getUserNumber());
        params.put("useType", "2");
        params.put("riskType", "02");

        // JJCS05 asks for the user's fund risk level, with userNo, useType "2" and riskType "02".
        JsonHttpClient.JsonRequest(this, "JJCS05", url, TAG, params, new JsonResponseInterface(this) {

            @Override
            public void onSuccess(JSONModel jsonModel) {

                String level = jsonModel.getAppMap().get("level");
                // An empty, missing or "0" level means the user has not been assessed.
                // showRiskWarning falls into its else branch for these values and opens the risk
                // evaluation screen.
                if (level == null || level.equals("") || level.equals("0")) {
                    // 未评估: 直接进入风险评测页面
                    closeLoadingDialog();
                    showRiskWarning(level);
                } else {
                    // Only the loading dialog is closed when detailInfo is null or has an empty
                    // product risk level.
                    if (null != detailInfo && !TextUtils.isEmpty(detailInfo.getRisklevel())) {

                        // orderAgain is true only when the check is triggered by the broadcast
                        // after returning from risk evaluation. In that case a matching level
                        // shows a confirm dialog instead of going straight to goToBuy.
                        if (orderAgain) {
                            // Both levels must be integer strings, or parseInt throws. For
                            // example, product "4" against user "3" gives a warning, while product
                            // "3" against user "3" goes on to confirm or buy.
                            if ((Integer.parseInt(detailInfo.getRisklevel())) > (Integer.parseInt(level))) {
                                showRiskWarning(level);
                            } else {
                                showRiskConfirm(level);
                            }
                        } else {
                            if ((Integer.parseInt(detailInfo.getRisklevel())) > (Integer.parseInt(level))) {
                                showRiskWarning(level);
                            } else {
                                goToBuy();
                            }
                        }
                    } else {
                        closeLoadingDialog();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.getMessage();
            }
        });

    }


    // 检测风险评测结果
    private void checkRiskBeforeBuy() {
        // A first purchase attempt, so a matching risk level goes straight to goToBuy without a
        // confirm dialog.
        checkRiskLevel(false);
    }

    /**
     * Closes the loading dialog first. Levels "1" to "5" get a label and a warning dialog; any
     * other level opens the risk evaluation screen and returns without a dialog.
     */
    private void showRiskWarning(String level) {
        closeLoadingDialog();
        String riskStr = "";
        if ("1".equals(level)) {
            riskStr = "谨慎型";
        } else if ("2".equals(level)) {
            riskStr = "稳健型";
        } else if ("3".equals(level)) {
            riskStr = "平衡型";
        } else if ("4".equals(level)) {
            riskStr = "进取型";
        } else if ("5".equals(level)) {
            riskStr = "激进型";
        } else {
            // “未评估”的话，直接进入基金风险评估页面
            Intent intent = new Intent(this, FoundationRiskEvaActivity.class);
            intent.putExtra("finance", "minsheng");
            startActivity(intent);
            return;
        }
        // "Re-evaluate" opens the risk evaluation screen with finance=minsheng; when that screen
        // later sends the broadcast, the receiver calls checkRiskLevel(true).
        new DialogHelper.Builder(this).setTitle("风险提示").setMessage(String.format("您的基金风险评测为：%s \n将要购买的产品超出您的风险偏好", riskStr)).setPositiveButton("重新评测", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FinanceMinShengDetailActivity.this, FoundationRiskEvaActivity.class);
                intent.putExtra("finance", "minsheng");
                startActivity(intent);
                dialog.dismiss();
            }
        }).setNegativeButton("放弃购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    // 前往购买或签约页面
    private void goToBuy() {
        // 基金产品跳转签约页面
        prefs2.setCurrFundCode(productNo);
        // Saves productNo as the current fund code first. A userState of "3" goes directly to the
        // bank-card screen; any other state runs the account check. getUserState must be non-null.
        if (prefs2.getUserInfo().getUserState().equals("3")) {
            Constants.financeEnter = Constants.ENTRENCE_MINSHENG;
            startActivity(new Intent(this, FoundationAddBankCardActivity.class));
            // Closes the loading dialog that checkRiskLevel left open when it called goToBuy.
            closeLoadingDialog();
        } else {
            requestPurchaseCheck();
        }
    }

    /**
     * Uses the same level-to-label mapping as showRiskWarning. Its positive button calls goToBuy,
     * and an unknown level again opens risk evaluation.
     */
    private void showRiskConfirm(String level) {
        closeLoadingDialog();

        String riskStr = "";
        if ("1".equals(level)) {
            riskStr = "谨慎型";
        } else if ("2".equals(level)) {
            riskStr = "稳健型";
        } else if ("3".equals(level)) {
            riskStr = "平衡型";
        } else if ("4".equals(level)) {
            riskStr = "进取型";
        } else if ("5".equals(level)) {
            riskStr = "激进型";
        } else {
            // “未评估”的话，直接进入基金风险评估页面
            Intent intent = new Intent(this, FoundationRiskEvaActivity.class);
            intent.putExtra("finance", "minsheng");
            startActivity(intent);
            return;
        }
        new DialogHelper.Builder(this).setTitle("风险提示").setMessage(String.format("您的基金风险评测为：%s", riskStr)).setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToBuy();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Nested ternaries compare level with "1" to "5" in order. Any other non-null value gives
     * "未知", and a null level throws.
     */
    private String translateRiskLevel(String level) {
        return level.equals("1") ? "低"
                : level.equals("2") ? "中低"
                : level.equals("3") ? "中"
                : level.equals("4") ? "中高"
                : level.equals("5") ? "高" : "未知";
    }

    /*
     * 购买前的账户查询
     */

    private void requestPurchaseCheck() {
        // Opens its own loading dialog, which is closed first thing in both the success and the
        // error listener.
        showLoadingDialog();

        String url = RequestUrlBuild.GetXML_CXA04(this);
        // Uses the inherited prefs field for the user number, not prefs2.
        String request = RequestXmlBuild.GetXML_CXA04(this, prefs.getUserNumber());
        // 1: POST
        XMLHttpClient xmlHttpClient = new XMLHttpClient(FinanceMinShengDetailActivity.this, Request.Method.POST, url, request, new Response.Listener<XmlPullParser>() {

            public void handleResponse(XmlPullParser result) {
                closeLoadingDialog();
                // A null result from analyzeXml3 is treated like a busy server and shows a failure
                // alert.
                ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml3(result);
                // Only resultcode "0" counts as success; anything else shows the response reason,
                // or the default busy message when there is no reason.
                if (bean == null) {
                    showAlertWithFailIcon(getResources().getString(R.string.wopay_comm_title_hint), getResources().getString(R.string.wopay_finance_server_is_too_busy), getResources().getString(R.string.wopay_comm_sure), false);
                } else if (!TextUtils.isEmpty(bean.getResultcode()) && (bean.getResultcode()).equals("0")) {
                    // A success code with no result rows is also shown as a failure alert.
                    if (bean.getResults() == null) {

                        String showMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);

                        if (!TextUtils.isEmpty(bean.getReason())) {
                            showMsg = bean.getReason();
                        }

                        showAlertWithFailIcon(getResources().getString(R.string.wopay_comm_title_hint), showMsg, getResources().getString(R.string.wopay_comm_sure), false);
                    } else {

                        if (bean.getResults().size() > 0) {
                            // Reads field "201102" of the first result row. If it is null, empty
                            // or "0", the user is sent to sign a bank card and the purchase screen
                            // is not opened.
                            String securityFlag = bean.getResults().get(0).get("201102");
                            if (securityFlag == null || securityFlag.equals("") || securityFlag.equals("0")) {
                                Constants.financeEnter = Constants.ENTRENCE_MINSHENG;
                                Intent intent = new Intent(FinanceMinShengDetailActivity.this, FoundationAddBankCardActivity.class);
                                intent.putExtra("title", "签约银行卡");
                                startActivity(intent);
                                return;
                            }
                        }



                        if (bean.getResults().size() > 0) {
                            Intent intent = new Intent(FinanceMinShengDetailActivity.this, FinanecMinShengPurchaseActivity.class);
                            intent.putExtra("productCode", productNo);
                            // detailInfo is non-null here, because this path is reached only
                            // through checkRiskLevel, which requires detailInfo.
                            intent.putExtra("protocolJson",detailInfo.getProtalJson());
                            startActivity(intent);
                        } else {
                            Constants.financeEnter = Constants.ENTRENCE_MINSHENG;
                            Intent intent = new Intent(FinanceMinShengDetailActivity.this, FoundationAddBankCardActivity.class);
                            intent.putExtra("title", "签约银行卡");
                            startActivity(intent);
                        }
                    }
                } else {

                    String showMsg = getResources().getString(R.string.wopay_finance_server_is_too_busy);

                    if (!TextUtils.isEmpty(bean.getReason())) {
                        showMsg = bean.getReason();
                    }

                    showAlertWithFailIcon(getResources().getString(R.string.wopay_comm_title_hint), showMsg, getResources().getString(R.string.wopay_comm_sure), false);
                }

            }

            @Override
            public void onResponse(XmlPullParser response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // 返回的状态码
                String state = error.getClass().getSimpleName();
                // The simple class name of the VolleyError is the lookup key into HttpState's map,
                // and whatever message the map holds is shown as a toast.
                String errorMsg = HttpState.getHttpStateMap().get(state);
                MyLog.e(TAG, "state:" + state + "===errorMsg:" + errorMsg);
                showToast(errorMsg);
            }
        });
        // Queued under TAG, the same tag the JSON requests in this screen use.
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);

    }

    /**
     * Multiplies the value by 100 and formats it with two decimals. DecimalFormat rounds half-even
     * by default, so "0.04856" gives 4.856 and then "4.86". Null, empty or non-numeric input
     * returns an empty string.
     */
    private String formatYield(String yield) {
        DecimalFormat df = new DecimalFormat("0.00");
        String yieldStr = "";
        if (null != yield && !yield.equals("")) {
            Double dstr;
            try {
                // Any parse failure is swallowed, and the method returns the empty string it
                // started with.
                dstr = Double.valueOf(yield) * 100;
                yieldStr = String.valueOf(df.format(dstr));
            } catch (Exception e) {
            }

        }
        return yieldStr;
    }

    /**
     * With no network, the error layout is shown and no request is sent; tapping that layout calls
     * this method again through onClick.
     */
    private void loadDetail() {
        if (!AndroidTools.isNetworkConnected(this)) {
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }
        showLoadingDialog();
        String url = RequestUrlBuild.getUrl_JJCSDQ21(this);

        Map<String, Object> params = new HashMap<String, Object>();
        // productNo must already be read from the intent, which onCreate does before calling this
        // method.
        params.put("productNo", productNo);
        params.put("userNo", prefs.getUserNumber());

        // Both response listeners are overridden below, so success and failure handling for this
        // request is defined inside this call.
        JsonHttpClient.JsonRequest(this, "JJCSDQ21", url, TAG, params, new JsonResponseInterface(this) {
            @Override
            public void onSuccess(JSONModel jsonModel) {
                // parseDetail runs before the dialog is closed, so the views are filled before it
                // disappears.
                parseDetail(jsonModel);
                closeLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                closeLoadingDialog();
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public Response.ErrorListener loadingErrorListener() {
                // The error listener closes the dialog and then calls onError, which closes it
                // again and shows the error layout.
                mErrorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        closeLoadingDialog();
                        onError(error);

                    }
                };
                return mErrorListener;
            }

            /**
             * 加载请求成功的监听
             */
            @Override
            public Response.Listener<JSONObject> loadingListener() {
                mListenerObject = new Response.Listener<JSONObject>() {

                    public void handleResponse(JSONObject response) {
                        closeLoadingDialog();
                        // The whole JSON reply is converted to a JSONModel with Gson before its
                        // result code is checked.
                        JSONModel jsonModel = GsonUtils.fromJson(response.toString(), JSONModel.class);
                        String resultCode = jsonModel.getResultCode();
                        // onSuccess is called only when resultCode is "0" and appMap is non-empty.
                        // Every other case shows a toast with the reason, or the default busy
                        // message, and leaves the error layout hidden.
                        if (!TextUtils.isEmpty(resultCode) && (resultCode).equals("0")) {

                            if (jsonModel.getAppMap() != null && jsonModel.getAppMap().size() > 0) {
                                onSuccess(jsonModel);
                            } else {
                                String showMsg = context.getResources().getString(R.string.wopay_finance_server_is_too_busy);

                                if (!TextUtils.isEmpty(jsonModel.getReason())) {
                                    showMsg = jsonModel.getReason();
                                }
                                Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String showMsg = context.getResources().getString(R.string.wopay_finance_server_is_too_busy);

                            if (!TextUtils.isEmpty(jsonModel.getReason())) {
                                showMsg = jsonModel.getReason();
                            }
                            Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject object) {
                        handleResponse(object);
                    }
                };
                return mListenerObject;
            }
        }, refreshCount, pageSize);
    }

    /**
     * 初始化界面控件
     */
    public void initViews() {
        // 标题栏
        // =====================headerView==============
        headerButton = (Button) findViewById(R.id.wopay_header_moneyBillBtn);
        // initViews must run after setContentView, because every findViewById call here depends on
        // that layout.
        headerButton.setVisibility(View.GONE);
        // ================================详情展示================================
        // 异常处理
        errorLayout = (LinearLayout) findViewById(R.id.wopay_errorLl);
        // The error layout, risk notice, declaration, hint image and on-sale button all use this
        // activity's onClick; the other two buy buttons get no listener.
        errorLayout.setOnClickListener(this);
        collectAmountView = (TextView) findViewById(R.id.wopay_finance_minsheng_collectamount);
        yieldView = (TextView) findViewById(R.id.minsheng_detail_yield);
        closeDaysView = (TextView) findViewById(R.id.minsheng_detail_closeDays);
        productTypeView = (TextView) findViewById(R.id.minsheng_detail_productType1);
        companyNameView = (TextView) findViewById(R.id.minsheng_detail_companyName);
        releaseableAmountView = (TextView) findViewById(R.id.minsheng_detail_releaseableAmount);
        minAmountView = (TextView) findViewById(R.id.minsheng_detail_minAmount);
        collectStartView = (TextView) findViewById(R.id.minsheng_detail_collectStart);
        collectEndView = (TextView) findViewById(R.id.minsheng_detail_collectEnd);
        valueDateView = (TextView) findViewById(R.id.minsheng_detail_valueDate);
        valueEnddateView = (TextView) findViewById(R.id.minsheng_detail_valueEnddate);
        riskLevelView = (TextView) findViewById(R.id.minsheng_detail_riskLevel);
        sgflView = (TextView) findViewById(R.id.minsheng_detail_sgfl);
        endPayTypeView = (TextView) findViewById(R.id.minsheng_detail_endPayType);
        endPayTipsView = (TextView) findViewById(R.id.minsheng_detail_endPayTips);
        bzView = (TextView) findViewById(R.id.minsheng_detail_bz);
        hintImage = (ImageView) findViewById(R.id.img_hint);
        hintImage.setOnClickListener(this);


        chartContainer = (FrameLayout) findViewById(R.id.wopay_fund_detail_xcharFram);
        // 风险提示页面
        riskMarkView = findViewById(R.id.wopay_finance_minsheng_risk_mark_ll);
        riskMarkView.setOnClickListener(this);
        // 平台声明
        declareView = findViewById(R.id.wopay_finance_minsheng_platform_declare_ll);
        declareView.setOnClickListener(this);
        // 立即购买按钮
        onsaleButton = (TextView) findViewById(R.id.button_onsale);
        unopenButton = (TextView) findViewById(R.id.button_unopen);
        unpayedButton = (TextView) findViewById(R.id.button_unpayed);
        onsaleButton.setOnClickListener(this);
        protocolLayout = (LinearLayout) findViewById(R.id.minsheng_detail_protocoljson);
        incomeTrendLayout = (LinearLayout) findViewById(R.id.minsheng_detail_income_trend);

    }

    /**
     * Builds a full-width blue TextView. Clicking it opens FinanceWebViewActivity with the name as
     * title and the given URL, both captured from the parameters.
     */
    public View createProtocolLink(String name, String url) {


        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(name);
        tv.setTextColor(Color.BLUE);
        // endPayTypeView's text size is read in pixels and set with COMPLEX_UNIT_PX, so the link
        // matches that text exactly.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, endPayTypeView.getTextSize());
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FinanceMinShengDetailActivity.this, FinanceWebViewActivity.class);
                intent.putExtra("title", name);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });


        return tv;
    }

    /**
     * Formats the value with two decimals and no scaling, so "1000" becomes "1000.00". Null, empty
     * or non-numeric input returns an empty string.
     */
    public String formatAmount(String amount) {
        DecimalFormat df = new DecimalFormat("0.00");
        String amountStr = "";
        if (null != amount && !amount.equals("")) {
            Double dstr;
            try {
                dstr = Double.valueOf(amount);

                amountStr = String.valueOf(df.format(dstr));
            } catch (Exception e) {
            }

        }
        return amountStr;
    }

    /**
     * The base class onClick runs first. Without a network, every click only shows the error
     * layout and returns.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!AndroidTools.isNetworkConnected(this)) {
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (v.getId() == R.id.wopay_errorLl) {
            // 点击进行重新刷新
            // 刷新按钮的动画效果
            loadDetail();
            // The reload starts first, and then the refresh icon fades from full to zero opacity.
            // The error layout is hidden when the animation ends, whatever the outcome of the
            // reload.
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            // The fade lasts 500 ms.
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If the reload fails, onError shows the error layout again.
                    errorLayout.setVisibility(View.GONE);
                }
            });
            set.addAnimation(animation);
            (findViewById(R.id.imageView1)).startAnimation(set);
        } else if (v.getId() == R.id.button_onsale) {
            // 风险评测
            checkRiskBeforeBuy();
        } else if (v.getId() == R.id.img_hint) {
            // The message embeds the yield text currently displayed, so before the details load it
            // shows whatever the view holds.
            showAlert(getResources().getString(R.string.wopay_comm_title_hint),
                    "根据基金公司管理经验来看，" + yieldView.getText() + "符合其风险收益特征，仅供参考，不代表本产品实际收益",
                    getResources().getString(R.string.wopay_comm_sure));
        } else if (v.getId() == R.id.wopay_finance_minsheng_risk_mark_ll && detailInfo != null) {
            // 风险提示函
            Intent intent = new Intent(this, FinanceWebViewActivity.class);
            // Both web links are served only after the details have loaded, because the URLs come
            // from detailInfo.
            intent.putExtra("title", "风险提示");
            intent.putExtra("URL", detailInfo.getRiskAlertUrl());
            goActivity(intent);
        } else if (v.getId() == R.id.wopay_finance_minsheng_platform_declare_ll && detailInfo != null) {
            // 平台免责声明
            Intent intent = new Intent(this, FinanceWebViewActivity.class);
            intent.putExtra("title", "平台免责声明");
            intent.putExtra("URL", detailInfo.getNoResponsibilityUrl());
            goActivity(intent);
        }
    }

    /**
     * The layout is set before super.onCreate, and productNo and prefs2 are ready before
     * loadDetail runs.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.wopay_finance_minsheng_detail);
        super.onCreate(arg0);
        String title = getIntent().getStringExtra("proName");
        productNo = getIntent().getStringExtra("productNo");
        app = MyApplication.instance;
        prefs2 = new MySharedPreferences(this);
        // 标题
        initHeaderTitle(title);
        initViews();

        loadDetail();

        actionReceiver = new FinanceMinShengDetailActivity.ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.minshengproduct.broadcast");
        // On Android 13 and above, the receiver is registered with RECEIVER_NOT_EXPORTED, so it
        // does not receive broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(actionReceiver, filter);
        }

    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver is removed when the activity is
        // destroyed.
        this.unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    /**
     * Registered for the action "com.minshengproduct.broadcast". It runs on the main thread, which
     * is why it can update views directly.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String activityflag = intent.getStringExtra("activityflag");
            // The "activityflag" extra must be present, since equals is called on it.
            // "finanecminshengpurchaseactivity" redraws the views from the serialized "data" extra
            // without replacing detailInfo; "foundationriskevaactivity" runs checkRiskLevel(true).
            if (activityflag.equals("finanecminshengpurchaseactivity")) {
                FoundationMinShengInfo foundationMinShengInfo = (FoundationMinShengInfo) intent.getSerializableExtra("data");
                showDetail(foundationMinShengInfo);
            } else if (activityflag.equals("foundationriskevaactivity")) {

                // 购买产品前的风险评测回来后, 再次检测风险评测结果
                checkRiskLevel(true);
            }
        }

    }
}

/*
 * Shows one fund product's detail screen: it fetches the fund's data by product code, fills the
 * header fields and a trend chart, and hosts three swipeable pages (fund data, fee rates,
 * announcements) whose reported content heights resize the ViewPager. onCreate reads the product
 * code, then initViews wires the views and listeners, builds the pages and starts the first load;
 * a pull gesture reloads the same data. Tapping buy runs a chain of checks: login, then a server
 * risk assessment compared with the product's raw risk code, then card-signing status, then a
 * bank-card lookup, which can end on the invest screen or the add-card screen. One shared loading
 * dialog is shown before each request and closed in each success and error callback.
 */
package com.unicom.wopay.finance.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.PluginLoginActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.base.dialog.LoadingDialog;
import com.unicom.wopay.base.share.ShareManager;
import com.unicom.wopay.finance.adapter.FundProductViewPagerAdapter;
import com.unicom.wopay.finance.bean.ChartInfo;
import com.unicom.wopay.finance.diy.TrendChartView;
import com.unicom.wopay.finance.ui.fragment.AnnanceFragment;
import com.unicom.wopay.finance.ui.fragment.FundDataFragment;
import com.unicom.wopay.utils.Constants;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own page-change and click listener, and receives height callbacks from both fragment
 * types: FundDataFragment reports a height with a page tag ("fund" or "rate"), AnnanceFragment
 * reports a height only.
 */
public class FundProductDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, AnnanceFragment.OnHeightChangedListener, FundDataFragment.HeightChangeListener {

    private static final String TAG = FundProductDetailActivity.class.getSimpleName();
    private TextView fundNameTv; // 基金名称
    private TextView sixMonthYieldTv;
    private TextView rateTv;
    private TextView netValueTv; // 净值
    private TextView titleRiskTv;

    private TextView mrxzTv; // 每日限制

    private TextView startMoneyTv; // 起购金额
    private TextView riskTv; // 风险等级
    private TextView riskDialogTv; // 风险提示
    private TextView fundCodeTv; // 基金代码
    private Button submitBtn; // 立即投资
    private TextView syInfoTitleTv; // 收益率标题
    private FrameLayout chartFrame;// 走势图容器
    private TextView monthTv;

    private View mrxzView;// 每日申购
    private TextView yearsTv;

    private TextView halfYearTv;// 半年
    private TextView yearTv;

    private TextView yieldRoundTv;// 标题

    private View actionView;// 操作
    private Button backBtn;// 顶部返回button
    private Button shareBtn;// 分享按钮
    private TextView titleTv;

    /**
     * Points for the trend chart; cleared and refilled on each drawTrendChart call, so repeated
     * loads do not accumulate points.
     */
    private ArrayList<ChartInfo> chartData = new ArrayList<ChartInfo>();

    /**
     * Both values come from the detail response and are forwarded to the invest screen in
     * goInvest, so they are empty until loadFundDetail has succeeded.
     */
    private String syInfoTitle;
    private String syInfoValue;

    private TextView dataTv;
    private TextView rateBtn;
    private TextView noticeTv;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentList;
    private FundProductViewPagerAdapter pagerAdapter;
    private PullToRefreshScrollView pullRefreshScrollView;
    private ImageView cursorImage;
    /**
     * Index of the page the tab cursor currently sits under; the start point of the next cursor
     * animation.
     */
    private int currentIndex;
    /**
     * Horizontal distance the cursor moves per page, roughly one third of the screen width (see
     * initCursor).
     */
    private int pageWidth;
    /**
     * Content heights reported by the three pages; onPageSelected applies the one matching the
     * selected page, and a page that has not reported yet gives height 0.
     */
    private int fundPageHeight;
    private int ratePageHeight;
    private int annancePageHeight;
    private int cursorWidth;
    private int cursorOffset;
    private FundDataFragment fundFragment;
    private FundDataFragment rateFragment;
    private AnnanceFragment annanceFragment;
    private ShareManager shareManager;
    private String productCode = "";
    /**
     * Counts FundDataFragment height reports; the second report triggers a one-time re-selection
     * of page 0.
     */
    private int pageChangeCount = 0;
    /**
     * Raw numeric risk code of the product as sent by the server ("1" to "5"), kept unconverted so
     * checkRisk can compare it numerically; the label shown in riskTv is derived separately.
     */
    private String riskLevel;
    /**
     * Set while the user is pulling and consumed when the pull view returns to RESET, so one pull
     * causes one reload.
     */
    private boolean needRefresh; // 设置当收起时是否刷新

    private boolean buyClicked = false;// 购买按钮是否按过

    /**
     * Protocol JSON from the detail response; also stored in shared preferences and passed to the
     * invest screen.
     */
    public String protocolJson = "";
    private String riskAlertUrl = "";// 基金风险提示链接地址
    private String noResponsibilityUrl = "";// 基金平台免责声明链接地址
    private MySharedPreferences sharedPrefs;
    /**
     * Created lazily and reused for all requests; showLoadingDialog and closeLoadingDialog are the
     * only code that touches it.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Translates the user's assessment code into a label (2 保守型, 4 稳健型, 5 积极型; any other code is
     * shown as received) and asks for confirmation; only the positive button continues into goBuy.
     */
    private void showRiskDialog(String riskLevel) {
        if ("2".equals(riskLevel)) {
            riskLevel = "保守型";
        }
        else if ("4".equals(riskLevel)) {
            riskLevel = "稳健型";
        }
        else if ("5".equals(riskLevel)) {
            riskLevel = "积极型";
        }
        DialogHelper.Builder builder = new DialogHelper.Builder(FundProductDetailActivity.this);
        builder.setTitle("风险提示").setMessage(String.format("您的基金风险评测为：%s", riskLevel)).setPositiveButton("继续购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goBuy();
            }
        }).setNegativeButton("放弃购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Shown when the product's risk code is higher than the user's assessed level; the positive
     * button sends the user to re-take the assessment instead of buying.
     */
    private void showRiskMismatchDialog(String riskLevel) {
        if ("2".equals(riskLevel)) {
            riskLevel = "保守型";
        }
        else if ("4".equals(riskLevel)) {
            riskLevel = "稳健型";
        }
        else if ("5".equals(riskLevel)) {
            riskLevel = "积极型";
        }
        DialogHelper.Builder builder = new DialogHelper.Builder(FundProductDetailActivity.this);
        builder.setTitle("风险提示").setMessage(String.format("您的基金风险评测为：%s \n将要购买的产品超出您的风险偏好", riskLevel)).setPositiveButton("重新测评", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 点击跳转到风险测评页面
                Intent intent = new Intent(FundProductDetailActivity.this, FoundationRiskEvaActivity.class);
                // The qualified field reference is needed because the parameter riskLevel shadows
                // the field; this passes the product's raw code, not the user's label.
                intent.putExtra("fundRiskLevel", FundProductDetailActivity.this.riskLevel);
                startActivity(intent);
            }
        }).setNegativeButton("放弃购买", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Set to "yeild" for money-market and wealth-management funds in loadFundDetail;
     * drawTrendChart reads it to choose between the yield series and the net-value series.
     */
    private String yieldType = ""; // yeild为7日年化

    /**
     * Parses trendJSON as an array of two series (index 0 net value, index 1 seven-day yield),
     * keeps the last seven points of the chosen one and replaces the chart view inside chartFrame.
     */
    private void drawTrendChart(Map<String, String> resultMap) {
        String trendJSON = resultMap.get("trendJSON");
        chartData.clear();
        // 走势图
        JSONArray jRoot = null;
        try {
            // On a parse failure the method returns before chartFrame is changed, so the
            // previously drawn chart view stays attached.
            jRoot = new JSONArray(trendJSON);
        } catch (JSONException e) {
            Log.i("==============errrrr", "2222");
            e.printStackTrace();
            return;
        }
        JSONArray jArr = null;
        try {
            // The chart title and the series index are picked together so the heading always
            // matches the data drawn.
            if ("yeild".equals(yieldType)) {
                yieldRoundTv.setText("7日年化收益率趋势");
                jArr = (JSONArray) jRoot.get(1);
            }
            else {
                yieldRoundTv.setText("净值走势");
                jArr = (JSONArray) jRoot.get(0);
            }

        } catch (JSONException e) {
            Log.i("==============errrrr", "2222");

            e.printStackTrace();
            return;
        }
        // length counts down once per element so the last seven elements are kept. With 10
        // elements, i = 0..2 leaves length at 9, 8, 7 (skipped) and i = 3..9 leaves 6 down to 0
        // (added), which keeps elements 3 to 9.
        int length = jArr.length();
        for (int i = 0; i < jArr.length(); i++) {
            length = length - 1;
            JSONObject jItemRoot = null;
            try {
                jItemRoot = (JSONObject) jArr.get(i);
            } catch (JSONException e) {
                Log.i("==============errrrr", "2222");

                e.printStackTrace();
            }
            // Each element is expected to be a one-entry object mapping a date key to a numeric
            // string; if it has several keys, only the last pair read by the iterator becomes the
            // point.
            Iterator<String> iter = jItemRoot.keys();
            ChartInfo mChartInfo = null;
            while (iter.hasNext()) {
                String str = iter.next();
                mChartInfo = new ChartInfo();
                mChartInfo.setDate(str);
                try {
                    mChartInfo.setField(Float.parseFloat(jItemRoot.getString(str)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("==============errrrr", "2222");

                }
            }
            // 只保留最后7个点
            if (length < 7) {
                Log.i("==============11111", "" + length);

                chartData.add(mChartInfo);
            }

        }
        TrendChartView mTrendView = new TrendChartView(FundProductDetailActivity.this, chartData);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The chart takes 97% of the screen width and 30% of its height, for example 1047 by 576
        // pixels on a 1080 by 1920 screen; the frame's own height is set to match.
        int w = (int) (dm.widthPixels * 0.97);
        int h = (int) (dm.heightPixels * 0.3);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        ViewGroup.LayoutParams layoutParams = chartFrame.getLayoutParams();
        layoutParams.height = h;
        // Removing the old chart first keeps one TrendChartView in the frame after repeated loads.
        chartFrame.removeAllViews();
        chartFrame.postInvalidate();
        chartFrame.setLayoutParams(layoutParams);
        chartFrame.addView(mTrendView, params);
    }

    /** 风险测评 */
    private void checkRisk(final boolean hasFound) {
        // Fetches the logged-in user's risk assessment level (JJCS05) and compares it with the
        // product's code. hasFound true, used after a return from the assessment, shows a confirm
        // dialog before buying; false buys directly when the levels fit.
        String url = RequestUrlBuild.getUrl_JJCS05(this);
        Map<String, Object> params = new HashMap<String, Object>();
        showLoadingDialog();
        params.put("userNo", sharedPrefs.getUserNumber());
        params.put("useType", "2");
        params.put("riskType", "01");
        JsonHttpClient.JsonRequest(FundProductDetailActivity.this, "JJCS05", url, TAG, params, new JsonResponseInterface(this) {
            @Override
            public void onSuccess(JSONModel json) {
                closeLoadingDialog();

                Map<String, String> resultMap = json.getAppMap();
                String level = resultMap.get("level");
                // When either code is empty nothing further happens, so the purchase flow simply
                // stops after the dialog closes.
                if (!TextUtils.isEmpty(riskLevel) && !TextUtils.isEmpty(level)) {
                    if (hasFound) {
                        // Codes are compared as integers: a product at "4" and a user at "2" gives
                        // 4 > 2 and the mismatch dialog; a product at "3" and a user at "4"
                        // passes.
                        if (Integer.parseInt(riskLevel) > Integer.parseInt(level)) {
                            showRiskMismatchDialog(level);
                        }
                        else {
                            showRiskDialog(level);
                        }
                    }
                    else {
                        if (Integer.parseInt(riskLevel) > Integer.parseInt(level)) {
                            showRiskMismatchDialog(level);
                        }
                        else {
                            goBuy();
                        }
                    }

                }

            }

            @Override
            public void onError(VolleyError error) {
                error.getMessage();
                closeLoadingDialog();
            }
        });
    }

    /** 初始化组件 */
    private void initViews() {
        // 标题栏
        View headerView = findViewById(R.id.wopay_fund_detail_titleBar);
        // The shared header layout supplies the back, title and right-hand buttons; the right-hand
        // button is reused as the share button and stays invisible here.
        backBtn = (Button) headerView.findViewById(R.id.wopay_header_backBtn);
        titleTv = (TextView) headerView.findViewById(R.id.wopay_header_titleTv);
        titleTv.setText("基金详情");
        shareBtn = (Button) headerView.findViewById(R.id.wopay_header_moneyBillBtn);
        shareBtn.setVisibility(View.INVISIBLE);
        shareBtn.setText("分享");

        // 上方信息
        fundNameTv = (TextView) findViewById(R.id.wopay_fund_detail_fund_name_tv);
        sixMonthYieldTv = (TextView) findViewById(R.id.wopay_fund_detail_syl6y_tv);
        netValueTv = (TextView) findViewById(R.id.wopay_fund_detail_nv);
        mrxzTv = (TextView) findViewById(R.id.wopay_fund_detail_mrxz_tv);
        startMoneyTv = (TextView) findViewById(R.id.wopay_fund_detail_startMoney);
        riskTv = (TextView) findViewById(R.id.wopay_fund_detail_risk);
        riskDialogTv = (TextView) findViewById(R.id.wopay_fund_detail_riskDialog_tv);
        fundCodeTv = (TextView) findViewById(R.id.wopay_fund_detail_fund_code_tv);
        submitBtn = (Button) findViewById(R.id.wopay_fund_detail_submit_btn);
        syInfoTitleTv = (TextView) findViewById(R.id.wopay_fund_detail_syinfoTitle);
        titleRiskTv = (TextView) findViewById(R.id.wopay_fund_detail_title_risk);
        // 单独的cursor
        initCursor();
        dataTv = (TextView) findViewById(R.id.wopay_fund_detail_data);
        rateBtn = (TextView) findViewById(R.id.wopay_fund_detail_rate);
        noticeTv = (TextView) findViewById(R.id.wopay_fund_detail_notice);
        rateTv = (TextView) findViewById(R.id.wopay_fund_detail_rate_tv);
        yieldRoundTv = (TextView) findViewById(R.id.wopay_fund_detail_yeild_rount_tv);

        findViewById(R.id.wopay_finance_fund_platform_declare_ll).setOnClickListener(this);
        findViewById(R.id.wopay_finance_fund_risk_mark_ll).setOnClickListener(this);

        chartFrame = (FrameLayout) findViewById(R.id.wopay_fund_detail_xcharFram);

        halfYearTv = (TextView) findViewById(R.id.wopay_fund_detail_halfYear);
        monthTv = (TextView) findViewById(R.id.wopay_fund_detail_month);
        yearTv = (TextView) findViewById(R.id.wopay_fund_detail_year);
        yearsTv = (TextView) findViewById(R.id.wopay_fund_detail_years);

        mrxzView = findViewById(R.id.wopay_fund_detail_mrxz);
        actionView = findViewById(R.id.wopay_fund_detail_action);
        // 切换页面部分
        fragmentList = new ArrayList<Fragment>();
        // Fragments must exist before the adapter is built, and their order fixes the page indices
        // used by onClick and onPageSelected (0 fund data, 1 rates, 2 announcements).
        initFragments();
        pagerAdapter = new FundProductViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager = (ViewPager) findViewById(R.id.wopay_fund_detail_vPager);
        viewPager.setAdapter(pagerAdapter);
        // Limit 1 keeps the neighbouring page alive beside the visible one, so with three pages
        // the middle page keeps both others in memory.
        viewPager.setOffscreenPageLimit(1);

        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pullRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {

                // The reload is deferred to RESET so it starts only after the pull view has
                // returned to rest, and needRefresh is cleared unconditionally so a RESET without
                // a prior pull does nothing.
                if (state == PullToRefreshBase.State.RESET) {
                    MyLog.e(TAG, "onPullEvent state RESET");

                    // 在状态为RESET时，刷新
                    if (needRefresh) {
                        loadFundDetail();
                    }
                    needRefresh = false;

                }
                else if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");

                    // 在状态为PULL_TO_REFRESH时，设置刷新为true
                    needRefresh = true;
                }
                else if (state == PullToRefreshBase.State.OVERSCROLLING) {
                    MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
                }
            }
        });

        viewPager.setOnPageChangeListener(this);

        // 设置事件监听器
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        dataTv.setOnClickListener(this);
        rateBtn.setOnClickListener(this);
        noticeTv.setOnClickListener(this);
        riskDialogTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // 初始化基金详情
        loadFundDetail();
        // 注册监听
        registerLoginReceiver();
    }

    /** 初始化切换页面 */
    private void initFragments() {
        fundFragment = FundDataFragment.newInstance(this, "fund");
        rateFragment = FundDataFragment.newInstance(this, "rate");
        // Only the announcement page receives the product code at creation; the other two are
        // filled later through updateData.
        annanceFragment = AnnanceFragment.newInstance(productCode, "desc");
        fragmentList.add(fundFragment);
        fragmentList.add(rateFragment);
        fragmentList.add(annanceFragment);
    }

    /**
     * Applies a height reported by a page straight to the ViewPager, whose content would otherwise
     * not size itself inside the scroll view.
     */
    private void setViewPagerHeight(int policyListHeight) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = policyListHeight;
        viewPager.setLayoutParams(params);
        viewPager.postInvalidate();
    }

    /** 加载基金详情数据 */
    private void loadFundDetail() {
        // Requests the fund detail (JJCS02) for productCode and, on result code "0", pushes the
        // map into the fund page, fills the header, stores the risk code, URLs and protocol, and
        // redraws the trend chart; any other result code shows the server's reason as a toast.
        String url = RequestUrlBuild.getUrl_JJCS02(FundProductDetailActivity.this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productCode", productCode);
        showLoadingDialog();
        JsonHttpClient.JsonRequest(FundProductDetailActivity.this, "JJCS02", url, TAG, params, new JsonResponseInterface(this) {
            @Override
            public void onSuccess(JSONModel json) {
                closeLoadingDialog();
                // 正常处理
                if ("0".equals(json.getResultCode())) {
                    Map<String, String> resultMap = json.getAppMap();

                    // 更新基金
                    fundFragment.updateData(resultMap, null, "fund");

                    // 收益率及走势图数据
                    String halfYearYield = resultMap.get("syl6y");
                    String monthYield = resultMap.get("sylY");
                    String syl1n = resultMap.get("syl1n");
                    String thisYearYield = resultMap.get("sylJn");
                    String trendJSON = resultMap.get("trendJSON");
                    String fullname = resultMap.get("fullname");
                    String dwjz = resultMap.get("dwjz");
                    String minsg = resultMap.get("minsg");
                    String fundcode = resultMap.get("fundCode");
                    String risklevel = resultMap.get("risklevel");

                    String sgs = resultMap.get("sgs");
                    String ftype = resultMap.get("ftype");
                    String discount = resultMap.get("discount");
                    String mrxz = resultMap.get("mrxz");
                    // The field keeps the raw code for checkRisk, while the local risklevel below
                    // is turned into a display label.
                    riskLevel = resultMap.get("risklevel");
                    syInfoTitle = resultMap.get("syinfoTitle");
                    syInfoValue = resultMap.get("syinfoValue");
                    protocolJson = resultMap.get("protocolJson");// 协议json
                    sharedPrefs.setFinanceFundProtal(protocolJson);

                    riskAlertUrl = resultMap.get("riskAlertUrl");//基金风险提示链接地址
                    noResponsibilityUrl = resultMap.get("noResponsibilityUrl");//基金平台免责声明链接地址

                    // Money-market and wealth-management funds hide the action area, show the
                    // per-10,000-units yield heading and switch the chart to the yield series.
                    if ("货币型".equals(ftype) || "理财型".equals(ftype)) {
                        // 货币型
                        actionView.setVisibility(View.GONE);
                        titleRiskTv.setText("万份收益(元)");
                        yieldType = "yeild";
                    }
                    else {
                        actionView.setVisibility(View.VISIBLE);
                        titleRiskTv.setText("最新净值(元)");
                    }
                    if (TextUtils.isEmpty(mrxz)) {
                        // 没有每日申购
                        mrxzView.setVisibility(View.GONE);
                    }
                    else {
                        mrxzView.setVisibility(View.VISIBLE);
                    }
                    syInfoTitleTv.setText(syInfoTitle);
                    fundNameTv.setText(fullname);
                    rateTv.setText(discount + "折");
                    fundCodeTv.setText(fundcode);
                    netValueTv.setText(Tools.toTwoPointNum(dwjz));
                    startMoneyTv.setText(minsg);
                    // Codes 1 to 5 map to 低, 中低, 中, 中高, 高; any other value is shown unchanged.
                    if ("1".equals(risklevel)) {
                        risklevel = "低";
                    }
                    else if ("2".equals(risklevel)) {
                        risklevel = "中低";
                    }
                    else if ("3".equals(risklevel)) {
                        risklevel = "中";
                    }
                    else if ("4".equals(risklevel)) {
                        risklevel = "中高";
                    }
                    else if ("5".equals(risklevel)) {
                        risklevel = "高";
                    }
                    riskTv.setText(risklevel);

                    // Purchase status "0" disables the buy button and "1" enables it; any other
                    // value leaves the button in its current state.
                    if ("0".equals(sgs)) {
                        submitBtn.setEnabled(false);
                    }
                    else if ("1".equals(sgs)) {
                        submitBtn.setEnabled(true);
                    }
                    // The yield number and a smaller percent sign are rendered as HTML so they can
                    // be styled apart within one TextView.
                    sixMonthYieldTv.setText(Html.fromHtml("<font >"
                            + Tools.toTwoPointNum(syInfoValue) + "</font><font><small>%</small></font>"));
                    halfYearTv.setText(Tools.toTwoPointNum(halfYearYield) + "%");
                    yearTv.setText(Tools.toTwoPointNum(syl1n) + "%");
                    yearsTv.setText(Tools.toTwoPointNum(thisYearYield) + "%");
                    monthTv.setText(Tools.toTwoPointNum(monthYield) + "%");
                    mrxzTv.setText(mrxz);
                    drawTrendChart(resultMap);
                }
                else {
                    // 错误处理
                    Toast.makeText(FundProductDetailActivity.this, json.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                error.getMessage();
                closeLoadingDialog();
            }
        });
    }

    /** 加载费率说明数据 */
    private void loadRateData() {
        // Fetches the fee-rate data (JJCS03) and hands both the top-level map and the nested lists
        // to the rate page.
        String url = RequestUrlBuild.getUrl_JJCS03(FundProductDetailActivity.this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productCode", productCode);
        showLoadingDialog();
        JsonHttpClient.JsonRequest(FundProductDetailActivity.this, "JJCS03", url, TAG, params, new JsonResponseInterface(this) {

            @Override
            public void onSuccess(JSONModel json) {
                closeLoadingDialog();
                Map<String, String> resultMap_first = json.getAppMap();
                List<List<Map<String, String>>> resultListLists = json.getAppListList();
                // 更新费率数据
                rateFragment.updateData(resultMap_first, resultListLists, "rate");

            }

            @Override
            public void onError(VolleyError error) {
                error.getMessage();
                closeLoadingDialog();
            }

        });
    }

    /**
     * 弹出分享dialog
     */
    private void showShareView() {
        // The share popup is anchored to the buy button and shown at the bottom, centred
        // horizontally.
        shareManager.popShareView(FundProductDetailActivity.this, findViewById(R.id.wopay_fund_detail_submit_btn),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * A logged-out user is only sent to the login screen; the purchase does not continue from this
     * call.
     */
    private void checkLoginAndBuy() {
        if (!sharedPrefs.getIsLogin()) {
            Intent intent = new Intent(FundProductDetailActivity.this, PluginLoginActivity.class);
            startActivity(intent);
        }
        else {
            checkRisk(false);
        }

    }

    /**
     * Stores the fund code in preferences first so later screens can read it; a sign status of "3"
     * goes straight to adding a bank card, any other status checks the user's bound cards through
     * goInvest.
     */
    private void goBuy() {
        sharedPrefs.setCurrFundCode(productCode);
        if (!"3".equals(sharedPrefs.getUserInfo().getSignStatus())) {
            goInvest();
        }
        else {
            Constants.financeEnter = Constants.ENTER_FOUNDATION;
            startActivity(new Intent(FundProductDetailActivity.this, FoundationAddBankCardActivity.class));
        }
    }

    /**
     * Registered for two actions; the riskStep broadcast re-runs the risk check with hasFound
     * true, so a passing result asks for confirmation instead of buying immediately.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 测评之后回到购买界面，重新校验风险
            if (intent.getAction().equals("com.unicom.wopay.utils.broadcast.riskStep")) {
                checkRisk(true);
            }

        }
    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.unicom.wopay.utils.broadcast.loginSuccess");
        filter.addAction("com.unicom.wopay.utils.broadcast.riskStep");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * Any exception, such as the IllegalArgumentException Android raises for a receiver that is
     * not registered, is swallowed so onDestroy still reaches super.onDestroy.
     */
    private void unregisterLoginReceiver() {
        try {
            unregisterReceiver(loginReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the user's bank-card list (JJCS14): at least one card opens the invest screen with
     * the product code, yield values and protocol; an empty list opens the add-card screen titled
     * 签约银行卡.
     */
    private void goInvest() {
        showLoadingDialog();
        String url = RequestUrlBuild.getUrl_JJCS14(FundProductDetailActivity.this);
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("userNo", sharedPrefs.getUserNumber());
        JsonHttpClient.JsonRequest(FundProductDetailActivity.this, "JJCS14", url, TAG, maps, new JsonResponseInterface(this) {
            @Override
            public void onSuccess(JSONModel json) {
                closeLoadingDialog();
                List<Map<String, String>> bankListResult = json.getAppList();
                // 如果有银行卡
                if (bankListResult.size() > 0) {
                    Intent intent = new Intent(FundProductDetailActivity.this, FoundationInvestMoneyActivity.class);
                    intent.putExtra("productCode", productCode);
                    intent.putExtra("syinfoValue", syInfoValue);
                    intent.putExtra("syinfoTitle", syInfoTitle);
                    intent.putExtra("protocolJson", protocolJson);// 传入协议json
                    startActivity(intent);
                }
                // 如果未签约银行卡
                else if (bankListResult.size() == 0) {
                    // financeEnter records that the add-card flow was entered from the fund
                    // purchase path.
                    Constants.financeEnter = Constants.ENTER_FOUNDATION;
                    Intent intent = new Intent(FundProductDetailActivity.this, FoundationAddBankCardActivity.class);
                    intent.putExtra("title", "签约银行卡");
                    startActivity(intent);
                }

            }

            @Override
            public void onError(VolleyError error) {
                error.getMessage();
                closeLoadingDialog();
            }

        });
    }

    /* 初始化头标 */
    public void initCursor() {
        // Centres the cursor image under the first of three tabs. For a 1080-pixel screen and a
        // 120-pixel line drawable, cursorOffset is (360 - 120) / 2 = 120 and pageWidth is 120 * 2
        // + 120 = 360, one third of the screen.
        cursorImage = (ImageView) findViewById(R.id.cursor);
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.wopay_fund_detail_line).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        cursorOffset = (dm.widthPixels / 3 - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        pageWidth = cursorOffset * 2 + cursorWidth;
        cursorImage.setImageMatrix(matrix);
    }

    /** 滑动状态改变 */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Stores the height reported by the fund or rate page. On the second report the first page is
     * re-selected, which applies fundPageHeight and loads the rate data; every other report sets
     * the pager height directly, whichever page is visible.
     */
    @Override
    public void onHeightChanged(int pageHeight, String from) {
        // 计算每一页的高度
        pageChangeCount++;
        if ("fund".equals(from)) {
            fundPageHeight = pageHeight;
        }
        else if ("rate".equals(from)) {
            ratePageHeight = pageHeight;
        }

        if (pageChangeCount == 2) {
            onPageSelected(0);
        }
        else {
            setViewPagerHeight(pageHeight);
        }

    }

    /** 选中一个条目 */
    @Override
    public void onPageSelected(int position) {
        // 滑动内容
        int height;
        // 动态设置pager高度
        if (position == 0) {
            // 加载费用说明的数据
            loadRateData();
            // Selecting either of the first two pages reloads the rate data, so the rate page is
            // refreshed on each visit to page 0 or 1.
            height = fundPageHeight;

        }
        else if (position == 1) {
            loadRateData();
            height = ratePageHeight;
        }
        else {
            height = annancePageHeight;
        }

        // The cast requires the ViewPager's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        linearParams.height = height;
        viewPager.setLayoutParams(linearParams);
        // 导航的滚动
        Animation animation = new TranslateAnimation(currentIndex * pageWidth, pageWidth * position, 0, 0);
        currentIndex = position;
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorImage.startAnimation(animation);
    }

    /**
     * Called by the announcement page; the height is both stored for later selections and applied
     * at once.
     */
    @Override
    public void onHeightChanged(int height) {
        // 公告页面高度
        annancePageHeight = height;
        setViewPagerHeight(height);

    }

    @Override
    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wopay_header_backBtn:// 点击了返回
                finish();
                break;
            case R.id.wopay_header_moneyBillBtn:
                showShareView();
                break;
            case R.id.wopay_fund_detail_data:
                viewPager.setCurrentItem(0);
                break;
            case R.id.wopay_fund_detail_rate:// 费率说明
                viewPager.setCurrentItem(1);
                break;
            case R.id.wopay_fund_detail_notice:// 公告
                viewPager.setCurrentItem(2);
                break;
            case R.id.wopay_fund_detail_submit_btn:
                // buyClicked is set before the login and risk checks start.
                buyClicked = true;
                checkLoginAndBuy();
                break;
            case R.id.wopay_fund_detail_riskDialog_tv: {
                // 点击跳转到风险测评页面
                Intent intent = new Intent(this, FoundationRiskEvaActivity.class);
                intent.putExtra("fundRiskLevel", riskLevel);
                startActivity(intent);
            }
                break;
            case R.id.wopay_finance_fund_risk_mark_ll: {// 跳转到风险提示界面
                Intent intent = new Intent(this, FinanceWebViewActivity.class);
                intent.putExtra("title", "风险提示");
                intent.putExtra("URL", riskAlertUrl);
                // Both web-view links use URLs from the last successful detail load, so before
                // that they are empty strings.
                goActivity(intent);
            }
                break;
            case R.id.wopay_finance_fund_platform_declare_ll: {// 跳转到平台免责声明界面
                Intent intent = new Intent(this, FinanceWebViewActivity.class);
                intent.putExtra("title", "平台免责声明");
                intent.putExtra("URL", noResponsibilityUrl);
                goActivity(intent);
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_fund_detail);
        shareManager = ShareManager.getInstance();
        shareManager.onCreate(FundProductDetailActivity.this);
        sharedPrefs = new MySharedPreferences(FundProductDetailActivity.this);
        Intent intent = getIntent();
        // getExtras must be non-null here; the code is read from "fundCode" first and from
        // "productCode" when that is empty, before initViews uses it for the fragments and
        // requests.
        productCode = intent.getExtras().getString("fundCode");
        if (TextUtils.isEmpty(productCode)) {
            // 若不是从基金列表跳转过来
            productCode = intent.getExtras().getString("productCode");
        }
        // 初始化界面
        initViews();

    }

    @Override
    protected void onDestroy() {
        unregisterLoginReceiver();
        super.onDestroy();
    }

    /**
     * Reloads the same fund detail as the pull-event listener does on RESET.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // pull停止时，刷新
        loadFundDetail();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showLoadingDialog() {
        // Dismissing first and reusing one instance keeps a single loading dialog on screen when
        // requests overlap; the dialog cannot be cancelled by back press or outside touch, so only
        // closeLoadingDialog removes it.
        closeLoadingDialog();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(FundProductDetailActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        loadingDialog.show();
    }

}

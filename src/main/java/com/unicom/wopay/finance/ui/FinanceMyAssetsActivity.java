/*
 * Shows the user's finance assets: each resume, each finished pull-down and each tap on the error
 * area posts an XML request through the app's Volley queue. The reply is parsed into a total
 * amount and a list of FinanceAssetsInfo rows, and the screen switches among its init, error and
 * main layouts. The assetsList field is shared with the adapter and the row-click handler, so it
 * is cleared and refilled in place instead of being replaced. After each successful load,
 * updateProductView resizes the detail area. Tapping a row opens the detail screen, and the back
 * key and header back button each leave to a different screen with CLEAR_TOP.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FinanceAssetsAdapter;
import com.unicom.wopay.finance.bean.FinanceAssetsInfo;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class FinanceMyAssetsActivity extends BaseExActivity {

    private final static String TAG = FinanceMyAssetsActivity.class.getSimpleName();

    LinearLayout initLayout, errorLayout, mainLayout;
    RelativeLayout assetsLayout, assetsDetailLayout;
    TextView totalAssetsView;
    FinanceListViewEx productListView;
    FinanceAssetsAdapter assetsAdapter;
    PullToRefreshScrollView pullRefreshScrollView;

    /**
     * The adapter is built on this same list object, so it only sees changes made to this
     * instance, followed by notifyDataSetChanged.
     */
    ArrayList<FinanceAssetsInfo> assetsList = new ArrayList<FinanceAssetsInfo>();
    /**
     * Placeholder total, reset to this value at the start of every successful reply before the
     * 201101 entry, if any, overwrites it.
     */
    String totalAssets = "--.--";
    /**
     * Set when the pull reaches PULL_TO_REFRESH and read and cleared on RESET, so a reload starts
     * only after the user's pull has ended.
     */
    boolean isPullRefreshing = false;

    /**
     * Builds every row with a fresh view and no recycled convertView, then adds one divider
     * between each pair of rows. For example, three rows of 100 px with a 2 px divider give 300 +
     * 2 × 2 = 304. The sum is also written into the list's LayoutParams object. A null adapter
     * returns 0 and leaves the params untouched.
     */
    public int getListViewHeight(ListView list) {
        int height = 0;
        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                View listItem = adapter.getView(i, null, list);
                // Both specs are 0, which is MeasureSpec.UNSPECIFIED with size 0, so each row
                // reports its natural height without a parent limit.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
            layoutParams.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
            height = layoutParams.height;

        }
        return height;
    }

    /**
     * Pull is disabled here, so the only way out of this state is a click on the error layout,
     * handled in onClick.
     */
    public void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        initLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        pullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Leaves mainLayout's visibility as it is and enables pulling from the top so the user can
     * trigger a load.
     */
    public void showInitView() {
        errorLayout.setVisibility(View.GONE);
        initLayout.setVisibility(View.VISIBLE);
        pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Called only after a successful reply has refilled assetsList. It shows the main layout and
     * refreshes the adapter, then sets the detail area's height to the larger of the measured list
     * height and the screen space left below the assets header.
     */
    public void updateProductView() {
        MyLog.e(TAG, "assets List updateProductView,assetsList size=" + Integer.toString(assetsList.size()));
        mainLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        initLayout.setVisibility(View.GONE);
        pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        assetsAdapter.notifyDataSetChanged();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Takes 96/800 of the screen height off the top. For example, on a 1600 px display this
        // gives 1600 − 192 = 1408.
        int bodyheight = dm.heightPixels - 96 * dm.heightPixels / 800;

        int listViewHeight = getListViewHeight(productListView);
        // This reads the height declared in the header's LayoutParams, not a measured height, and
        // the cast requires the parent to be a LinearLayout.
        int assetsHeight = ((LinearLayout.LayoutParams) assetsLayout.getLayoutParams()).height;

        int assetsDetailHeight = bodyheight - assetsHeight;

        // For example, with a body of 1408 and a header of 400, the space left is 1008. A list
        // measuring 600 is raised to 1008 so the detail area fills the screen, while a list of
        // 1200 keeps 1200.
        if (assetsDetailHeight > listViewHeight) {
            listViewHeight = assetsDetailHeight;
        }

        LinearLayout.LayoutParams detailLayoutParams = (LinearLayout.LayoutParams) assetsDetailLayout.getLayoutParams();
        detailLayoutParams.height = listViewHeight;
        assetsDetailLayout.setLayoutParams(detailLayoutParams);

        // Posted so the scroll to the top runs after the new height has been laid out. A direct
        // call would act on the old layout.
        pullRefreshScrollView.post(new Runnable() {

            @Override
            public void run() {
                pullRefreshScrollView.getRefreshableView().scrollTo(0, 0);
            }
        });

    }

    private void loadAssetsData() {
        // The backing list is emptied only when a successful reply arrives, just before it is
        // refilled and the adapter is told in updateProductView.
        showLoadingDialog();
        // URL and body are both built for the CXA02 request, and the body carries the user number
        // from prefs.
        String requestUrl = RequestUrlBuild.GetXML_CXA02(this);
        String requestXml = RequestXmlBuild.GetXML_CXA02(this, prefs.getUserNumber());
        XMLHttpClient xmlhttpClient = new XMLHttpClient(this, Request.Method.POST, requestUrl, requestXml, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                XmlPullParser parser = (XmlPullParser) response;
                // The dialog is closed before any parsing, so every path through the reply
                // dismisses it.
                closeLoadingDialog();

                ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml3(parser);
                if (bean != null) {
                    // A result code of "0" with at least one result row counts as success. Any
                    // other case only shows a toast and leaves the list, total and current layout
                    // as they were.
                    if (!TextUtils.isEmpty(bean.getResultcode()) && bean.getResultcode().equals("0")) {
                        if (bean.getResults() != null && bean.getResults().size() > 0) {

                            totalAssets = "--.--";
                            assetsList.clear();

                            for (int i = 0; i < bean.getResults().size(); i++) {
                                HashMap<String, String> data = bean.getResults().get(i);
                                MyLog.e(TAG, "bean size=" + Integer.toString(bean.getResults().size()));
                                // Each result map is classified by the first of the three keys it
                                // holds. A map with none of them is skipped.
                                if (data.containsKey("201101")) {
                                    // 201101 总金额
                                    totalAssets = data.get("201101");
                                    // The total view is updated as soon as its entry is read. If a
                                    // reply has no 201101 entry, the view keeps its previous text
                                    // even though totalAssets was reset.
                                    totalAssetsView.setText(AmountFormatter.formatBalance(totalAssets));
                                } else if (data.containsKey("301101")) {
                                    MyLog.e(TAG, "data.containsKey 301101");
                                    // 项目数据
                                    FinanceAssetsInfo info = new FinanceAssetsInfo();
                                    // 产品类型 301101
                                    info.productType = data.get("301101");
                                    // 投资金额 301102
                                    info.totalAmount = AmountFormatter.formatMoney(data.get("301102"));
                                    // 产品id 301103
                                    info.productId = data.get("301103");
                                    // 产品名称 301104
                                    info.productName = data.get("301104");
                                    // 企业id 301105
                                    info.companyId = data.get("301105");
                                    // 企业名称 301106
                                    info.companyName = data.get("301106");
                                    // 年化利率 301108
                                    info.yeild = AmountFormatter.formatRate(data.get("301108"));
                                    // 到期时间 301113
                                    info.dueTime = data.get("301113");
                                    // 产品销售状态 301117
                                    info.productSaleStatus = data.get("301117");
                                    // 还款方式 301120
                                    info.repayMethod = data.get("301120");
                                    // 产品详情 301121
                                    info.productDetail = data.get("301121");
                                    // 产品协议 301122
                                    info.productProtocol = data.get("301122");
                                    // 预期收益 301124
                                    info.expectedRevenue = AmountFormatter.formatMoney(data.get("301124"));
                                    // 实际收益 301125
                                    info.realRevenue = AmountFormatter.formatMoney(data.get("301125"));

                                    assetsList.add(info);
                                    MyLog.e(TAG, "add assetsList");

                                } else if (data.containsKey("401101")) {
                                    // 零钱包数据
                                    FinanceAssetsInfo info = new FinanceAssetsInfo();
                                    // 零钱包ID 401101
                                    info.productId = data.get("401101");
                                    // 零钱包名称 401102
                                    info.productName = data.get("401102");
                                    // 总金额 401103
                                    info.totalAmount = AmountFormatter.formatBalance(data.get("401103"));
                                    // 昨日收益 401104
                                    info.yesterdayRevenue = data.get("401104");

                                    // Inserted at index 0 so these entries sit above all 301101
                                    // entries. With several such entries, the last one read ends
                                    // up first.
                                    assetsList.add(0, info);

                                    MyLog.e(TAG, "add assetsList2");
                                }
                            }

                            updateProductView();

                        } else {
                            // Same toast logic as the non-zero result-code branch below: the
                            // reason is placed into the second message when present, otherwise the
                            // plain retry text is shown.
                            String errorMsg = getResources().getString(R.string.wopay_finance_pull_to_retry);
                            if (!TextUtils.isEmpty(bean.getReason())) {
                                String errorCodoe = bean.getReason();
                                showToast(MessageFormat.format(getResources().getString(R.string.wopay_finance_pull_to_retry2), errorCodoe));
                            } else {
                                showToast(errorMsg);
                            }

                        }

                    } else {
                        String errorMsg = getResources().getString(R.string.wopay_finance_pull_to_retry);
                        if (!TextUtils.isEmpty(bean.getReason())) {
                            String errorCodoe = bean.getReason();
                            showToast(MessageFormat.format(getResources().getString(R.string.wopay_finance_pull_to_retry2), errorCodoe));
                        } else {
                            showToast(errorMsg);
                        }
                    }
                } else {
                    showToast(getResources().getString(R.string.wopay_finance_pull_to_retry));
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a transport failure switches to the error view. A parse failure or error
                // code only shows a toast.
                closeLoadingDialog();
                showErrorView();
            }
        });
        // The request is tagged with TAG in the shared queue.
        MyApplication.getInstance().addToRequestQueue(xmlhttpClient, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before BaseExActivity.onCreate runs, and the header is initialised
        // after it.
        setContentView(R.layout.wopay_finance_my_assets);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_finance_title_my_assets);

        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        pullRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                // The load is not started from a refresh callback. A pull that reached
                // PULL_TO_REFRESH loads once the view snaps back to RESET, and any RESET clears
                // the flag.
                if (state == PullToRefreshBase.State.RESET) {
                    if (isPullRefreshing) {
                        // 下拉停止后刷新
                        loadAssetsData();
                    }
                    isPullRefreshing = false;
                } else if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");
                    isPullRefreshing = true;
                } else if (state == PullToRefreshBase.State.OVERSCROLLING) {
                    MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
                }

            }
        });

        initLayout = (LinearLayout) findViewById(R.id.wopay_finance_initLl);
        errorLayout = (LinearLayout) findViewById(R.id.wopay_finance_errorLl);
        // Clicks go to this activity's onClick, which checks the network and then retries the
        // load.
        errorLayout.setOnClickListener(this);
        mainLayout = (LinearLayout) findViewById(R.id.wopay_finance_mainLl);

        assetsLayout = (RelativeLayout) findViewById(R.id.wopay_finance_assetsRl);
        assetsDetailLayout = (RelativeLayout) findViewById(R.id.wopay_finance_assets_detailRl);
        totalAssetsView = (TextView) findViewById(R.id.wopay_finance_total_assetsTv);
        productListView = (FinanceListViewEx) findViewById(R.id.wopay_finance_total_product_assetsLv);
        assetsAdapter = new FinanceAssetsAdapter(this, assetsList);
        productListView.setAdapter(assetsAdapter);

        // 进入资产详情
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row whose product name equals the little-fund string opens nothing. Every
                // other row opens the detail screen.
                if (assetsList.get(position).productName.equals(getResources().getString(R.string.wopay_finance_little_fund))) {
                    // do nothing
                } else {
                    Intent i = new Intent(FinanceMyAssetsActivity.this, FinanceAssetsDetailActivity.class);
                    FinanceAssetsInfo info = assetsList.get(position);
                    FinanceProductInfo assets = new FinanceProductInfo();
                    assets.productId = info.productId;
                    assets.productName = info.productName;
                    // Field names differ between the two beans: totalAmount goes to
                    // productLeastAmount, expectedRevenue to productRevenue, and realRevenue to
                    // accumulatedIncome, so the detail screen reads them under those names.
                    assets.productLeastAmount = info.totalAmount;
                    assets.productRevenue = info.expectedRevenue;
                    assets.accumulatedIncome = info.realRevenue;
                    assets.productYeild = info.yeild;
                    assets.productEndDate = info.dueTime;
                    assets.productSaleStatus = info.productSaleStatus;
                    // The detail screen must read the object back under the key "assets".
                    i.putExtra("assets", assets);
                    startActivity(i);
                }
            }
        });

        // 首次加载视图
        showInitView();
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

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // The load runs on every resume, including a return from the detail screen, so the list
        // and total are fetched again each time.
        loadAssetsData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Dismisses a loading dialog that may still be open if the activity is destroyed before
        // the reply arrives.
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to FinanceRegularListActivity, while the header back button in onClick
        // goes to FinanceProductMainActivity. Both clear the activities above the target and
        // finish this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(FinanceMyAssetsActivity.this, FinanceRegularListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wopay_header_backBtn) {
            Intent i = new Intent(FinanceMyAssetsActivity.this, FinanceProductMainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            // Every click other than the header back button checks the network first. With no
            // connection, the error view is shown and no request is sent.
            if (!AndroidTools.isNetworkConnected(this)) {
                showErrorView();
                return;
            }

            // Only the error layout triggers a reload here.
            if (v.getId() == R.id.wopay_finance_errorLl) {
                loadAssetsData();
            }
        }
    }

}

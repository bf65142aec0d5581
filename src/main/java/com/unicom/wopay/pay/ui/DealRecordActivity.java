/*
 * Shows a paged list of the user's transactions for the three months ending today, fetched as XML
 * over Volley. Pull-to-refresh clears the list and resets pageIndex to 1. Auto load-more
 * increments pageIndex before requesting, and the error paths step it back so the next load asks
 * for that page again. Each successful page appends DealBean rows to the shared deals list, capped
 * at 50 entries. Tapping a row sends that bean to DealDetailActivity.
 */
package com.unicom.wopay.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.pay.model.adapter.DealRecordAdapter;
import com.unicom.wopay.pay.model.bean.DealBean;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.diy.ylistview.YListView;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 交易记录
 *
 */
public class DealRecordActivity extends BaseActivity {
    YListView dealList;
    DealRecordAdapter dealAdapter;
    /**
     * This same list is handed to dealAdapter through setDeals. The response callbacks append to
     * it, and refresh clears it.
     */
    List<DealBean> deals;
    String startDate;
    String endDate;
    private View bottomLayout, headerLayout;
    /**
     * With 20 rows per page and the 50-entry cap, the third page adds at most 10 rows and later
     * pages add none.
     */
    int pageSize = 20;
    /**
     * One-based. It is incremented before each load-more request and decremented after a failure
     * when above 1.
     */
    int pageIndex = 1;

    /*请求交易记录*/
    private void requestDealRecords() {

        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        } else {
            showLoadingDialog();

            mPrefs.getUserInfo().getLoginId();

            // The window is recomputed on every request: endDate is today from getCurrentDay2, and
            // startDate is three months earlier via convertAddMonth2 with -3.
            endDate = DateTool.getCurrentDay2();
            startDate = DateTool.convertAddMonth2(endDate, -3);

            String requestUrl =
                    RequestUrlBuild.getUrl_YEZF05(DealRecordActivity.this);// 生成请求Url
            String requestContent = RequestXmlBuild.getXML_YEZF05(DealRecordActivity.this,
                    mPrefs.getUserInfo().getUserId(), "01", pageIndex, pageSize, startDate, endDate);// 生成请求报文

            XMLHttpClient httpClient = new XMLHttpClient(getApplicationContext(),
                    Request.Method.POST, requestUrl, requestContent, new Response.Listener<XmlPullParser>() {
                        @Override
                        public void onResponse(XmlPullParser xmlResult) {
                            // Both callbacks close the loading dialog first, so it never stays up
                            // after a response or an error.
                            closeLoadingDialog();

                            // A null parse result only shows a toast; the list and pageIndex are
                            // left as they are.
                            ResponceXmlBean xmlBean = ResponceXmlAnalyze.analyzeXml(xmlResult);
                            if (xmlBean == null) {
                                showToast(getString(R.string.wopay_comm_server_not_responding));
                            } else {
                                if (!xmlBean.getResultcode().equals("0")) {
                                    String errorMsg = getString(R.string.wopay_comm_server_request_error);
                                    if (!TextUtils.isEmpty(xmlBean.getReason())) {
                                        errorMsg = xmlBean.getReason();
                                    }
                                    // 刷新
                                    refreshDealList();
                                    // The header and footer are hidden only when a failed
                                    // first-page response carries no results at all. Any other
                                    // failure keeps them visible.
                                    if (xmlBean.getResults() == null && pageIndex == 1) {
                                        bottomLayout.setVisibility(View.GONE);
                                        headerLayout.setVisibility(View.GONE);
                                    } else {
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        headerLayout.setVisibility(View.VISIBLE);
                                    }
                                    // Undoes the load-more increment so the next scroll requests
                                    // the same page again. Page 1 is never decremented.
                                    if (pageIndex > 1) {
                                        pageIndex = pageIndex - 1;
                                    }
                                } else {
                                    //解析
                                    List<HashMap<String, String>> results = xmlBean.getResults();
                                    // Rows without a 201101 value are skipped. Keys 201101 through
                                    // 201127 fill part01 through part27 in order.
                                    for (HashMap<String, String> result : results) {
                                        if (!TextUtils.isEmpty(result.get("201101"))) {
                                            DealBean deaBean = new DealBean();
                                            deaBean.setPart01(result.get("201101"));
                                            deaBean.setPart02(result.get("201102"));
                                            deaBean.setPart03(result.get("201103"));
                                            deaBean.setPart04(result.get("201104"));
                                            deaBean.setPart05(result.get("201105"));
                                            deaBean.setPart06(result.get("201106"));
                                            deaBean.setPart07(result.get("201107"));
                                            deaBean.setPart08(result.get("201108"));
                                            deaBean.setPart09(result.get("201109"));
                                            deaBean.setPart10(result.get("201110"));
                                            deaBean.setPart11(result.get("201111"));
                                            deaBean.setPart12(result.get("201112"));
                                            deaBean.setPart13(result.get("201113"));
                                            deaBean.setPart14(result.get("201114"));
                                            deaBean.setPart15(result.get("201115"));
                                            deaBean.setPart16(result.get("201116"));
                                            deaBean.setPart17(result.get("201117"));
                                            deaBean.setPart18(result.get("201118"));
                                            deaBean.setPart19(result.get("201119"));
                                            deaBean.setPart20(result.get("201120"));
                                            deaBean.setPart21(result.get("201121"));
                                            deaBean.setPart22(result.get("201122"));
                                            deaBean.setPart23(result.get("201123"));
                                            deaBean.setPart24(result.get("201124"));
                                            deaBean.setPart25(result.get("201125"));
                                            deaBean.setPart26(result.get("201126"));
                                            deaBean.setPart27(result.get("201127"));
                                            // Once deals holds 50 beans, further rows are dropped,
                                            // even though more pages can still be requested.
                                            if(deals.size()<50) {
                                                deals.add(deaBean);
                                            }
                                        }
                                    }
                                    // 刷新
                                    refreshDealList();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            closeLoadingDialog();
                            // The simple class name of the VolleyError is the lookup key into
                            // HttpState's message map. NetworkError and GenericError are
                            // overridden with a fixed string resource.
                            String visibleError = arg0.getClass().getSimpleName();
                            String mFinalMsg = HttpState.getHttpStateMap().get(visibleError);
                            if ("NetworkError".equals(visibleError) || "GenericError".equals(visibleError)) {
                                mFinalMsg = getString(R.string.wopay_comm_network_not_power_pull);
                            }

                            showToast(mFinalMsg);
                            if (pageIndex > 1) {
                                pageIndex = pageIndex - 1;
                            }

                            // 刷新
                            refreshDealList();
                        }
                    });

            MyApplication.getInstance().addToRequestQueue(httpClient, getClass().getName());

        }

    }

    /*获取数据完成后需要刷新界面*/
    private void refreshDealList() {
        // Resets the adapter label, reattaches deals, redraws, and calls onComplete so the pull or
        // load indicator stops. Every outcome except a null parse result ends here.
        dealAdapter.setLabel("");

        dealAdapter.setDeals(deals);
        dealAdapter.notifyDataSetChanged();
        dealList.onComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_pay_dealrecord);
        super.onCreate(savedInstanceState);

        initTitleBar("交易记录");

        dealList = (YListView) findViewById(R.id.coupon_trans_list);
        bottomLayout = findViewById(R.id.bottom_ll);
        headerLayout = findViewById(R.id.wopay_pay_record_header_ll);
        dealList.setNoDataTips("暂无交易明细");
        dealList.setNoMoreDataTips("");
        // With auto load-more on, reaching the end of the list calls onLoadMore below, which
        // advances pageIndex.
        dealList.setAutoLoadMore(true);

        dealAdapter = new DealRecordAdapter(this);
        deals = new ArrayList<DealBean>();

        dealAdapter.setDeals(deals);
        dealList.setAdapter(dealAdapter);

        dealList.setOnItemClickListener(itemClickListener);

        dealList.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, refresh keeps the current rows and only ends the pull indicator
                // through refreshDealList.
                if (!AndroidTools.isNetworkConnected(DealRecordActivity.this)) {
                    showToast(getString(R.string.wopay_comm_network_not_connected));

                    // 刷新
                    refreshDealList();
                } else {
                    // The rows are cleared and the adapter notified before the request, so old
                    // rows disappear while page 1 loads.
                    deals.clear();
                    dealAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    requestDealRecords();// 刷新请求数据
                }
            }
        });

        dealList.setOnLoadListener(new YListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex = pageIndex + 1; // 加1
                requestDealRecords();
            }
        });
        // Starts a pull refresh when the screen opens; this runs onRefresh and so loads page 1.
        dealList.doPullRefreshing(true, 500); // 刷新
    }

    // 单击item的响应
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyLog.e("bean", "datas size is ===="+deals.size()+",position===="+position);
            // Position 0 is a row before the first bean, so list position n maps to deals index n
            // - 1.
            DealBean bean = deals.get(position-1);
            Bundle bundle = new Bundle();
            bundle.putParcelable("paybean", bean);
            Intent intent = new Intent(DealRecordActivity.this,DealDetailActivity.class);
            // The bean is wrapped under "paybean" and sent as "beanbundle", the keys
            // DealDetailActivity checks to enter barcode mode.
            intent.putExtra("beanbundle",bundle);
            startActivity(intent);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

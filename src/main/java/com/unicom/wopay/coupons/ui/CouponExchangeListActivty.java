/*
 * Lists the coupons that can be exchanged, loaded page by page from the server into a
 * pull-to-refresh list. onRefresh sets pageIndex to 1 and onLoadMore increments it, and both then
 * call requestCoupons. Its response handler clears the shared coupons list on the first page,
 * appends the parsed CouponBean entries, and notifies the adapter that wraps that same list. An
 * empty or failed result swaps the list for a status view whose link closes the screen, and
 * tapping a row opens the exchange screen for that coupon.
 */
package com.unicom.wopay.coupons.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.coupons.adapter.CouponAdapter;
import com.unicom.wopay.coupons.bean.CouponBean;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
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

import org.xmlpull.v1.XmlPullParser;

/**
 * 类名：CouponExchangeListActivty.java
 * 描述：可兑换卡券列表
 */
public class CouponExchangeListActivty extends BaseActivity implements
        AdapterView.OnItemClickListener, YListView.OnLoadMoreListener, YListView.OnRefreshListener {
    private static final String TAG = CouponExchangeListActivty.class.getSimpleName();

    private YListView listView = null; // 可兑换卡券列表

    /**
     * The same list instance is handed to the adapter, so adding to it or clearing it changes the
     * rows once notifyDataSetChanged runs.
     */
    private ArrayList<CouponBean> coupons = null; // 卡券数据

    private CouponAdapter adapter = null; // 卡券列表的适配器

    /**
     * Sent as the page size in every request.
     */
    private int pageSize = 5; // 每页显示数据数量

    /**
     * onRefresh resets this to 1. onLoadMore increments it before issuing its request, so that
     * request carries the next page.
     */
    private int pageIndex = 0; // 当前页面

    private View exceptionView = null; // 状态视图

    private ImageView exceptionIcon = null; // 状态图标

    private TextView exceptionContent = null; // 状态提示语句

    /**
     * 初始化视图
     */
    private void initViews() {

        View titleBar = findViewById(R.id.wopay_coupon_exchange_titleBar); // 标题区域
        Button backBtn = (Button) titleBar
                .findViewById(R.id.wopay_header_backBtn); // 返回
        TextView titleTv = (TextView) titleBar
                .findViewById(R.id.wopay_header_titleTv); // 标题名称
        Button moneyBillBtn = (Button) titleBar
                .findViewById(R.id.wopay_header_moneyBillBtn); // 我的礼品
        listView = (YListView) findViewById(R.id.wopay_coupon_exchange_couponlist); // 可兑换卡券列表
        exceptionView = findViewById(R.id.wopay_coupon_exchange_list_exception); // 状态视图
        exceptionIcon = (ImageView) findViewById(R.id.wopay_coupon_exchange_list_exception_icon); // 状态图标
        exceptionContent = (TextView) findViewById(R.id.wopay_coupon_exchange_list_exception_content); // 状态提示语句

        titleTv.setText(getString(R.string.wopay_coupon_exchange_title)); // 顶部
        moneyBillBtn
                .setText(getString(R.string.wopay_coupon_exchange_my_gift)); // 顶部右边按钮
        moneyBillBtn.setVisibility(View.VISIBLE);

        moneyBillBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        coupons = new ArrayList<CouponBean>();
        listView.setNoDataTips("");
        listView.setNoMoreDataTips("");
        listView.setAutoLoadMore(true);
        // The adapter wraps the coupons list created just above, so the two must stay the same
        // instance.
        adapter = new CouponAdapter(CouponExchangeListActivty.this, coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
        listView.doPullRefreshing(true, 500L);

    }

    /**
     * 请求可兑换卡券列表
     */
    private void requestCoupons() {
        String phone = mPrefs.getUserInfo().getPhone();
        String customerid = mPrefs.getUserInfo().getCustomerId();

        String url = RequestUrlBuild.getUrl_DZJ16(this);
        // The request carries pageIndex and pageSize as they stand when it is built, so callers
        // set pageIndex before calling.
        String xmlReq = RequestXmlBuild.getXML_DZJ16(this, phone, customerid,
                pageIndex, pageSize);
        // 1 = POST
        XMLHttpClient req = new XMLHttpClient(
                this, Request.Method.POST, url, xmlReq,
                new Response.Listener<XmlPullParser>() {
                    @Override
                    public void onResponse(XmlPullParser response) {
                        // The list is cleared only for the first page; later pages are added to
                        // the shown coupons.
                        if (coupons == null) {
                            coupons = new ArrayList<CouponBean>();
                        }
                        // Both pageIndex 0, from the first call in onCreate, and pageIndex 1 count
                        // as the first page, so they replace the list instead of appending to it.
                        if (pageIndex <= 1) {
                            coupons.clear();
                        }
                        ResponceXmlBean responceXmlBean = ResponceXmlAnalyze
                                .analyzeXml(response);
                        if (null == responceXmlBean) {
                            showToast("服务器无响应.");
                            return;
                        }
                        if (!TextUtils.isEmpty(responceXmlBean.getResultcode())
                                && responceXmlBean.getResultcode().equals("0")) {
                            // An empty first result map with no coupons shown is taken to mean
                            // there are no coupons.
                            HashMap<String, String> cardActivityHashMap = responceXmlBean
                                    .getResults().get(0);
                            // The list has just been cleared for a first page, so this shows the
                            // empty state only there; on later pages an empty map falls through
                            // and adds nothing.
                            if (cardActivityHashMap.size() == 0 && coupons.isEmpty()) {
                                showEmptyState();
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                exceptionView.setVisibility(View.GONE);
                                if (responceXmlBean.getResults() != null) {
                                    for (HashMap<String, String> hashMap : responceXmlBean.getResults()) {
                                        // The value under key 301101 is only logged and is not
                                        // stored in any bean.
                                        String imgUrl_ = hashMap.get("301101");
                                        if (!TextUtils.isEmpty(imgUrl_))
                                            MyLog.e("dzj", "301101===" + imgUrl_);

                                        String actId_ = hashMap.get("201101");
                                        // Result maps without a value under key 201101 are skipped
                                        // and add no row.
                                        if (!TextUtils.isEmpty(actId_)) {
                                            CouponBean couponBean = new CouponBean();
                                            couponBean.setActId(actId_);
                                            couponBean
                                                    .setIsInventoryManagement(hashMap
                                                            .get("201102"));
                                            couponBean.setProvider(hashMap
                                                    .get("201103"));
                                            couponBean.setActType(hashMap
                                                    .get("201104"));
                                            couponBean.setDetailFlag(hashMap
                                                    .get("201105"));
                                            couponBean.setActPrice(hashMap
                                                    .get("201106"));
                                            couponBean.setActName(hashMap
                                                    .get("201107"));

                                            couponBean
                                                    .setActProvider(hashMap
                                                            .get("201108"));
                                            couponBean
                                                    .setActDetail(hashMap
                                                            .get("201109"));
                                            couponBean.setActNum(hashMap
                                                    .get("201110"));
                                            couponBean
                                                    .setActImgUrl(hashMap
                                                            .get("201111"));
                                            couponBean
                                                    .setExchangeNum(hashMap
                                                            .get("201112"));
                                            couponBean
                                                    .setExchangePrice(hashMap
                                                            .get("201113"));

                                            coupons.add(couponBean);
                                        }
                                    }
                                    // The adapter is refreshed once, after every map of this page
                                    // has been added.
                                    refreshList();
                                }
                            }
                        } else {
                            // Any non-zero result code hides the list and shows the empty state,
                            // whatever page was asked for.
                            if (!TextUtils.isEmpty(responceXmlBean.getReason())) {
                                String reason = responceXmlBean.getReason();
                                showToast(reason);
                            }
                            listView.complete();
                            showEmptyState();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                closeLoadingDialog();
                String errorCode = e.getClass().getSimpleName();
                String reason = HttpState.getHttpStateMap().get(
                        errorCode);
                if ("NetworkError".equals(errorCode)
                        || "GenericError".equals(errorCode)) {
                    reason = getString(
                            R.string.wopay_comm_network_not_power_pull);
                }
                if (!TextUtils.isEmpty(reason)) {
                    showToast(reason);
                }
                // A failed load-more steps pageIndex back, so the next load-more asks for the same
                // page again. For example, a failure at page 3 leaves 2, and onLoadMore raises it
                // to 3 again.
                if (pageIndex > 1) {
                    --pageIndex;
                }
                // The adapter is refreshed and the list's onComplete is called even on failure.
                refreshList();
            }
        });

        MyApplication.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * 显示空布局
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        exceptionView.setVisibility(View.VISIBLE);

        SpannableString contentSpan = new SpannableString("暂无可兑换的商品\n您可返回电子券页面，使用扫码支付方式，在适用的线下商超进行消费");

        // “返回电子券页面”可点击，点击后关闭当前页面
        contentSpan.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                // The link only finishes this activity; it starts no other screen.
                CouponExchangeListActivty.this.finish();

            }
        }, 13, 18, 0);

        // The span covers offsets 13 to 18 of the message with the end excluded, so changing the
        // text means moving these offsets too. LinkMovementMethod is what lets a tap on the span
        // reach its onClick.
        exceptionContent.setMovementMethod(LinkMovementMethod.getInstance());
        exceptionContent.setText(contentSpan,
                TextView.BufferType.SPANNABLE);
    }

    /**
     * 刷新卡券列表
     */
    private void refreshList() {
        // notifyDataSetChanged makes the adapter reread the shared coupons list before the list's
        // onComplete is called.
        adapter.notifyDataSetChanged();
        listView.onComplete();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wopay_header_moneyBillBtn) {
            goActivity(CouponECardActivity.class); // 我的礼品
        } else if (v.getId() == R.id.wopay_header_backBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_coupon_exchange_list);
        initViews();
        // onCreate sends a request while pageIndex is still 0, and the response handler treats
        // that as a first page.
        requestCoupons();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are offset by one from the coupons list, so position 1 opens the first
        // coupon.
        CouponBean bean = coupons.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("couponBean", bean);
        goActivity(bundle, CouponExchangeActivity.class); // 跳转到卡券兑换详情页面
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, no network check is made before requesting.
        ++pageIndex;
        requestCoupons();
    }

    @Override
    public void onRefresh() {
        // Without a network connection, the refresh ends at once and pageIndex is left as it was.
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            listView.complete();
            return;
        }
        pageIndex = 1;
        requestCoupons();
    }
}

/*
 * Lists gift cards in pages of pageSize rows in a YListView that supports pull-to-refresh and
 * load-more. Each page is fetched with an XML request built by getXML_DZJ10, and its rows are
 * appended to cardList, which backs the adapter. onRefresh restarts at page 1 with an empty list,
 * onLoadMore advances pageNo, and both then call loadCards. The listeners of loadCards update the
 * list, step pageNo back when a later page fails, and switch to a no-data view linking to
 * CouponNormalActivity when nothing has loaded. Tapping a row opens CouponECardDetailActivity with
 * that card.
 */
package com.unicom.wopay.coupons.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.coupons.adapter.CouponECardListAdapter;
import com.unicom.wopay.coupons.bean.CouponECardBean;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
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
 * 电子券-兑换礼品卡列表页面
 */
public class CouponECardActivity extends BaseActivity implements AdapterView.OnItemClickListener, YListView.OnLoadMoreListener, YListView.OnRefreshListener {
    
    private static final String TAG = CouponECardActivity.class.getSimpleName();
    
    private YListView couponListView;
    
    private CouponECardListAdapter adapter;
    
    private View noDataLogo;
    
    /**
     * Cards gathered over every loaded page; the same instance is handed to the adapter, and it is
     * cleared only by an online refresh.
     */
    private ArrayList<CouponECardBean> cardList = null;
    /**
     * pageNo is the 1-based page the next request asks for; each request asks for pageSize rows.
     */
    private int pageNo = 1, pageSize = 10;
    
    private TextView noDataContentTv=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_coupon_ecard);
        initView();
    }
    
    private void initView() {
        initTitleBar(R.string.wopay_coupon_exchange_my_gift);
        couponListView = (YListView) findViewById(R.id.wopay_coupon_ecard_couponlist);
        noDataLogo = findViewById(R.id.wopay_coupon_ecard_nodata_logo_iv);
        noDataContentTv = (TextView) findViewById(R.id.wopay_coupon_ecard_nodata_content_tv);
        couponListView.setNoDataTips("");
        couponListView.setNoMoreDataTips("");
        couponListView.setAutoLoadMore(true);
        adapter = new CouponECardListAdapter(CouponECardActivity.this);
        cardList = new ArrayList<CouponECardBean>();
        adapter.setData(cardList);
        couponListView.setAdapter(adapter);
        couponListView.setOnItemClickListener(this);
        couponListView.setOnRefreshListener(this);
        couponListView.setOnLoadListener(this);
        couponListView.doPullRefreshing(true, 500L);
    }

    /**
     * Re-hands cardList to the adapter, redraws the rows, and ends the list's refresh or load-more
     * state via onComplete.
     */
    private void refreshList() {
        adapter.setData(cardList);
        adapter.notifyDataSetChanged();
        couponListView.onComplete();
    }
    
    private void loadCards() {
        
        // pageNo needs no undo here because onRefresh and onLoadMore change it only when
        // connected.
        if(!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            couponListView.complete();
            return;
        }
        
        String token = mPrefs.getUserInfo().getToken();
        String userMobile = mPrefs.getUserInfo().getMobile();
        
        final String url = RequestUrlBuild.getUrl_DZJ10(this);
        final String requestXml = RequestXmlBuild.getXML_DZJ10(this, userMobile, token, "", pageNo, pageSize);
        // Records the page this request asked for, so the error listener can tell whether pageNo
        // has moved since it was sent.
        final int requestedPage = pageNo;
        
        XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, url, requestXml, new Response.Listener<XmlPullParser>() {
            
            @Override
            public void onResponse(XmlPullParser response) {
                closeLoadingDialog();
                if(cardList == null) {
                    cardList = new ArrayList<CouponECardBean>();
                }
                ResponceXmlBean responceBean = ResponceXmlAnalyze.analyzeXml(response);
                
                if(responceBean == null) {
                    showToast("服务器无响应.");
                    return;
                }
                
                if(!TextUtils.isEmpty(responceBean.getResultcode()) && responceBean.getResultcode().equals("0")) {
                    //无数据
if(responceBean.getResults().size()==0&&cardList.size()==0){
    showNoData();
}else{
    noDataLogo.setVisibility(View.GONE);
    couponListView.setVisibility(View.VISIBLE);
                    for(HashMap<String, String> map : responceBean.getResults()) {
                        // Rows with an empty 201101 value are skipped; kept rows copy seven keys,
                        // and 201103, 201105 and 201106 are not read.
                        if(!TextUtils.isEmpty(map.get("201101"))) {
                            CouponECardBean item = new CouponECardBean();
                            
                            item.setField201101(map.get("201101"));
                            item.setField201102(map.get("201102"));
                            item.setField201104(map.get("201104"));
                            item.setField201107(map.get("201107"));
                            item.setField201108(map.get("201108"));
                            item.setField201109(map.get("201109"));
                            item.setField201110(map.get("201110"));
                            
                            cardList.add(item);
                        }
                    }
                    
                    refreshList();
               }
                } else {
                    
                    // For result code SCM60004 with no cards loaded, the no-data view is shown.
                    // Every other failing case only ends the list's loading state.
                    if ("SCM60004".equals(responceBean.getResultcode())) {
                        if (cardList.size() == 0) {
                            showNoData();
                        }else{
                            couponListView.complete();
                        }
                    } else {
                        couponListView.complete();
                    }

                    String msg = "系统错误";
                    if(!TextUtils.isEmpty(responceBean.getReason())) {
                        msg = responceBean.getReason();
                    }
                }
            }
            
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                String errorCode = error.getClass().getSimpleName();
                String appCode = HttpState.getHttpStateMap().get(errorCode);
                // For these two error names, the mapped text is replaced by a string resource.
                if("NetworkError".equals(errorCode) || "GenericError".equals(errorCode)) {
                    appCode = getString(R.string.wopay_comm_network_not_power_pull);
                }
                // Example: if loading page 3 fails while pageNo is still 3, it drops to 2, so the
                // next load-more asks for page 3 again. Page 1 is never decremented, and if a
                // refresh has since reset pageNo, it is left alone.
                if (requestedPage > 1 && pageNo == requestedPage) {
                    pageNo--;
                }
                refreshList();// 刷新列表
                
                showToast(appCode);
            }
        });
        
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }
    
    @Override
    public void onRefresh() {
        // Only an online refresh resets the page and empties the list, so an offline pull keeps
        // the current cards on screen.
        if (AndroidTools.isNetworkConnected(this)) {
            pageNo = 1;
            cardList.clear();
            adapter.notifyDataSetChanged();
        }
        loadCards();
    }
    
    @Override
    public void onLoadMore() {
        if (AndroidTools.isNetworkConnected(this)) {
            // Offline the page does not advance, and loadCards then only shows a toast and ends
            // the loading state.
            pageNo++;
        }
        loadCards();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent detailIntent = new Intent(CouponECardActivity.this, CouponECardDetailActivity.class);
        // Positions are shifted down by one before indexing cardList, so list position 1 opens the
        // first card.
        detailIntent.putExtra("CouponECardBean", cardList.get(position - 1));
        startActivity(detailIntent);
    }
    private void showNoData(){
        noDataLogo.setVisibility(View.VISIBLE);
        SpannableString spannableString = new SpannableString("sorry，您还未兑换礼品卡\n去别处逛逛吧，返回电子券页面");
        // Only the last five characters, "电子券页面", are clickable; tapping them returns to
        // CouponNormalActivity with FLAG_ACTIVITY_CLEAR_TOP.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CouponECardActivity.this,CouponNormalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goActivity(intent);
            }
        }, spannableString.length() - 5, spannableString.length(), 0);
        // Without LinkMovementMethod the text view would not pass taps to the ClickableSpan.
        noDataContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        noDataContentTv.setText(spannableString, TextView.BufferType.SPANNABLE);
        // The list stays hidden until a later successful response with rows shows it again and
        // hides the logo.
        couponListView.setVisibility(View.GONE);
    }
}

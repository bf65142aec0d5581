/*
 * Shows one coupon passed in the launching Intent as a serialized CouponBean: its name, its
 * balance split into whole and fractional parts, and its start and end dates. It then posts an XML
 * request built by getXML_DZJ05 for the coupon's detail rows and feeds them into an expandable
 * list. The request goes through the application-wide Volley queue. Its success listener appends
 * the parsed rows to couponItems and hands that list to the adapter, while failures only show a
 * toast. Group clicks are handled by hand so that at most one group is open, with selectedGroup
 * recording which one.
 */
package com.unicom.wopay.coupons.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.coupons.adapter.CouponDetailListAdapter;
import com.unicom.wopay.coupons.bean.CouponBean;
import com.unicom.wopay.coupons.bean.CouponDetailItem;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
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
 * 电子券详情
 */
public class CouponDetailActivity extends BaseActivity {
    
    TextView nameTv, balanceTv, balanceDecimalTv, startLineTv, deadlineTv;
    
    ExpandableListView couponListView;
    
    CouponDetailListAdapter adapter;
    
    /**
     * Copied from the intent's CouponBean in onCreate, with both dates passed through formatDate;
     * an empty couponId means no detail request is sent.
     */
    String couponId;
    String couponName;
    String couponCode;
    String couponBalance;
    String startDate;
    String endDate;
    
    /**
     * Detail rows shown by the adapter; created in onCreate and appended to by each successful
     * response, and this class never clears it.
     */
    List<CouponDetailItem> couponItems = null;
    
    CouponBean coupon = null;
    
    /**
     * Position of the one expanded group, or -1 when every group is collapsed.
     */
    int selectedGroup = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_coupon_detail);
        couponItems = new ArrayList<CouponDetailItem>();
        super.onCreate(savedInstanceState);
        
        // 初始化头部
        initTitleBar("电子券详情");
        
        nameTv = (TextView) findViewById(R.id.coupon_name_tv);
        balanceTv = (TextView) findViewById(R.id.coupon_balance_tv);
        balanceDecimalTv = (TextView) findViewById(R.id.coupon_balance_tv2);
        startLineTv = (TextView) findViewById(R.id.coupon_startline_tv);
        deadlineTv = (TextView) findViewById(R.id.coupon_deadline_tv);
        
        couponListView = (ExpandableListView) findViewById(R.id.coupon_couponlist);
        couponListView.setGroupIndicator(null);
        couponListView.setChildDivider(null);
        
        adapter = new CouponDetailListAdapter(CouponDetailActivity.this);
        couponListView.setAdapter(adapter);
        
        // Without this extra the text views stay blank, no request is sent and the adapter is
        // never given data.
        if(getIntent().hasExtra("couponbean")) {
            coupon = (CouponBean) getIntent().getSerializableExtra("couponbean");
            
            couponId = coupon.getCouponId();
            couponName = coupon.getCouponName();
            couponCode = coupon.getCouponCode();
            couponBalance = coupon.getCouponBalance();
            startDate = formatDate(coupon.getStartTime());
            endDate = formatDate(coupon.getEndTime());
            
            MyLog.e("coupon_detail", "name===" + couponName + ",balance===" + couponBalance + ",start====" + startDate + ",end====" + endDate);
            nameTv.setText(couponName);
            
            // The decimal point stays with the fraction: a balance of "12.50" shows "12" in
            // balanceTv and ".50" in balanceDecimalTv, while "12" shows "12" and an empty
            // fraction.
            if(couponBalance.contains(".")) {
                balanceTv.setText(couponBalance.substring(0, couponBalance.indexOf(".")));
                balanceDecimalTv.setText(couponBalance.substring(couponBalance.indexOf(".")));
            } else {
                balanceTv.setText(couponBalance);
                balanceDecimalTv.setText("");
            }
            
            startLineTv.setText(startDate);
            deadlineTv.setText(endDate);
            
            // 查询电子券详情
            if(!TextUtils.isEmpty(couponId)) loadCouponDetail();
        }
        
        // 同一时间只展开一个分组
        couponListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            // Returning true consumes the click, so the list's own toggle never runs and this
            // method alone decides what opens. Example: with group 2 open, tapping 0 collapses 2,
            // expands 0 and sets selectedGroup to 0; tapping 0 again collapses it and resets it to
            // -1.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                MyLog.e("shop", "index==" + selectedGroup + ",gp===" + groupPosition);
                if(selectedGroup == groupPosition) {
                    couponListView.collapseGroup(selectedGroup);
                    selectedGroup = -1;
                } else {
                    if(selectedGroup != -1) {
                        couponListView.collapseGroup(selectedGroup);
                    }
                    selectedGroup = groupPosition;
                    couponListView.expandGroup(groupPosition);
                }
                
                MyLog.e("shop", "index 22==" + selectedGroup + ",gp===" + groupPosition);
                return true;
            }
        });
        
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    // 查询电子券详情
    private void loadCouponDetail() {
        // Offline, no dialog or request is made; the adapter still gets the current, normally
        // empty, list so it has data to draw.
        if(!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            adapter.setData(couponItems);
            adapter.notifyDataSetChanged();
            return;
        }
        
        showLoadingDialog();
        
        // The stored user's mobile and token go into the request XML together with couponId.
        String userMobile = mPrefs.getUserInfo().getMobile();
        String token = mPrefs.getUserInfo().getToken();
        
        final String url = RequestUrlBuild.getUrl_DZJ05(this);
        final String requestXml = RequestXmlBuild.getXML_DZJ05(this, couponId, userMobile, token);
        
        XMLHttpClient request = new XMLHttpClient(this, Request.Method.POST, url, requestXml, new Response.Listener<XmlPullParser>() {
            
            @Override
            public void onResponse(XmlPullParser response) {
                // The loading dialog is closed first in both listeners, so it is dismissed
                // whatever the outcome.
                closeLoadingDialog();
                ResponceXmlBean responceBean = ResponceXmlAnalyze.analyzeXml(response);
                
                if(responceBean == null) {
                    showToast("服务器无响应.");
                    return;
                }
                
                // Only result code "0" counts as success; any other code shows the server's
                // reason, or "系统错误" when the reason is empty.
                if(!TextUtils.isEmpty(responceBean.getResultcode()) && responceBean.getResultcode().equals("0")) {
                    if(couponItems == null) {
                        couponItems = new ArrayList<CouponDetailItem>();
                    }
                    List<HashMap<String, String>> results = responceBean.getResults();
                    
                    for(HashMap<String, String> map : results) {
                        // Rows with an empty 201101 value are skipped; kept rows copy the values
                        // of keys 201101 to 201108 unchanged.
                        if(!TextUtils.isEmpty(map.get("201101"))) {
                            CouponDetailItem item = new CouponDetailItem();
                            item.setField201101(map.get("201101"));
                            item.setField201102(map.get("201102"));
                            item.setField201103(map.get("201103"));
                            item.setField201104(map.get("201104"));
                            item.setField201105(map.get("201105"));
                            item.setField201106(map.get("201106"));
                            item.setField201107(map.get("201107"));
                            item.setField201108(map.get("201108"));
                            
                            couponItems.add(item);
                        }
                    }
                    
                    adapter.setData(couponItems);
                    adapter.notifyDataSetChanged();
                } else {
                    String msg = "系统错误";
                    if(!TextUtils.isEmpty(responceBean.getReason())) {
                        msg = responceBean.getReason();
                    }
                    showToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                closeLoadingDialog();
                // The toast text is looked up in HttpState's map by the Volley error's class
                // simple name.
                String errorCode = error.getClass().getSimpleName();
                String appCode = HttpState.getHttpStateMap().get(errorCode);
                showToast(appCode);
            }
        });
        
        // Tagged with this activity's class name in the shared queue.
        MyApplication.getInstance().addToRequestQueue(request, getClass().getName());
    }
    
}

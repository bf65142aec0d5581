/*
 * Shows a paged list of fund products fetched with the JJCSDQ19 request, five per page, and opens
 * a detail screen when a row is tapped. requestProducts sends the current pageNo and clears the
 * shared productInfos list when that is 1. On success, fillList appends rows, records the last
 * page once a short page arrives, and advances pageNo. Pull-to-refresh resets the counters to page
 * 1, reaching the last visible row asks for the next page, and tapping the error layout retries.
 * onResume also resets the counters but sends no request; onCreate sends the first one.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.MinShengAdapter;
import com.unicom.wopay.finance.bean.FoundationMinShengInfo;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.GsonUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 理财-基金首页
 */
public class FoundationBankMinShengActivity extends BaseExActivity implements MinShengAdapter.OnItemClickListener {
    private final static String TAG = FoundationBankMinShengActivity.class.getSimpleName();

    private Button moneyBillButton2;

    private MinShengAdapter adapter = null;
    /**
     * Backing list owned by this activity and handed to MinShengAdapter; it is cleared only when
     * page 1 is requested and is otherwise only appended to, so notifyDataSetChanged must follow
     * each change.
     */
    private ArrayList<FoundationMinShengInfo> productInfos = new ArrayList<FoundationMinShengInfo>();
    private Context context = this;
    private LinearLayout noDataLayout = null;

    private LinearLayout errorLayout = null;

    /**
     * Set when the list reports PULL_TO_REFRESH and read at the following RESET, so only a real
     * pull-and-release triggers a reload.
     */
    private boolean pulling = false; // 下拉标志
    /**
     * Number of the next page to request; starts at 1 and is advanced by fillList after every page
     * it fills.
     */
    private int pageNo = 1;
    private final int pageSize = 5;
    
    PullToRefreshListView listView;
    /**
     * 0 means the last page has not been seen yet; otherwise it holds the number of the page that
     * came back short, which stops further loading.
     */
    private int totalPageNo = 0;

    /** 分页或者刷新时刷新listview状态 */
    private void fillList(JSONModel jsonModel) {
        // Only an empty first page shows the no-data view; an empty later page keeps the rows
        // already shown.
        if (pageNo == 1 && jsonModel.getAppList().size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        // Any page with fewer than pageSize rows is the last. Example: pages of 5 and then 3 rows
        // leave totalPageNo at 0 after page 1 and set it to 2 after page 2, after which pageNo
        // becomes 3.
        if (jsonModel.getAppList().size() < pageSize || jsonModel.getAppList().size() == 0) {
            totalPageNo = pageNo;
        }

        for (int i = 0; i < jsonModel.getAppList().size(); i++) {
            // Gson parses each row of the generic app list into a LinkedTreeMap, so fields are
            // read by key and a missing key gives null.
            LinkedTreeMap<String, String> ltm = (LinkedTreeMap<String, String>) jsonModel.getAppList().get(i);
            // 产品对象
            FoundationMinShengInfo productInfo = new FoundationMinShengInfo();

            productInfo.setProductCode(ltm.get("productCode"));
            productInfo.setProductName(ltm.get("productName"));
            
            String yieldString = formatYield(ltm.get("yield"));
            productInfo.setYield(yieldString);
            
            productInfo.setCloseDays(ltm.get("closeDays"));
            productInfo.setMinAmount(ltm.get("minAmount"));
            productInfo.setCollectAmount(ltm.get("collectAmount"));
            productInfo.setEffFlg(ltm.get("effFlg"));

            productInfos.add(productInfo);

        }

        adapter.notifyDataSetChanged();
        // Advanced even for an empty page, so pageNo always points past the last page received.
        pageNo++;

    }

    /** 收益率乘以100并保留两位小数 */
    private String formatYield(String fullYield){
    	String result = "";
    	// Pattern 0.00 always prints two decimals and at least one integer digit, so "0.25"
    	// becomes 25.0 and then "25.00".
    	DecimalFormat decimalFormat=new DecimalFormat("0.00");
    	// Null or empty input returns "" without parsing.
    	if(fullYield != null && !fullYield.equals("")){
    		Double yield;
    		try {
        		// A value Double cannot parse is logged and yields "" instead of throwing out of
        		// fillList.
        		yield = Double.valueOf(fullYield) * 100;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				return "";
			}
    		
    		result = String.valueOf(decimalFormat.format(yield));
    	}
    	
    	return result;
    }
    
    /**
     * 请求基金（民生）产品
     */
    private void requestProducts() {
        // Without a connection only the error layout is shown; no request is sent and pageNo is
        // left unchanged.
        if (!AndroidTools.isNetworkConnected(this)) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            // Page 1 replaces the list, so the rows are cleared before the request is sent rather
            // than when the response arrives.
            if (pageNo == 1) {
                productInfos.clear();
                adapter.notifyDataSetChanged();
            }

            showLoadingDialog();
            String requestUrl = RequestUrlBuild.getUrl_JJCSDQ19(this);
            Map<String, Object> jsonParam = new HashMap<String, Object>();
            // Product type is always "02"; userNo is sent as an empty string when no user is
            // logged in.
            jsonParam.put("productType", "02");
            if(!prefs.getIsLogin()){
            	 jsonParam.put("userNo", "");
    		}else{
    			 jsonParam.put("userNo", prefs.getUserNumber());
    		}
            // pageNo and pageSize are read at call time and sent with the request; pageNo is
            // advanced only when the response is filled in.
            JsonHttpClient.JsonRequest(FoundationBankMinShengActivity.this, "JJCSDQ19", requestUrl, TAG,
                    jsonParam, new JsonResponseInterface(FoundationBankMinShengActivity.this) {

                        @Override
                        public Listener<JSONObject> loadingListener() {
                            mListenerObject = new Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {

                                    FoundationBankMinShengActivity.this.closeLoadingDialog();

                                    JSONModel jsonModel = GsonUtils.fromJson(jsonObject.toString(), JSONModel.class);

                                    String resultCode = jsonModel.getResultCode();
                                    // A response counts as success only when resultCode is exactly
                                    // "0" and appMap is non-empty, even though the rows come from
                                    // appList. Any other case shows the server's reason, or the
                                    // default busy message when no reason is given, and leaves the
                                    // list as it is.
                                    if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0")) {

                                        if (jsonModel.getAppMap() != null && jsonModel.getAppMap().size() > 0) {
                                            onSuccess(jsonModel);
                                        } else {
                                            String errorToast = context.getResources().getString(
                                                    R.string.wopay_finance_server_is_too_busy);
                                            if (!TextUtils.isEmpty(jsonModel.getReason())) {
                                                errorToast = jsonModel.getReason();
                                            }
                                            Toast.makeText(context, errorToast, Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        String errorToast = context.getResources().getString(
                                                R.string.wopay_finance_server_is_too_busy);
                                        if (!TextUtils.isEmpty(jsonModel.getReason())) {
                                            errorToast = jsonModel.getReason();
                                        }
                                        Toast.makeText(context, errorToast, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            };
                            return mListenerObject;
                        }

                        @Override
                        public ErrorListener loadingErrorListener() {
                            mErrorListener = new ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    FoundationBankMinShengActivity.this.closeLoadingDialog();
                                    // Network errors go to onError, which shows the error layout
                                    // so the user can tap it to retry.
                                    onError(error);
                                }
                            };
                            return mErrorListener;
                        }

                        @Override
                        public void onSuccess(JSONModel jsonModel) {
                            FoundationBankMinShengActivity.this.closeLoadingDialog();
                            fillList(jsonModel);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            FoundationBankMinShengActivity.this.closeLoadingDialog();
                            errorLayout.setVisibility(View.VISIBLE);

                        }
                    }, pageNo, pageSize);

        }

    }

    public void initViews() {

        moneyBillButton2 = (Button) findViewById(R.id.wopay_header_moneyBillBtn);

        moneyBillButton2.setVisibility(View.GONE);

        errorLayout = (LinearLayout) findViewById(R.id.wopay_errorLl);
        errorLayout.setOnClickListener(this);

        noDataLayout = (LinearLayout) findViewById(R.id.wopay_data_null);

        // 产品
        listView = (PullToRefreshListView) findViewById(R.id.wopay_foundation_minsheng_list);

        adapter = new MinShengAdapter(this, productInfos, this);
        listView.setAdapter(adapter);

        // 设置listView下拉刷新
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnPullEventListener(new OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                // RESET arrives when the pull ends. If a pull was recorded, the list reloads from
                // page 1 with totalPageNo cleared, so an earlier short page no longer blocks
                // paging.
                if (state == State.RESET) {
                    MyLog.e(TAG, "onPullEvent state RESET");
                    // Rapid repeat events are ignored here, and pulling is then left as it was.
                    if (!ContinuationClickUtils.isFastDoubleClick()) {
                        if (pulling) {// 放开刷新
                            pageNo = 1;
                            totalPageNo = 0;
                            requestProducts();
                        }
                        pulling = false;// 释放无效
                    }

                } else if (state == State.PULL_TO_REFRESH) {
                    MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");
                    pulling = true;
                } else if (state == State.OVERSCROLLING) {
                    MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
                }

            }
        });
        // 设置listView上滑加载
        listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (!ContinuationClickUtils.isFastDoubleClick()) {
                    MyLog.e(TAG, "pageNo=" + Integer.toString(pageNo) + ";totalPageNo=" + Integer.toString(totalPageNo));
                    // Loads the next page while the last page is unknown (totalPageNo 0) or pageNo
                    // is still below it.
                    if (totalPageNo == 0 || pageNo < totalPageNo) {
                        requestProducts();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(FoundationMinShengInfo item) {
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }

        if (item == null) {
            return;
        }

        // Only the code and name are passed to FinanceMinShengDetailActivity, as the extras
        // productNo and proName.
        String proNo = item.getProductCode();
        String proName = item.getProductName();
        Intent intent = new Intent(this, FinanceMinShengDetailActivity.class);
        intent.putExtra("productNo", proNo);
        intent.putExtra("proName", proName);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The connection is checked before the view id, so with no network any click handled here
        // only shows the error layout.
        if (!AndroidTools.isNetworkConnected(this)) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            switch (v.getId()) {
            case R.id.wopay_errorLl:
                // Retry sends the request first, then fades imageView1 from opaque to transparent
                // over 500 ms; errorLayout is hidden only when the fade ends, and onError shows it
                // again if the retry fails.
                requestProducts();

                AnimationSet set = new AnimationSet(true);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(500);
                alphaAnimation.setAnimationListener(new AnimationListener() {

                    public void onAnimationStart(Animation animation) {

                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationEnd(Animation animation) {
                        errorLayout.setVisibility(View.GONE);
                    }
                });

                set.addAnimation(alphaAnimation);

                findViewById(R.id.imageView1).startAnimation(set);

                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_foundation_minsheng_home_page);

        // initViews must run before requestProducts, which uses adapter and errorLayout.
        initHeader(R.string.wopay_finance_foundation);
        initViews();
        requestProducts();

    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        this.closeLoadingDialog();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        MyLog.e(TAG, "onPause");
        super.onPause();

    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // Resets paging so the next request starts from page 1 and clears the list; no request is
        // made here.
        pageNo = 1;
        totalPageNo = 0;
        super.onResume();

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

}

/*
 * Lists a fund product's announcements in the base class's RecyclerView, paging through the JJCS04
 * request for the productCode passed in the intent. onCreate wires FundAnnounceAdapter to
 * announceList and requests page 1; refreshData clears the list and starts over at page 1, and
 * loadMore raises pageIndex before requesting the next page. Each successful response appends rows
 * to announceList and stops the swipe spinner, while a failure stops the spinner and steps
 * pageIndex back. Tapping an announcement opens FundAnnanceActivity with its link, title and date.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseRefeshActivity;
import com.unicom.wopay.base.adapter.RefreshHelper;
import com.unicom.wopay.finance.adapter.FundAnnounceAdapter;
import com.unicom.wopay.finance.bean.FundProDetailAnnanceInfo;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoundationAnnoucesActivity extends BaseRefeshActivity implements RefreshHelper.LoadListener{
    private static final String TAG = FoundationAnnoucesActivity.class.getSimpleName();
    /**
     * The adapter renders this list, so it is changed in place and never replaced.
     */
    private ArrayList<FundProDetailAnnanceInfo> announceList =new ArrayList<>();
    private FundAnnounceAdapter adapter;
    private int pageIndex = 1;
    /**
     * Page size sent with each request, and the threshold for ending paging.
     */
    private int pageSize = 20;
    private String productCode;

    private void requestAnnounces() {
        String url = RequestUrlBuild.getUrl_JJCS04(this);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("productCode", productCode);
        JsonHttpClient.JsonRequest(this, "JJCS04", url, "AnnaceFragment", m,
            new JsonResponseInterface(this) {

                @Override
                public void onError(VolleyError volleyError) {
                    volleyError.getMessage();
                    // Undoing loadMore's increment lets the next attempt ask for the same page;
                    // the guard keeps pageIndex at 1 or more, so a failed page 3 returns it to 2
                    // while a failed first page leaves 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(JSONModel json) {
                    json.getAppMap();
                    List<Map<String, String>> list = json.getAppList();
                    // A short page marks the end: 13 rows against pageSize 20 sets no more data,
                    // while exactly 20 leaves paging open.
                    if (list.size() < pageSize){
                        adapter.setNoMoreData(true);
                    }
                    for (int i=0; i<list.size(); i++) {
                        FundProDetailAnnanceInfo item =new FundProDetailAnnanceInfo();
                        // The "url" value is kept as the item's content and later passed on as the
                        // announcement link.
                        item.setTilte(list.get(i).get("title"));
                        item.setDate(list.get(i).get("publishdate"));
                        item.setContent(list.get(i).get("url"));
                        announceList.add(item);
                    }
                    swipeRefresh.setRefreshing(false);
                    adapter.notifyDataChanged();
                }
            }, pageIndex, pageSize);

    }


    @Override
    public void refreshData() {
        // An offline refresh only shows a toast, keeping the current list and page.
        if (AndroidTools.isNetworkConnected(this)){
            pageIndex = 1;
            announceList.clear();
            adapter.notifyDataChanged();
            requestAnnounces();
        }else {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, FundAnnanceActivity.class);
        intent.putExtra("url", announceList.get(position).getContent());
        intent.putExtra("title", announceList.get(position).getTilte());
        intent.putExtra("time", announceList.get(position).getDate());
        startActivity(intent);
    }

    @Override
    public void loadMore() {
        if (AndroidTools.isNetworkConnected(this)){
            // pageIndex is advanced before the request; a failed request steps it back.
            pageIndex ++;
            requestAnnounces();
        }else {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_fund_announces_list);
        super.onCreate(savedInstanceState);
        initTitleBar(R.string.wopay_finance_announces);
        adapter = new FundAnnounceAdapter(announceList);
        adapter.setOnLoadListener(this);
        recyclerView.setAdapter(adapter);
        productCode = getIntent().getStringExtra("productCode");
        // Cleared before the first request, which, unlike refreshData and loadMore, does not check
        // the network.
        announceList.clear();
        requestAnnounces();
    }


    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Dismisses any loading dialog still open when the screen closes.
        closeLoadingDialog();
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

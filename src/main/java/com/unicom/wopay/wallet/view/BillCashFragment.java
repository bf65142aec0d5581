/*
 * The same paged, pull-to-refresh three-month transaction list as the account view, but backed by
 * the CX13 service and CX13Bean entries. A refresh clears bills and fetches page 1, and load-more
 * advances pageIndex. Each reply's rows are appended without filtering before refreshList ends the
 * loading state. Requests carry the class-name tag, so onDestroy can cancel them.
 */
package com.unicom.wopay.wallet.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.diy.MyToastHelper;
import com.unicom.wopay.utils.diy.ylistview.YListView;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;
import com.unicom.wopay.wallet.model.adapter.BillCashAdapter;
import com.unicom.wopay.wallet.model.bean.CX13Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 交易明细列表Fragment
 */
public class BillCashFragment extends Fragment {
    private static final String TAG = BillCashFragment.class.getSimpleName();
    MySharedPreferences sharedPreferences;
    View rootView; // 主界面
    YListView listView;
    /**
     * Used by both the adapter and the response handler. onActivityCreated replaces the list built
     * in onCreateView, so refreshList passes the current one to the adapter again.
     */
    ArrayList<CX13Bean> bills;
    BillCashAdapter adapter;
    String startDate;
    String endDate;
    int pageSize = 20;
    /**
     * 1-based. It is incremented by onLoadMore and decremented again when a request fails.
     */
    int pageIndex = 1;

    // ListItem点击事件
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Subtracting one maps the list row to its bill, so row 1 is bills[0]. A second click
            // on the selected bill deselects it.
            String billId = bills.get(position - 1).get_201101();
            if (adapter.getSelectedId().equals(billId)) {
                adapter.setSelectedId("");
            } else {
                adapter.setSelectedId(billId);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /** 刷新列表 **/
    private void refreshList() {
        // Called on success, failure and network error alike, so the list always leaves its
        // refresh or load-more state. It also clears the selection.
        adapter.setData(bills);
        adapter.setSelectedId("");
        adapter.notifyDataSetChanged();
        listView.onComplete();
    }

    /**
     * 显示toast提示
     * 
     * @param message
     */
    private void showToast(String message) {
        MyToastHelper.makeText(getActivity(), message, 4000).setAnimation(R.style.toast_anim).show();
    }

    /** 请求交易明细 **/
    private void loadBills() {
        String url = RequestUrlBuild.getUrl_CX13(getActivity());
        // Alongside the user's mobile and user number, the fixed literals "2", "9", "0", "0" and
        // "S" are sent as given. The dates go without dashes, and page size and index go as
        // strings.
        String xml = RequestXmlBuild.getXML_CX13(getActivity(), "2", sharedPreferences.getMobile(),
                sharedPreferences.getUserNumber(), startDate.replaceAll("-", ""), endDate.replaceAll("-", ""), "9", "0", "0",
                "S", pageSize + "", pageIndex + "");
        XMLHttpClient client = new XMLHttpClient(getActivity(), Request.Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser arg0) {
                parseBills(arg0);
            }

            public void parseBills(XmlPullParser xmlParser) {
                ResponceXmlBean r = ResponceXmlAnalyze.analyzeXml(xmlParser);
                if (r == null) {
                    showToast("系统错误.");
                    refreshList();
                } else if (TextUtils.isEmpty(r.getResultcode()) || !r.getResultcode().equals("0")) {
                    String failMessage = "";
                    if (!TextUtils.isEmpty(r.getReason())) {
                        failMessage = r.getReason();
                        showToast(failMessage);
                    }
                    refreshList();
                } else {
                    if (r.getResults() != null && r.getResults().size() > 0) {
                        List<HashMap<String, String>> lists = new ArrayList<HashMap<String, String>>();
                        lists = r.getResults();
                        // Every row becomes an entry, so a page adds exactly as many entries as
                        // the reply has rows. Only keys 201101 to 201107 are copied.
                        for (HashMap<String, String> map : lists) {
                            CX13Bean data = new CX13Bean();
                            data.set_201101(map.get("201101"));
                            data.set_201102(map.get("201102"));
                            data.set_201103(map.get("201103"));
                            data.set_201104(map.get("201104"));
                            data.set_201105(map.get("201105"));
                            data.set_201106(map.get("201106"));
                            data.set_201107(map.get("201107"));
                            bills.add(data);
                        }
                        refreshList();
                    } else if (r.getResultcode().equals("0") || TextUtils.isEmpty(r.getReason())) {
                    	String failMessage = "";
                        if (!TextUtils.isEmpty(r.getReason())) {
                            failMessage = r.getReason();
                        } 
                        refreshList();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The error class's simple name picks the message from HttpState's map.
                // NetworkError and GenericError show the no-network string instead.
                String status = arg0.getClass().getSimpleName();
                String message = HttpState.getHttpStateMap().get(status);
                if ("NetworkError".equals(status) || "GenericError".equals(status)) {
                    message = getString(R.string.wopay_comm_network_not_power_pull);
                }
                showToast(message);
                refreshList();
                // Steps back the page that onLoadMore advanced, so the same page is requested next
                // time.
                pageIndex--;
            }
        });
        MyApplication.getInstance().addToRequestQueue(client, TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.e(TAG, "onActivityCreated");
        bills = new ArrayList<CX13Bean>();
        // Reset here because this runs after onCreateView. The date range ends today and reaches
        // back three months.
        pageIndex = 1;
        pageSize = 20;
        endDate = DateTool.getCurrentDay();
        startDate = DateTool.convertAddMonth(endDate, -3);
        if (!AndroidTools.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.wopay_comm_network_not_power_pull));
        } else {
            // Kicks off the list's pull-refresh, which reaches loadBills through the onRefresh
            // listener.
            listView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onAttach(Activity activicty) {
        super.onAttach(activicty);
        MyLog.e(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.e(TAG, "onCreate");
        // Must exist before loadBills runs, because it supplies the mobile number and user number.
        sharedPreferences = new MySharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.wopay_money_bill_listview, null);
        bills = new ArrayList<CX13Bean>();
        listView = (YListView) rootView.findViewById(R.id.yListView);
        listView.setNoDataTips("暂无交易明细");
        listView.setNoMoreDataTips("3个月前的数据,请登录epay.example查询.");
        listView.setAutoLoadMore(true);
        adapter = new BillCashAdapter(getActivity());
        adapter.setData(bills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared first so the refreshed first page replaces the old entries rather than
                // being appended.
                bills.clear();
                pageIndex = 1;
                loadBills();
            }
        });
        listView.setOnLoadListener(new YListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request, and the error listener undoes it.
                pageIndex++;
                loadBills();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.e(TAG, "onDestroy");
        // Drops pending requests tagged with TAG, so their listeners do not run after the fragment
        // is destroyed.
        MyApplication.getInstance().cancelRequests(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLog.e(TAG, "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.e(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.e(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLog.e(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        MyLog.e(TAG, "onStop");
    }
}

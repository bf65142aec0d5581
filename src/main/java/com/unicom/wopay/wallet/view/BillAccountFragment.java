/*
 * Shows the user's account transactions from the last three months in a pull-to-refresh list,
 * loaded page by page from the CX12 service. A refresh clears the shared bills list and requests
 * page 1, and load-more bumps pageIndex and requests the next page. Each reply is parsed into
 * CX12Bean entries that are appended to bills, and every outcome ends in refreshList so the list
 * leaves its loading state. Requests are tagged with the class name and cancelled when the
 * fragment is destroyed.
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
import com.unicom.wopay.wallet.model.adapter.BillAccountAdapter;
import com.unicom.wopay.wallet.model.bean.CX12Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 账户交易明细Fragment
 */
public class BillAccountFragment extends Fragment {
    private static final String TAG = BillAccountFragment.class.getSimpleName();
    MySharedPreferences sharedPreferences;
    View rootView; // 主界面
    YListView listView;
    /**
     * Shared by the adapter and the response handler. It is created in onCreateView and replaced
     * again in onActivityCreated, which is why refreshList hands the current list to the adapter
     * each time.
     */
    ArrayList<CX12Bean> bills;
    BillAccountAdapter adapter;
    String startDate;
    String endDate;
    int pageSize = 20;
    /**
     * A 1-based page number sent with each request. onLoadMore raises it before loading, and the
     * error handler lowers it again.
     */
    int pageIndex = 1;

    // ListItem点击事件
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // List positions run one ahead of bills indices, so position 1 maps to bills[0].
            // Clicking the selected bill again clears the selection, and clicking another bill
            // selects that one.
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
        // Runs after every request outcome. It re-points the adapter at the current bills, drops
        // the selection and calls onComplete to end the refresh or load-more state.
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
        String url = RequestUrlBuild.getUrl_CX12(getActivity());
        // Dashes are stripped from both dates, and the five empty strings leave the other filters
        // blank. Page size and index are sent as decimal strings.
        String xml = RequestXmlBuild.getXML_CX12(getActivity(), sharedPreferences.getUserNumber(),
                startDate.replaceAll("-", ""), endDate.replaceAll("-", ""), "", "", "", "", "", pageSize + "", pageIndex + "");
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
                        for (HashMap<String, String> map : lists) {
                            CX12Bean data = new CX12Bean();
                            data.set_201101(map.get("201101"));
                            data.set_201102(map.get("201102"));
                            data.set_201103(map.get("201103"));
                            data.set_201104(map.get("201104"));
                            data.set_201105(map.get("201105"));
                            data.set_201106(map.get("201106"));
                            data.set_201107(map.get("201107"));
                            data.set_201108(map.get("201108"));
                            data.set_201109(map.get("201109"));
                            data.set_201110(map.get("201110"));
                            data.set_201111(map.get("201111"));
                            data.set_201112(map.get("201112"));
                            data.set_201113(map.get("201113"));
                            data.set_201114(map.get("201114"));
                            data.set_201115(map.get("201115"));
                            data.set_201116(map.get("201116"));
                            data.set_201117(map.get("201117"));
                            data.set_201118(map.get("201118"));
                            data.set_201119(map.get("201119"));
                            // Entries whose 201113 value is one of these six codes are dropped, so
                            // a page can add fewer than pageSize rows.
                            if (!data.get_201113().equals("01A") && !data.get_201113().equals("01B")
                                    && !data.get_201113().equals("01C") && !data.get_201113().equals("03A")
                                    && !data.get_201113().equals("03B") && !data.get_201113().equals("04A")) {
                                bills.add(data);
                            }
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
                // The VolleyError subclass name, such as NetworkError, is the key for the message
                // lookup. The two network-type errors get the no-network string instead.
                String status = arg0.getClass().getSimpleName();
                String message = HttpState.getHttpStateMap().get(status);
                if ("NetworkError".equals(status) || "GenericError".equals(status)) {
                    message = getString(R.string.wopay_comm_network_not_power_pull);
                }
                showToast(message);
                refreshList();
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                pageIndex--;
            }
        });
        MyApplication.getInstance().addToRequestQueue(client, TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.e(TAG, "onActivityCreated");
        // Runs after onCreateView, so listView and adapter already exist. The date window ends
        // today and starts three months earlier.
        bills = new ArrayList<CX12Bean>();
        pageIndex = 1;
        pageSize = 20;
        endDate = DateTool.getCurrentDay();
        startDate = DateTool.convertAddMonth(endDate, -3);
        // When offline, only a toast is shown and nothing loads until the user pulls to refresh.
        if (!AndroidTools.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.wopay_comm_network_not_power_pull));
        } else {
            // Starts the list's pull-refresh, which requests the first page through the onRefresh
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
        // Created before onCreateView and any request, because loadBills reads the user number
        // from it.
        sharedPreferences = new MySharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.wopay_money_bill_listview, null);
        bills = new ArrayList<CX12Bean>();
        listView = (YListView) rootView.findViewById(R.id.yListView);
        listView.setNoDataTips("暂无交易明细");
        listView.setNoMoreDataTips("3个月之前的交易,请登录epay.example查询");
        listView.setAutoLoadMore(true);
        adapter = new BillAccountAdapter(getActivity());
        adapter.setData(bills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and resetting to page 1 first makes a refresh replace the list instead
                // of appending to it.
                bills.clear();
                pageIndex = 1;
                loadBills();
            }
        });
        listView.setOnLoadListener(new YListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before loading, and the error handler steps it back on
                // failure.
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
        // Cancels any CX12 request tagged with TAG, so no reply reaches a destroyed fragment.
        MyApplication.getInstance().cancelRequests(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only logs. rootView and listView stay referenced until the next onCreateView replaces
        // them.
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

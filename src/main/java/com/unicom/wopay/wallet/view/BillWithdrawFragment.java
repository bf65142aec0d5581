/*
 * Shows a paged list of the logged-in user's transaction records for a window from three months
 * ago up to today, fetched as XML by POST. onCreateView builds the list, adapter and listeners,
 * and onActivityCreated sets the date window and starts the first pull refresh when the device is
 * online. Refresh resets to page 1 and load-more moves to the next page; both call requestBills,
 * whose callbacks append parsed rows to the shared bills list and then call updateList. Requests
 * are queued under TAG, so onDestroy can cancel every one still pending.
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

import com.android.volley.Request.Method;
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
import com.unicom.wopay.wallet.model.adapter.BillAdapter;
import com.unicom.wopay.wallet.model.bean.CX12Bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BillWithdrawFragment extends Fragment {
    private static final String TAG = BillWithdrawFragment.class.getSimpleName();
    View rootView;
    YListView listView;
    ArrayList<CX12Bean> bills;
    BillAdapter adapter;
    MySharedPreferences prefs;
    /**
     * Page size and page index are sent as decimal strings; the page index is 1-based and is
     * always reset to 1 by a refresh.
     */
    int pageSize = 20;
    int pageIndex = 1;
    /**
     * Dates are kept with hyphens, which requestBills strips before sending.
     */
    String startDate, endDate;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one from the list position to index bills, so list position 1 maps to the
            // first bill.
            CX12Bean bean = bills.get(position - 1);
            String dealTime = bean.get_201101();
            String serialNumber = bean.get_201111();
            // The selection key is the deal time joined to the serial number, so tapping the
            // selected row again clears the selection and tapping any other row moves it there.
            if (adapter.getSelectedKey().equals(dealTime + serialNumber)) {
                adapter.setSelected("", "");
            } else {
                adapter.setSelected(dealTime, serialNumber);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Runs on every response outcome, including errors, so the list's loading state is always
     * ended; it rebinds the current bills and drops any selection.
     */
    private void updateList() {
        adapter.setData(bills);
        adapter.setSelected("", "");
        adapter.notifyDataSetChanged();
        listView.onComplete();

    }

    private void showToast(String str) {
        MyToastHelper.makeText(getActivity(), str, 4000).
                setAnimation(R.style.toast_anim).show();
    }

    private void requestBills() {
        String url = RequestUrlBuild.getUrl_CXTX(getActivity());
        // The five empty strings leave the request's optional filters blank; only the user number,
        // date range, page size and page index carry values.
        String xml = RequestXmlBuild.getXML_CXTX(
                getActivity(),
                prefs.getUserNumber(),
                startDate.replaceAll("-", ""),
                endDate.replaceAll("-", ""),
                "",
                "",
                "",
                "",
                "",
                pageSize + "",
                pageIndex + ""
        );
        XMLHttpClient client = new XMLHttpClient(getActivity(),
                Method.POST, url, xml, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser response) {
                ResponceXmlBean bean = ResponceXmlAnalyze.analyzeXml(response);

                // An unparseable response still calls updateList, so the refresh or load-more
                // indicator stops.
                if (bean == null) {
                    showToast("系统错误.");
                    updateList();
                } else {
                    // Success means a result code of exactly "0"; for any other code the server's
                    // reason is shown only when it is non-empty.
                    if (TextUtils.isEmpty(bean.getResultcode()) || !bean.getResultcode().equals("0")) {
                        String reason = "";
                        if (!TextUtils.isEmpty(bean.getReason())) {
                            reason = bean.getReason();
                            showToast(reason);
                        }
                        updateList();
                    } else {
                        // A successful reply with no rows leaves bills unchanged and only ends the
                        // loading state.
                        if (bean.getResults() == null || bean.getResults().size() <= 0) {
                            ArrayList<CX12Bean> billss = new ArrayList<CX12Bean>();
                            String reason = "";
                            if (!bean.getResultcode().equals("0") && !TextUtils.isEmpty(bean.getReason())) {
                                reason = bean.getReason();
                            }
                            updateList();
                            return;
                        }

                        // Each result map is keyed by numeric field codes that are copied into
                        // CX12Bean; a missing key leaves that field null. Rows are appended, so
                        // later pages accumulate after earlier ones.
                        for (HashMap<String, String> temp : bean.getResults()) {
                            CX12Bean bill = new CX12Bean();
                            bill.set_201101(temp.get("201101"));
                            bill.set_201102(temp.get("201102"));
                            bill.set_201103(temp.get("201103"));
                            bill.set_201104(temp.get("201104"));
                            bill.set_201105(temp.get("201105"));
                            bill.set_201106(temp.get("201106"));
                            bill.set_201107(temp.get("201107"));
                            bill.set_201108(temp.get("201108"));
                            bill.set_201109(temp.get("201109"));
                            bill.set_201110(temp.get("201110"));
                            bill.set_201111(temp.get("201111"));
                            bill.set_201112(temp.get("201112"));
                            bill.set_201113(temp.get("201113"));
                            bill.set_201114(temp.get("201114"));
                            bill.set_201115(temp.get("201115"));
                            bill.set_201116(temp.get("201116"));
                            bill.set_201117(temp.get("201117"));
                            bill.set_201118(temp.get("201118"));
                            bill.set_201119(temp.get("201119"));
                            bills.add(bill);
                        }

                        updateList();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The simple name of the error class is looked up in the HttpState map, and
                // NetworkError or GenericError is replaced by the no-network message.
                String volleyCode = error.getClass().getSimpleName();
                String errorMsg = HttpState.getHttpStateMap().get(volleyCode);
                if ("NetworkError".equals(volleyCode) || "GenericError".equals(volleyCode)) {
                    errorMsg = getString(R.string.wopay_comm_network_not_power_pull);
                }
                showToast(errorMsg);
                updateList();

                pageIndex--;// 如果失败，则恢复页数
            }
        });
        MyApplication.getInstance().addToRequestQueue(client, TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.e(TAG, "onActivityCreated");

        // A new list replaces the one built in onCreateView, and the adapter receives it on the
        // next updateList.
        bills = new ArrayList<CX12Bean>();

        pageIndex = 1;
        pageSize = 20;
        endDate = DateTool.getCurrentDay();
        // The start date is taken as three months before today, which matches the no-more-data tip
        // set on the list.
        startDate = DateTool.convertAddMonth(endDate, -3);

        // When offline, only a toast is shown and no request is made.
        if (!AndroidTools.isNetworkConnected(getActivity())) {
            showToast(getString(R.string.wopay_comm_network_not_power_pull));
        } else {
            listView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MyLog.e(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.e(TAG, "onCreate");
        // prefs must exist before any request, because requestBills reads the user number from it.
        prefs = new MySharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.e(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.wopay_money_bill_listview, null);

        bills = new ArrayList<CX12Bean>();

        listView = (YListView) rootView.findViewById(R.id.yListView);
        listView.setNoDataTips("暂无交易明细");
        listView.setNoMoreDataTips("3个月之前的交易,请登录wallet.example查询");
        listView.setAutoLoadMore(true);
        adapter = new BillAdapter(getActivity());
        adapter.setData(bills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing bills and going back to page 1 before the request makes the response
                // replace the list instead of adding to it.
                bills.clear();
                pageIndex = 1;
                requestBills();
            }
        });
        listView.setOnLoadListener(new YListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The index is raised before the request, and the error handler lowers it again,
                // so a failed load-more asks for the same page next time.
                pageIndex++;
                requestBills();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.e(TAG, "onDestroy");
        // Cancels every request tagged with TAG, so no pending response is delivered after the
        // fragment is destroyed.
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

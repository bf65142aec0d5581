/*
 * Shows two paged lists in a ViewPager, income records and transaction records, each fetched page
 * by page as XML over Volley POST requests and appended to a list the activity keeps. onCreate
 * reads the starting tab from the intent extra "tag" and checks the matching radio button.
 * initViews then builds both pages, wires pull-to-refresh and load-more to the loaders, and loads
 * the starting tab. The radio group and the page change listener keep tab and page in step:
 * checking a button moves the pager, and selecting a page checks the button and may reload.
 * Tapping a transaction row passes its number through a Handler, which opens a result screen for a
 * matching successful record.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FinanceMammonRecordAdapter;
import com.unicom.wopay.finance.adapter.FinanceTransRecordAdapter;
import com.unicom.wopay.finance.bean.FinanceTransInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.diy.ylistview.YListView;
import com.unicom.wopay.utils.network.ApiUrls;
import com.unicom.wopay.utils.network.ErrorMessages;
import com.unicom.wopay.utils.network.ParseResult;
import com.unicom.wopay.utils.network.RequestBuilder;
import com.unicom.wopay.utils.network.ResponseParser;
import com.unicom.wopay.utils.network.XmlRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FinanceMammonRecordsActivity extends BaseExActivity {

    private static final String TAG = FinanceMammonRecordsActivity.class.getSimpleName();
    private RadioGroup tabGroup;
    /**
     * 余额收益
     */
    RadioButton mammonRadio;
    /**
     * 交易记录
     */
    RadioButton transRadio;
    ViewPager viewPager;
    /**
     * Holds the two inflated pages in order, income at index 0 and transactions at index 1;
     * selectedTab and the pager position use the same index.
     */
    private List<View> pageViews;
    private YListView mammonListView;
    private YListView transListView;
    private FinanceMammonRecordAdapter mammonAdapter;
    private FinanceTransRecordAdapter transAdapter;
    /**
     * Backs the income list and is handed to FinanceMammonRecordAdapter as the same list object;
     * refresh clears it and each successful response appends to it.
     */
    ArrayList<FinanceTransInfo> mammonInfos = new ArrayList<FinanceTransInfo>();
    /**
     * Sent with every request as the page size, alongside the current page counter.
     */
    private int pageSize = 20;
    /**
     * 0:余额收益明细 1:交易记录
     */
    private int selectedTab = 0;
    /**
     * Page counters start at 1, go up on each load-more, reset to 1 on refresh or reselect, and
     * step back by one when a request fails.
     */
    int mammonPage = 1;
    int transPage = 1;
    /**
     * Set from the value under key 201101 in a successful response.
     */
    int mammonTotal = 0;
    int transTotal = 0;
    /**
     * Backs the transaction list and is also searched by TransRecordClickHandler when a row is
     * tapped.
     */
    ArrayList<FinanceTransInfo> transInfos = new ArrayList<FinanceTransInfo>();

    /**
     * Receives what=1 messages from the transaction row click listener; see
     * TransRecordClickHandler.
     */
    Handler handler = new TransRecordClickHandler(this);

    /**
     * Must run after selectedTab is read, since it picks which page to load first and which page
     * to show. Both pages are inflated from the same layout, so each YListView is found under the
     * same id inside its own page view.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.wopay_finance_vPager);
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = this.getLayoutInflater();
        //余额收益明细tab
        View view = inflater.inflate(R.layout.wopay_finance_mammon_record, null);
        mammonListView = (YListView) view.findViewById(R.id.wopay_finance_yListView);
        mammonListView.setNoDataTips("暂无收益明细");
        mammonListView.setNoMoreDataTips("");
        mammonListView.setAutoLoadMore(true);
        mammonAdapter = new FinanceMammonRecordAdapter(FinanceMammonRecordsActivity.this, mammonInfos);
        mammonListView.setAdapter(mammonAdapter);
        mammonListView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and resetting to page 1 first makes the next response rebuild
                // the list from the top instead of appending to old rows.
                mammonInfos.clear();
                mammonPage = 1;
                loadMammonRecords();
            }
        });
        mammonListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request so the loader sends the next page; the error listener
                // lowers it again if the request fails.
                mammonPage++;
                loadMammonRecords();
            }
        });
        pageViews.add(view);
        // The pager's page listener is attached only at the end of initViews, so the first page is
        // loaded here rather than through onPageSelected.
        if (selectedTab == 0) {
            loadMammonRecords();
        }

        //交易记录tab
        view = inflater.inflate(R.layout.wopay_finance_mammon_record, null);
        transListView = (YListView) view.findViewById(R.id.wopay_finance_yListView);
        transListView.setNoDataTips("暂无交易明细");
        transListView.setNoMoreDataTips("");
        transListView.setAutoLoadMore(true);
        transAdapter = new FinanceTransRecordAdapter(this);
        transAdapter.setData(transInfos);
        transListView.setAdapter(transAdapter);
        transListView.setOnRefreshListener(new YListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                transInfos.clear();
                transPage = 1;
                loadTransRecords();
            }
        });
        transListView.setOnLoadListener(new YListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                transPage++;
                loadTransRecords();
            }
        });

        transListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The transaction number is read from the row's transno_tv text rather than from
                // the data list, and is sent as a message instead of being handled here.
                TextView txt = null;
                if (view != null) {
                    txt = (TextView) view.findViewById(R.id.transno_tv);
                }
                if (txt != null) {
                    String transNo = txt.getText().toString();
                    if (transNo != null) {
                        Message message = new Message();
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("transno", transNo);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }
        });

        if (selectedTab == 1) {
            loadTransRecords();
        }
        pageViews.add(view);
        viewPager.setAdapter(new MyPagerAdapter(this, pageViews));
        // setCurrentItem runs before the page change listener is set, so showing tab 1 at start
        // does not call onPageSelected and does not trigger a second load.
        viewPager.setCurrentItem(selectedTab);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    /**
     * Updates the income list and ends its loading state.
     */
    final void refreshMammonView() {
        mammonAdapter.notifyDataSetChanged();
        mammonListView.onComplete();
    }

    /**
     * Counterpart of refreshMammonView for the transaction list; loadTransRecords calls it on each
     * response and error path.
     */
    final void refreshTransView() {
        transAdapter.notifyDataSetChanged();
        transListView.onComplete();
    }

    /**
     * Posts an XML request for page mammonPage with pageSize rows, built from the user info held
     * by UserSession, and queues it under TAG. Results arrive asynchronously in the listeners
     * below, which append to mammonInfos; the method returns at once and does not clear the list
     * itself.
     */
    public void loadMammonRecords() {
        String getUrl = ApiUrls.getMammonIncomeRecordsUrl(this);
        String postXml = RequestBuilder.buildMammonIncomeRecordsRequest(this, UserSession.getUserInfo(), Integer.toString(mammonPage), Integer.toString(pageSize));

        XmlRequest request = new XmlRequest(this, Request.Method.POST, getUrl, postXml, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser parser) {
                ParseResult result = ResponseParser.parse(parser);
                if (result == null) {
                    showToast("系统错误.");
                    refreshMammonView();
                    return;
                }
                // Only code "0" with a non-empty data list adds rows; any other code, or an empty
                // list, just ends the loading state without a toast.
                if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        for (HashMap<String, String> map : result.getData()) {
                            // Each data map is either a summary holding 201101, whose value is
                            // parsed as an int into mammonTotal (a non-numeric value throws
                            // NumberFormatException), or a record holding 301101, whose time and
                            // amount fields fill a new entry; maps with neither key are skipped.
                            if (map.containsKey("201101")) {
                                mammonTotal = Integer.parseInt(map.get("201101"));
                            }
                            else if (map.containsKey("301101")) {
                                FinanceTransInfo fti = new FinanceTransInfo();
                                fti.transTime = map.get("301101");
                                fti.amount = map.get("301102");
                                mammonInfos.add(fti);
                            }
                        }
                        refreshMammonView();
                    }
                    else {
                        if (!result.getCode().equals("0")) {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                result.getMessage();
                            }
                        }
                        refreshMammonView();
                    }
                }
                else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        result.getMessage();
                    }
                    refreshMammonView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error's simple class name is the lookup key into ErrorMessages, so a
                // TimeoutError shows whatever text the map holds for "TimeoutError"; NetworkError
                // and GenericError are replaced by the network string resource.
                String errorCode = error.getClass().getSimpleName();
                String errorMsg = ErrorMessages.getMessages().get(errorCode);
                if ("NetworkError".equals(errorCode) || "GenericError".equals(errorCode)) {
                    errorMsg = getString(R.string.wopay_comm_network_not_power_pull);
                }
                showToast(errorMsg);
                refreshMammonView();
                // Undoes the load-more increment so the same page is requested again next time. If
                // the first page fails, the counter goes from 1 to 0, and the next load-more
                // raises it back to 1.
                mammonPage = mammonPage - 1;
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Same request, parse and error flow as loadMammonRecords, but against the transaction records
     * URL with transPage, filling transInfos and transTotal.
     */
    public void loadTransRecords() {
        String getUrl = ApiUrls.getMammonTransRecordsUrl(this);
        String postXml = RequestBuilder.buildMammonTransRecordsRequest(this, UserSession.getUserInfo(), Integer.toString(transPage), Integer.toString(pageSize));

        XmlRequest request = new XmlRequest(this, Request.Method.POST, getUrl, postXml, new Response.Listener<XmlPullParser>() {
            @Override
            public void onResponse(XmlPullParser parser) {
                ParseResult result = ResponseParser.parse(parser);
                if (result == null) {
                    showToast("系统错误.");
                    refreshTransView();
                    return;
                }
                if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("0")) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        for (HashMap<String, String> map : result.getData()) {
                            if (map.containsKey("201101")) {
                                transTotal = Integer.parseInt(map.get("201101"));
                            }
                            else if (map.containsKey("301101")) {
                                // A record map fills more fields here, from keys 301101 to 301108;
                                // describe takes the same 301105 value as bankInfo, and
                                // countIncomeTime and receiveMoneyTime share 301107.
                                FinanceTransInfo fti = new FinanceTransInfo();
                                fti.transTime = map.get("301101");
                                fti.type = map.get("301102");
                                fti.amount = map.get("301103");
                                fti.status = map.get("301104");
                                fti.bankInfo = map.get("301105");
                                fti.jrnNo = map.get("301106");
                                fti.describe = map.get("301105");
                                fti.countIncomeTime = map.get("301107");
                                fti.receiveMoneyTime = map.get("301107");
                                // 301108 must hold a parseable long; a missing or non-numeric
                                // value makes Long.parseLong throw inside the listener.
                                fti.timeFromServer = Long.parseLong(map.get("301108"));
                                transInfos.add(fti);
                            }

                        }
                        refreshTransView();
                    }
                    else {
                        if (!result.getCode().equals("0")) {
                            if (!TextUtils.isEmpty(result.getMessage())) {
                                result.getMessage();
                            }
                        }
                        refreshTransView();
                    }
                }
                else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        result.getMessage();
                    }
                    refreshTransView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorCode = error.getClass().getSimpleName();
                String errorMsg = ErrorMessages.getMessages().get(errorCode);
                if ("NetworkError".equals(errorCode) || "GenericError".equals(errorCode)) {
                    errorMsg = getString(R.string.wopay_comm_network_not_power_pull);
                }
                showToast(errorMsg);
                refreshTransView();
                // Steps transPage back after a failed request, as in loadMammonRecords.
                transPage = transPage - 1;
            }
        });
        MyApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * Reads the start tab from the "tag" extra, defaulting to 0 for income; any other value checks
     * the transaction button, though initViews loads a list only for exactly 0 or 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_mammon_records);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_finance_little_fund);
        Intent intent = getIntent();
        selectedTab = intent.getIntExtra("tag", 0);

        mammonRadio = (RadioButton) findViewById(R.id.wopay_finance_radio0);
        transRadio = (RadioButton) findViewById(R.id.wopay_finance_radio1);
        //0:余额收益明细tab
        if (selectedTab == 0) {
            // The button is checked before the group listener is attached and before initViews
            // creates viewPager, so this first check does not call setCurrentItem.
            mammonRadio.setChecked(true);
        }
        else {
            transRadio.setChecked(true);
        }

        tabGroup = (RadioGroup) findViewById(R.id.wopay_finance_menu_radioGroup);
        // Tapping a tab only moves the pager; loading is left to
        // MyOnPageChangeListener.onPageSelected, which runs when the page actually changes.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int buttonId) {
                if (buttonId == R.id.wopay_finance_radio0) {
                    viewPager.setCurrentItem(0);//余额收益tab
                }
                else {
                    viewPager.setCurrentItem(1);//交易记录tab
                }
            }

        });
        // Runs last so that selectedTab and both radio buttons are set before the views and
        // loaders use them.
        initViews();
    }

    /**
     * Looks up the tapped transaction number among transInfos and opens a detail screen for it,
     * running on the thread whose Looper was current when the activity field created it.
     */
    static class TransRecordClickHandler extends Handler {
        final FinanceMammonRecordsActivity activity;

        TransRecordClickHandler(FinanceMammonRecordsActivity activity) {
            super();
            this.activity = activity;
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only what == 1 is handled; any other code returns at once.
            switch (message.what) {
            default:
                return;
            case 1:
                String transNo = message.getData().getString("transno");
                int i = this.activity.transInfos.size();
                if (this.activity.transInfos == null)
                    return;
                if (i > 0)
                    for (int j = 0; j < i; j++) {
                        FinanceTransInfo transInfo = this.activity.transInfos.get(j);
                        // An entry matches when its transTime equals the tapped text and its
                        // status is "S"; every matching entry starts an activity, since the loop
                        // keeps going after startActivity.
                        if ((!transInfo.getTransTime().equals(transNo)) || (!transInfo.getStatus().equals("S")))
                            continue;
                        String transType = transInfo.getType();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("financeTransInfo", transInfo);
                        intent.putExtras(bundle);
                        // Type "01" opens FinanceMammonTransInResultRecordActivity and "02" the
                        // trans-out screen, while any other type is skipped; the record travels as
                        // the Serializable extra "financeTransInfo".
                        if (transType.equals("01")) {
                            intent.setClass(this.activity, FinanceMammonTransInResultRecordActivity.class);
                        }
                        //转出金读成功页面
                        else if (transType.equals("02")) {
                            intent.setClass(this.activity, FinanceMammonTransOutResultRecordActivity.class);
                        }
                        else
                            continue;
                        activity.startActivity(intent);
                    }
                break;
            }
        }
    }

    /**
     * Serves the two prebuilt page views; no views are created here, they are only attached to and
     * removed from the pager.
     */
    public static class MyPagerAdapter extends PagerAdapter {

        final FinanceMammonRecordsActivity activity;
        public List<View> pageViews;

        public MyPagerAdapter(FinanceMammonRecordsActivity activity, List pagesView) {
            this.activity = activity;
            this.pageViews = pagesView;
        }

        /**
         * Removes the same view instance that instantiateItem added, leaving it in pageViews so it
         * can be attached again when the page returns.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.pageViews.get(position));
        }

        public void finishUpdate(View container) {
        }

        public int getCount() {
            return this.pageViews.size();
        }

        /**
         * Adds the page at child index 0 and returns the view itself as the page key, which is why
         * isViewFromObject can compare by identity.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.pageViews.get(position), 0);
            return this.pageViews.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No pager state is saved and restoreState ignores its input, so pages always come from
         * pageViews.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View container) {
        }
    }

    /**
     * Keeps the radio buttons in step with swipes and decides whether switching tabs reloads data.
     */
    public static class MyOnPageChangeListener
            implements ViewPager.OnPageChangeListener {
        final FinanceMammonRecordsActivity activity;

        public MyOnPageChangeListener(FinanceMammonRecordsActivity activity) {
            this.activity = activity;
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Position 0 clears and reloads income from page 1 each time, so every return to that tab
         * refetches it; position 1 loads only while transInfos is empty, so transactions already
         * shown are kept. Checking the radio button here also fires the group listener, which asks
         * the pager for the page it is already on.
         */
        public void onPageSelected(int position) {
            if (position == 0) {
                //如果切换到余额收益明细tab
                this.activity.mammonRadio.setChecked(true);
                this.activity.mammonInfos.clear();
                this.activity.mammonPage = 1;
                this.activity.loadMammonRecords();
            }
            //如果切换到交易记录tab
            else {
                this.activity.transRadio.setChecked(true);
                //交易记录tab之前没有请求过，请求之
                if (this.activity.transInfos.size() == 0) {
                    this.activity.transInfos.clear();
                    this.activity.transPage = 1;
                    this.activity.loadTransRecords();
                }
            }
        }
    }
}

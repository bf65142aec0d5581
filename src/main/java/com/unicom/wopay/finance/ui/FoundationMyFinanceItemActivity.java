/*
 * Shows the user's holdings for one finance category, chosen by the "myFinanceType" intent extra:
 * "0" wallet, "1" regular finance, "2" funds, "3" MinSheng. Each category has its own list field
 * and adapter. onCreate reads the type, builds the views, binds the matching adapter and fires the
 * first load through reloadCurrentTab; the wallet is loaded from onResume instead. Products and
 * MinSheng rows come from a paged JSON request, fund purchase records from a JSON request that
 * returns groups split across two tabs, and wallet and bank-card data from XML requests queued
 * under TAG. The paging fields pageNo and totalPageNo are shared by the pull and last-item
 * listeners and every loader, and adapter callbacks route taps to detail, purchase or redemption
 * screens.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.PurchaseAdapter;
import com.unicom.wopay.finance.adapter.MammonAdapter;
import com.unicom.wopay.finance.adapter.MinShengAdapter;
import com.unicom.wopay.finance.adapter.ProductAdapter;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.finance.bean.FinanceProductInfo;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.bean.FoundationMinShengInfo;
import com.unicom.wopay.finance.bean.FoundationPurchaseInfo;
import com.unicom.wopay.finance.bean.MammonInfo;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.net.HttpState;
import com.unicom.wopay.utils.net.JsonHttpClient;
import com.unicom.wopay.utils.net.JsonResponseInterface;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.utils.net.RequestXmlBuild;
import com.unicom.wopay.utils.net.ResponceXmlAnalyze;
import com.unicom.wopay.utils.net.ResponceXmlBean;
import com.unicom.wopay.utils.net.XMLHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 基金、理财  我的理财
 */

public class FoundationMyFinanceItemActivity extends BaseExActivity implements OnClickListener, PurchaseAdapter.OnItemActionListener,
        MammonAdapter.OnItemActionListener, ProductAdapter.OnItemActionListener, MinShengAdapter.OnItemActionListener {
    /**
     * Serves as both the log tag and the request tag: JSON requests are sent with it and cancelled
     * by it in onDestroy, and XML requests are added to the application queue under it.
     */
    private static final String TAG = FoundationMyFinanceItemActivity.class.getSimpleName();
    /**
     * Page length sent with purchase-record requests and compared against the row count of each
     * product or MinSheng page to detect the last page; loadProducts passes a literal 5, which
     * matches this value.
     */
    private static int pageSize = 5;
    /**
     * Index into purchaseGroups of the fund tab being shown. It starts at 1, so the confirmed
     * group is displayed first, and onClick sets it from the button tags 0 and 1.
     */
    private int selectedTab = 1;
    /**
     * Read once in onCreate and used by the fund and wallet loaders; loadProducts and loadBankCard
     * read the number from prefs directly.
     */
    private String userNo = "";
    private View tabView;
    private Button backButton2;
    private Button moneyBillButton3;
    private PurchaseAdapter purchaseAdapter = null;
    private MammonAdapter mammonAdapter = null;
    private ProductAdapter productAdapter = null;
    private MinShengAdapter minShengAdapter = null;
    private View noDataView;
    /**
     * Replaced in onCreate by the intent extra. If the extra is absent the value is null, and
     * every "x".equals(myFinanceType) test then yields false without throwing, so no adapter is
     * bound and nothing loads.
     */
    private String myFinanceType = "-1";
    /**
     * One inner list per group returned by JJCS10. The group's index in this outer list becomes
     * each record's state type, and selectedTab picks from it.
     */
    private ArrayList<ArrayList<FoundationPurchaseInfo>> purchaseGroups = new ArrayList<ArrayList<FoundationPurchaseInfo>>();
    /**
     * The group currently bound to purchaseAdapter. It is reassigned to an element of
     * purchaseGroups rather than filled, so it aliases that group.
     */
    private ArrayList<FoundationPurchaseInfo> purchaseList = new ArrayList<FoundationPurchaseInfo>();
    private ArrayList<MammonInfo> mammonList = new ArrayList<MammonInfo>();
    private ArrayList<FinanceProductInfo> productList = new ArrayList<FinanceProductInfo>();
    private ArrayList<FoundationMinShengInfo> minShengList = new ArrayList<FoundationMinShengInfo>();
    private PullToRefreshListView listView;
    /**
     * Set when a pull reaches PULL_TO_REFRESH and consumed on RESET, so a reload only follows a
     * real pull and not every reset of the list header.
     */
    private boolean refreshing = false;
    /**
     * Next page to request. Each loader clears its list when this is 1; the product loaders
     * advance it after every successful response, and the fund loader only when groups arrive.
     */
    private int pageNo = 1;
    /**
     * A value of 0 means the last page is not yet known. The parsers set it to the current pageNo
     * when a short page arrives, which later stops the last-item listener.
     */
    private int totalPageNo = 0;// 需要加载几页
    private Button confirmingButton;
    private Button confirmedButton;
    private TextView titleTv;
    /**
     * Tag of the last view passed to click(), carrying the finance type, list position, product
     * code and ftype used to pick a target screen.
     */
    FoundationCommonDataInfo clickedData = new FoundationCommonDataInfo();
    private LinearLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_foundation_myfinance_list);
        super.onCreate(savedInstanceState);
        userNo = prefs.getUserNumber();
        // Must be read before initViews and initListView because both branch on it. initViews must
        // also run before initListView, which may show errorLayout, and before reloadCurrentTab,
        // which toggles tabView.
        myFinanceType = getIntent().getStringExtra("myFinanceType");
        initViews();
        initListView();
        reloadCurrentTab();
    }

    /**
     * Both branches show the group at selectedTab (the field, not tabId) and toggle the empty view
     * in the same way. They differ only in which of the two buttons gets the orange background and
     * white text. If no groups are loaded yet, only the rebinding at the end runs.
     */
    private void selectTab(int tabId) {
        if (tabId == 0) {
            if (purchaseGroups != null && purchaseGroups.size() != 0) {
                purchaseList = purchaseGroups.get(selectedTab);
                if (purchaseList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                confirmingButton.setBackgroundColor(getResources().getColor(R.color.wopay_foundation_lightistorange));
                confirmedButton.setBackgroundColor(getResources().getColor(R.color.white));
                confirmingButton.setTextColor(getResources().getColor(R.color.white));
                confirmedButton.setTextColor(getResources().getColor(R.color._999999));
            }
        } else if (tabId == 1) {
            if (purchaseGroups != null && purchaseGroups.size() != 0) {
                purchaseList = purchaseGroups.get(selectedTab);
                if (purchaseList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                confirmingButton.setBackgroundColor(getResources().getColor(R.color.white));
                confirmedButton.setBackgroundColor(getResources().getColor(R.color.wopay_foundation_lightistorange));
                confirmedButton.setTextColor(getResources().getColor(R.color.white));
                confirmingButton.setTextColor(getResources().getColor(R.color._999999));
            }
        }
        // Runs even when no groups are loaded, rebinding purchaseAdapter to whatever list
        // purchaseList currently holds.
        purchaseAdapter.setData(purchaseList);
        purchaseAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one FinanceProductInfo per returned map to productList, the list productAdapter was
     * built with. It never clears the list; loadProducts does that on page 1.
     */
    private void parseProductList(JSONModel product) {
        List<Map<String, String>> appList = product.getAppList();
        // Last-page detection. For example, with pageSize 5, page 2 returning 3 rows sets
        // totalPageNo to 2. onSuccess then raises pageNo to 3, so the next last-item event sees 3
        // >= 2 and returns.
        if (product.getAppList().size() < pageSize || product.getAppList().size() == 0) {
            totalPageNo = pageNo;
        }
        // Only an empty first page shows the no-data view. An empty later page adds nothing and
        // leaves the list visible.
        if (appList.size() == 0 && pageNo == 1) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < appList.size(); i++) {
                FinanceProductInfo productInfo = new FinanceProductInfo();
                Map<String, String> prod = appList.get(i);
                productInfo.productName = prod.get("productName");
                productInfo.productId = prod.get("productCode");
                String yeild = prod.get("yield");
                productInfo.productYeild = yeild;
                productInfo.productDueTime = prod.get("closeDays");
                productInfo.productTotalAmount = prod.get("collectAmount");
                productInfo.productSaleStatus = prod.get("effFlg");
                productInfo.productEndDate = prod.get("valueEnddate");
                productInfo.productRevenue = prod.get("expectProfit");
                // Several server keys land in differently named fields, e.g. productCode into
                // productId, closeDays into productDueTime and accountBalance into
                // productLeastAmount. openMinShengAssets fills the same fields from MinShengInfo
                // getters for the shared detail screen.
                productInfo.productLeastAmount = prod.get("accountBalance");
                productInfo.accumulatedIncome = prod.get("accumulatedIncome");
                productInfo.productMoreDetail = prod.get("productDescUrl");
                productInfo.productXYWB = prod.get("protocolJson");
                productInfo.message = prod.get("message");
                productInfo.productNoResponsibilityUrl = prod.get("noResponsibilityUrl");
                productInfo.productRiskMark = prod.get("riskAlertUrl");
                productList.add(productInfo);
            }
        }
    }

    /**
     * 加载产品列表
     *
     * @param productType
     */
    private void loadProducts(final String productType) {
        // Both product types call the same JJCSDQ20 endpoint and differ only in the productType
        // parameter. "01" responses are parsed into productList, "02" into minShengList.
        String url = RequestUrlBuild.getUrl_JJCSDQ20(this);
        // Clears both lists on the first page whatever the type, so a refresh starts from empty
        // before rows are appended.
        if (pageNo == 1) {
            productList.clear();
            minShengList.clear();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("productType", productType);
        map.put("userNo", prefs.getUserNumber());
        showLoadingDialog();
        // The trailing pageNo and page size 5 carry the paging. TAG lets onDestroy cancel the
        // request.
        JsonHttpClient.JsonRequest(this, "JJCSDQ20",
                url, TAG, map, new JsonResponseInterface(FoundationMyFinanceItemActivity.this) {
                    @Override
                    public void onError(VolleyError error) {
                        closeLoadingDialog();
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(JSONModel product) {
                        // A non-zero result code only raises a toast. Flow continues, so the
                        // response is still handed to the parser and pageNo still advances.
                        if (!"0".equals(product.getResultCode())) {
                            // A blank result code is reported as a network failure or timeout; any
                            // other code shows the server's reason text.
                            if (product.getResultCode().trim().equals("")) { // 网络异常，timeOut
                                Toast.makeText(FoundationMyFinanceItemActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FoundationMyFinanceItemActivity.this,
                                        product.getReason(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        closeLoadingDialog();
                        if (productType.equals("01")) {
                            parseProductList(product);//理财
                            productAdapter.notifyDataSetChanged();
                        } else if (productType.equals("02")) {//民生
                            parseMinShengList(product);
                            minShengAdapter.notifyDataSetChanged();
                        }
                        // Advances only on success, so after an onError the same page is requested
                        // again by the next refresh or scroll.
                        pageNo++;
                    }
                }, pageNo, 5);
    }

    private void initListView() {
        // Exactly one adapter is created, matching the type. The other adapter fields stay null,
        // so code touching another type's adapter must not run for this type.
        listView = (PullToRefreshListView) findViewById(R.id.wopay_foundation_purchace_prolist);
        if ("0".equals(myFinanceType)) { // 小钱包
            mammonAdapter = new MammonAdapter(FoundationMyFinanceItemActivity.this, mammonList, FoundationMyFinanceItemActivity.this);
            listView.setAdapter(mammonAdapter);
        } else if ("1".equals(myFinanceType)) { // 定期理财
            productAdapter = new ProductAdapter(FoundationMyFinanceItemActivity.this, productList, FoundationMyFinanceItemActivity.this);
            listView.setAdapter(productAdapter);
        } else if ("2".equals(myFinanceType)) { // 基金
            purchaseAdapter = new PurchaseAdapter(FoundationMyFinanceItemActivity.this, purchaseList, FoundationMyFinanceItemActivity.this);
            listView.setAdapter(purchaseAdapter);
        } else if ("3".equals(myFinanceType)) { // 民生
            minShengAdapter = new MinShengAdapter(FoundationMyFinanceItemActivity.this, minShengList, FoundationMyFinanceItemActivity.this);
            listView.setAdapter(minShengAdapter);
        }
        // Only pulling from the top is enabled. Further pages load through the last-item listener
        // instead of a bottom pull.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnPullEventListener(new OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
                // RESET arrives when the header returns to rest. Reloading here only when
                // refreshing is set means the data reloads once the pull has been released.
                if (state == State.RESET) {
                    // Debounces via ContinuationClickUtils. If a reset falls inside the debounce
                    // window it is ignored entirely and refreshing stays true until a later reset.
                    if (!ContinuationClickUtils.isFastDoubleClick()) {
                        MyLog.e(TAG, "onPullEvent state RESET");
                        if (refreshing) {
                            // Restarting at page 1 makes the loader clear its list. Clearing
                            // totalPageNo re-enables infinite scroll after an earlier short page.
                            pageNo = 1;
                            totalPageNo = 0;
                            if ("0".equals(myFinanceType)) {
                                tabView.setVisibility(View.GONE);
                                loadMammonData();
                            } else if ("1".equals(myFinanceType)) {
                                tabView.setVisibility(View.GONE);
                                loadProducts("01");
                            } else if ("2".equals(myFinanceType)) {
                                tabView.setVisibility(View.VISIBLE);
                                loadPurchaseRecords();
                            } else if ("3".equals(myFinanceType)) {
                                tabView.setVisibility(View.GONE);
                                loadProducts("02");
                            }
                        }
                        refreshing = false;
                    }
                } else if (state == State.PULL_TO_REFRESH) {
                    MyLog.e(TAG, "onPullEvent state PULL_TO_REFRESH");
                    refreshing = true;
                } else if (state == State.OVERSCROLLING) {
                    MyLog.e(TAG, "onPullEvent state OVERSCROLLING");
                }
            }
        });

        // Infinite scroll: when the last row becomes visible, the next page is requested for the
        // current type.
        listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                MyLog.e(TAG, "pageNo=" + Integer.toString(pageNo) + ";totalPageNo=" + Integer.toString(totalPageNo));
                if (!ContinuationClickUtils.isFastDoubleClick()) {
                    // A totalPageNo of 0 means the end is unknown, so loading continues. Otherwise
                    // it stops once pageNo has passed the last short page.
                    if (totalPageNo != 0 && pageNo >= totalPageNo) {
                        return;
                    }
                    if ("0".equals(myFinanceType)) {
                        tabView.setVisibility(View.GONE);
                        loadMammonData();
                    } else if ("1".equals(myFinanceType)) {
                        tabView.setVisibility(View.GONE);
                        loadProducts("01");
                    } else if ("2".equals(myFinanceType)) {
                        tabView.setVisibility(View.VISIBLE);
                        loadPurchaseRecords();
                    } else if ("3".equals(myFinanceType)) {
                        tabView.setVisibility(View.GONE);
                        loadProducts("02");
                    }
                }
            }

        });
        //如果没有网络显示错误界面
        if (!AndroidTools.isNetworkConnected(this)) {
            // Shows the retry layout at start when offline. Tapping it hides the layout and calls
            // reloadCurrentTab through onClick.
            errorLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 我的购买记录
     */
    private void loadPurchaseRecords() {
        // Fetches the user's fund purchase records as a list of groups; on page 1 both the current
        // list and all groups are cleared first.
        showLoadingDialog();
        if (pageNo == 1) {
            purchaseList.clear();
            purchaseGroups.clear();
        }
        String Url_JJCS10 = RequestUrlBuild.getUrl_JJCS10(this);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userNo", userNo);
        // Only userNo goes in the body map; paging travels as the trailing pageNo and pageSize
        // arguments.
        JsonHttpClient.JsonRequest(FoundationMyFinanceItemActivity.this, "JJCS10",
                Url_JJCS10, TAG, map,
                new JsonResponseInterface(FoundationMyFinanceItemActivity.this) {
                    @Override
                    public void onError(VolleyError error) {
                        closeLoadingDialog();
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(JSONModel obj) {
                        closeLoadingDialog();
                        // Any result code other than "0" shows the reason and leaves the lists and
                        // pageNo untouched.
                        if (!"0".equals(obj.getResultCode())) {
                            Toast.makeText(FoundationMyFinanceItemActivity.this, obj.getReason(), Toast.LENGTH_SHORT).show();
                        } else {
                            // getAppListList returns an outer list of groups, each an untyped list
                            // of row maps.
                            int count = obj.getAppListList().size();
                            if (count != 0) {
                                for (int i = 0; i < count; i++) {
                                    ArrayList<FoundationPurchaseInfo> purchaseInfos = new ArrayList<FoundationPurchaseInfo>();
                                    List data = (List) obj.getAppListList().get(i);
                                    int countItem = data.size();
                                    for (int j = 0; j < countItem; j++) {
                                        // Gson deserializes untyped JSON objects as LinkedTreeMap,
                                        // hence the cast of each row to a string map.
                                        LinkedTreeMap<String, String> item = (LinkedTreeMap<String, String>) ((List) obj.getAppListList().get(i)).get(j);
                                        FoundationPurchaseInfo foundationPurchaseInfo = new FoundationPurchaseInfo();
                                        foundationPurchaseInfo.setProductCode(item.get("productCode"));
                                        foundationPurchaseInfo.setProName(item.get("shortName")); // 简称
                                        // The group index becomes the record's state: with the tab
                                        // tags set in initViews, group 0 backs the confirming tab
                                        // and group 1 the confirmed tab.
                                        foundationPurchaseInfo.setProStateType(i); // 申购成功与待确认的状态
                                        foundationPurchaseInfo.setfType(item.get("ftype")); // 理财型-货币型
                                        foundationPurchaseInfo.setMoney(item.get("applyamt")); // 申购金额
                                        foundationPurchaseInfo.setRzdf(item.get("rzdf")); // 日涨跌幅
                                        foundationPurchaseInfo.setLastProfit(item.get("lastProfit")); // 昨日收益
                                        foundationPurchaseInfo.setTotalProfit(item.get("totalProfit")); // 累计收益
                                        foundationPurchaseInfo.setApplyvol(item.get("applyvol")); // 申购份额
                                        foundationPurchaseInfo.setTotalvol(item.get("totalvol")); // 持有份额
                                        foundationPurchaseInfo.setAvavol(item.get("avavol")); // 可用份额
                                        foundationPurchaseInfo.setApplyvol(item.get("applyvol"));
                                        foundationPurchaseInfo.setBusinType(item.get("businType")); // 业务品种
                                        foundationPurchaseInfo.setSyi(item.get("syi")); // 万份收益
                                        foundationPurchaseInfo.setDwjz(item.get("dwjz")); // 单位净值
                                        foundationPurchaseInfo.setTotalAmt(item.get("totalAmt")); // 持有金额
                                        foundationPurchaseInfo.setApplyTime(item.get("applyTime")); // 申购时间
                                        purchaseInfos.add(foundationPurchaseInfo);
                                    }
                                    purchaseGroups.add(purchaseInfos);
                                }
                                // Picks the group for the tab already selected, so a reload keeps
                                // the user on the same tab.
                                purchaseList = purchaseGroups.get(selectedTab);
                                if (purchaseList.size() == 0) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                purchaseAdapter.setData(purchaseList);
                                purchaseAdapter.notifyDataSetChanged();
                                // Advances only when at least one group arrived; an empty response
                                // leaves pageNo unchanged.
                                pageNo++;
                            }
                        }
                    }
                }, pageNo, pageSize);
    }

    @Override
    public void click(View v) {
        clickedData = (FoundationCommonDataInfo) v.getTag();
        // Buy: funds open the fund detail by product code, and regular finance opens the product
        // detail using the row position into productList. A wallet tap does nothing here.
        if (v.getId() == R.id.wopay_foundation_purchase_purchaseBtn) { // 购买
            if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.FOUNDATION)) {
                openActivityWithCode(FundProductDetailActivity.class, clickedData.getProductCode());
            } else if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.MAMMON)) {
                //小钱包

            } else if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.REGULAR_FINANCE)) {
                Intent intent = new Intent(FoundationMyFinanceItemActivity.this, FinanceProductDetailActivity.class);
                intent.putExtra("productCode", productList.get(clickedData.getDataPosition()).productId);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.wopay_foundation_purchase_redemptionBtn) { // 赎回
            if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.FOUNDATION)) {
                clickedData = (FoundationCommonDataInfo) v.getTag();
                Bundle bundle = new Bundle();
                // 这里判断是理财型还是货币型需要跳转到不同的页面
                bundle.putSerializable("product", clickedData);
                // The fund type text decides the redemption screen: "理财型" opens
                // FoundationFinanceTypeActivity, any other value opens
                // FoundationCollectMoneyActivity. Both receive the clicked info as "product".
                if (clickedData.getFtype().equals("理财型")) {
                    openActivityWithBundle(FoundationFinanceTypeActivity.class, bundle);
                } else {
                    openActivityWithBundle(FoundationCollectMoneyActivity.class, bundle);
                }
            } else if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.MAMMON)) {
                // Wallet redemption reads totalAssets of the first mammonList entry. A value of
                // zero or less shows a centred toast; a positive value looks up the bank card,
                // which then opens the redeem screen.
                if (Double.valueOf(Double.parseDouble(mammonList.get(0).totalAssets
                )) <= 0) {
                    Toast toast = Toast.makeText(FoundationMyFinanceItemActivity.this,
                            "你还未购买该产品，无法赎回",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 10);
                    toast.show();
                } else {
                    loadBankCard();
                }
            }
        } else if (v.getId() == R.id.wopay_foundation_purchace_protitle) { // 点击后进入详情
            if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.FOUNDATION)) {

                openActivityWithCode(FundProductDetailActivity.class, clickedData
                        .getProductCode()
                );
            } else if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.MAMMON)) {
                //小钱包

            } else if (clickedData.getMyFinanceType().equals(FoundationCommonDataInfo.REGULAR_FINANCE)) {
                Intent intent = new Intent(FoundationMyFinanceItemActivity.this, FinanceAssetsDetailActivity.class);
                intent.putExtra("assets", productList.get(clickedData.getDataPosition()));
                startActivity(intent);
            }
        }
    }

    /**
     * 携带Bundle打开页面
     *
     * @param cls
     * @param bundle
     */
    public void openActivityWithBundle(Class<?> cls, Bundle bundle) {
        // A null bundle is allowed and simply starts the screen without extras.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(FoundationMyFinanceItemActivity.this, cls);
        startActivity(intent);
    }

    /**
     * 携带产品代码打开页面
     *
     * @param cls
     * @param productCode
     */
    public void openActivityWithCode(Class<?> cls, String productCode) {
        // Passes the code under "productCode", the key the fund detail screen is opened with
        // everywhere in this class.
        Intent intent = new Intent();
        intent.putExtra("productCode", productCode);
        intent.setClass(FoundationMyFinanceItemActivity.this, cls);
        startActivity(intent);
    }

    /**
     * 刷新当前列表数据
     */
    public void reloadCurrentTab() {
        // Resets pageNo to 1 so the loader clears its list, but leaves totalPageNo as it is. There
        // is no wallet branch because the wallet loads from onResume.
        pageNo = 1;
        if ("1".equals(myFinanceType)) {
            tabView.setVisibility(View.GONE);
            loadProducts("01");
        } else if ("2".equals(myFinanceType)) {
            tabView.setVisibility(View.VISIBLE);
            loadPurchaseRecords();
        } else if ("3".equals(myFinanceType)) {
            tabView.setVisibility(View.GONE);
            loadProducts("02");
        }
    }

    /**
     * 解析民生信息
     *
     * @param product
     */
    public void parseMinShengList(JSONModel product) {
        // Mirrors parseProductList for MinSheng rows: same last-page rule, same empty-first-page
        // handling, and it appends to minShengList, which minShengAdapter holds.
        List<Map<String, String>> appList = product.getAppList();
        // Same rule as for products: a page shorter than pageSize, e.g. 2 rows with pageSize 5 on
        // page 1, sets totalPageNo to 1.
        if (product.getAppList().size() < pageSize || product.getAppList().size() == 0) {
            totalPageNo = pageNo;
        }
        if (appList.size() == 0 && pageNo == 1) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < appList.size(); i++) {
                FoundationMinShengInfo minShengInfo = new FoundationMinShengInfo();
                Map<String, String> prod = appList.get(i);
                minShengInfo.setProductName(prod.get("productName"));
                minShengInfo.setProductCode(prod.get("productCode"));
                minShengInfo.setAccountBalance(prod.get("accountBalance"));
                minShengInfo.setAccountVol(prod.get("accountVol"));
                minShengInfo.setYield(prod.get("yield"));
                minShengInfo.setValueDate(prod.get("valueDate"));
                minShengInfo.setValueEnddate(prod.get("valueEnddate"));
                minShengInfo.setEffFlg(prod.get("effFlg"));
                // fpl is kept separately from expectProfit; openMinShengAssets later passes it on
                // as productRevenue.
                minShengInfo.setFpl(prod.get("fpl"));
                minShengInfo.setMessage(prod.get("message"));
                minShengInfo.setMoreDetail(prod.get("productDescUrl"));
                minShengInfo.setXywb(prod.get("protocolJson"));
                minShengInfo.setExpectProfit(prod.get("expectProfit"));
                minShengInfo.setAccumulatedIncome(prod.get("accumulatedIncome"));
                minShengInfo.setProductNoResponsibilityUrl(prod.get("noResponsibilityUrl"));
                minShengInfo.setProductRiskMark(prod.get("riskAlertUrl"));
                minShengList.add(minShengInfo);
                MyLog.i(TAG, minShengInfo.toString());
            }
            System.out.println(minShengList);
        }
    }

    /**
     * 进入民生详情页面
     */
    @Override
    public void openMinShengDetail(FoundationMinShengInfo minShengInfo) {
        // Started with request code 3 so that onActivityResult reloads the MinSheng list when the
        // detail screen closes.
        String productCode = minShengInfo.getProductCode();
        String proName = minShengInfo.getProductName();
        Intent intent = new Intent(FoundationMyFinanceItemActivity.this, FinanceMinShengDetailActivity.class);
        // This screen reads the code under "productNo", unlike the "productCode" key used for the
        // other detail screens.
        intent.putExtra("productNo", productCode);//传递productCode
        intent.putExtra("proName", proName);
        this.startActivityForResult(intent, 3);
    }

    /**
     * DES:获取用户银行卡
     */
    private void loadBankCard() {
        // Fetches the user's main bank card over the XML CXB09 request. It sends the fund code
        // that loadMammonData saved in prefs, so wallet data must have loaded first.
        showLoadingDialog();
        String url = RequestUrlBuild.GetURL_CXB09(this);
        String string = RequestXmlBuild.GetXML_CXB09(this, prefs.getUserNumber(), prefs.getCurrFundCode());
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, string,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        XmlPullParser response1 = (XmlPullParser) response;
                        handleResponse(response1);
                    }

                    public void handleResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        // A null parse result is treated as a busy server. Only the result code
                        // "0" counts as success, and then only the first result row is used.
                        ResponceXmlBean analyzeXml = ResponceXmlAnalyze.analyzeXml(response);
                        if (analyzeXml == null) {
                            showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                        } else if (!TextUtils.isEmpty(analyzeXml.getResultcode()) && analyzeXml.getResultcode().equals("0")) {
                            if (analyzeXml.getResults() != null && analyzeXml.getResults().size() > 0) {
                                HashMap<String, String> mymap = analyzeXml.getResults().get(0);
                                FinanceBankInfo bankInfo = new FinanceBankInfo();
                                // 银行卡类型
                                bankInfo.cardType = mymap.get("201101");
                                //银行ID
                                bankInfo.bankId = mymap.get("201102");
                                // 后四位银行卡号
                                bankInfo.lastBankNo = mymap.get("201103");
                                // Logo地址
                                bankInfo.bankLogo = mymap.get("201104");
                                // 协议Id
                                bankInfo.protocolId = mymap.get("201106");
                                // 限制金额
                                bankInfo.limitedAmount = mymap.get("201107");
                                // 电话号码
                                bankInfo.phoneNum = mymap.get("201108");
                                // 银行名称
                                bankInfo.bankName = mymap.get("201109");
                                Intent intent = new Intent(FoundationMyFinanceItemActivity.this, FinanceMammonRedeemActivity.class);
                                // Passes the first wallet entry's formatted totalAssets as the
                                // redeemable amount, along with the parsed card.
                                intent.putExtra("amount", mammonList.get(0).totalAssets);
                                intent.putExtra("bank", bankInfo);
                                startActivity(intent);
                            } else {
                                showToast("没有添加主卡");
                            }
                        } else {
                            // Falls back to the generic busy message when the server sends no
                            // reason.
                            String reasonStr = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            if (!TextUtils.isEmpty(analyzeXml.getReason())) {
                                reasonStr = analyzeXml.getReason();
                            }
                            showToast(reasonStr);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        closeLoadingDialog();
                        // The Volley error's simple class name is the lookup key, e.g. a
                        // TimeoutError is looked up as "TimeoutError". A name missing from the map
                        // yields a null message.
                        String respState = arg0.getClass().getSimpleName();
                        String errorMessage = HttpState.getHttpStateMap().get(respState);
                        MyLog.e(TAG, "state:" + respState + "===errorMsg:" + errorMessage);
                        showToast(errorMessage);
                    }
                });
        // Queued on the application-wide Volley queue rather than through JsonHttpClient.
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
    }

    /**
     * Loads wallet summary data over XML CXB01. It never advances pageNo, so for the wallet pageNo
     * stays 1 and every load, including the one in onResume, replaces mammonList.
     */
    private void loadMammonData() {
        showLoadingDialog();
        if (pageNo == 1) {
            mammonList.clear();
        }
        String url = RequestUrlBuild.GetUrl_CXB01(this);
        String string = RequestXmlBuild.GetXML_CXB01(this, userNo);
        XMLHttpClient xmlHttpClient = new XMLHttpClient(this, Request.Method.POST, url, string,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        XmlPullParser response1 = (XmlPullParser) response;
                        handleResponse(response1);
                    }

                    public void handleResponse(XmlPullParser response) {
                        closeLoadingDialog();
                        ResponceXmlBean analyzeXml = ResponceXmlAnalyze.analyzeXml(response);
                        if (analyzeXml == null) {
                            showToast(getResources().getString(R.string.wopay_finance_server_is_too_busy));
                            closeLoadingDialog();
                        } else if (!TextUtils.isEmpty(analyzeXml.getResultcode()) && analyzeXml.getResultcode().equals("0")) {
                            if (analyzeXml.getResults() != null && analyzeXml.getResults().size() > 0) {
                                int size = analyzeXml.getResults().size();
                                MammonInfo mammonInfo = new MammonInfo();
                                for (int i = 0; i < size; i++) {
                                    HashMap<String, String> mymap = analyzeXml.getResults().get(i);
                                    //昨日收益
                                    String incomeStr = mymap.get("201101");
                                    // Income, amounts and yield each go through their own
                                    // AmountFormatter method, so fields such as totalAssets hold
                                    // formatted strings and not raw server values.
                                    mammonInfo.yesterdayRevenue = AmountFormatter.formatIncome(incomeStr);
                                    // 总资产
                                    mammonInfo.totalAssets = AmountFormatter.formatAmount(mymap.get("201102"));
                                    // 累计收益
                                    mammonInfo.totalRevenue = AmountFormatter.formatAmount(mymap.get("201103"));
                                    // 七日年化
                                    mammonInfo.sevendayYeild = AmountFormatter.formatYield(mymap.get("201104"));
                                    // 收益业务品种
                                    mammonInfo.currProductCode = mymap.get("201105");
                                    // 每万份收益
                                    mammonInfo.perMillionRevenue = AmountFormatter.formatAmount(mymap.get("201106"));
                                    // 每月收益
                                    mammonInfo.perMonthRevenue = AmountFormatter.formatAmount(mymap.get("201107"));
                                    // 是否有产品信息
                                    mammonInfo.productItems = mymap.get("201108");
                                    // 开通状态
                                    mammonInfo.isOpen = mymap.get("201109");
                                    // A fixed display name for the wallet product, since no name
                                    // comes from the server here.
                                    mammonInfo.productName = "小财神";
                                    // Saved for loadBankCard, which sends this code with its CXB09
                                    // request.
                                    prefs.setCurrFundCode(mammonInfo.currProductCode);
                                    mammonList.add(mammonInfo);
                                }
                            }
                            // Rebinds and refreshes even when no result rows came back, so the
                            // adapter always shows the current list.
                            mammonAdapter.setData(mammonList);
                            mammonAdapter.notifyDataSetChanged();
                        } else {
                            // Non-success codes show the server's reason, or the busy message if
                            // none is given, and leave mammonList as cleared.
                            String reasonStr = getResources().getString(R.string.wopay_finance_server_is_too_busy);
                            closeLoadingDialog();
                            if (!TextUtils.isEmpty(analyzeXml.getReason())) {
                                reasonStr = analyzeXml.getReason();
                            }
                            showToast(reasonStr);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        closeLoadingDialog();
                        String respState = arg0.getClass().getSimpleName();
                        String errorMessage = HttpState.getHttpStateMap().get(respState);
                        MyLog.e(TAG, "state:" + respState + "===errorMsg:" + errorMessage);
                        showToast(errorMessage);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(xmlHttpClient, TAG);
    }

    /**
     * 初始化页面
     */
    public void initViews() {
        Resources res = getResources();
        // The header's back and trade-record buttons route to this activity's onClick; the title
        // text depends on myFinanceType.
        View titltBar = findViewById(R.id.wopay_myfinance_enter_titltBar);
        backButton2 = (Button) titltBar.findViewById(R.id.wopay_header_backBtn);
        moneyBillButton3 = (Button) titltBar.findViewById(R.id.wopay_header_moneyBillBtn);
        titleTv = (TextView) titltBar.findViewById(R.id.wopay_header_titleTv);
        noDataView = findViewById(R.id.wopay_foundation_no_data_iv);
        moneyBillButton3.setText(res.getString(R.string.wopay_foundation_purchase_dealDetailInfo));
        if ("0".equals(myFinanceType)) {// 小钱包
            titleTv.setText(res.getString(R.string.wopay_foundation_info_mammon));
        } else if ("1".equals(myFinanceType)) {// 定期理财
            titleTv.setText(res.getString(R.string.wopay_foundation_purchase_regularFinance));
        } else if ("2".equals(myFinanceType)) {// 基金
            titleTv.setText(res.getString(R.string.wopay_myfinance_foundation));
        } else if ("3".equals(myFinanceType)) {// 民生
            titleTv.setText(res.getString(R.string.wopay_myfinance_minfoundation));
        }
        moneyBillButton3.setVisibility(View.VISIBLE);
        backButton2.setOnClickListener(this);
        moneyBillButton3.setOnClickListener(this);
        // The confirming/confirmed tab bar. It is only made visible for funds, and every load path
        // sets its visibility for the type.
        tabView = findViewById(R.id.wopay_myFinance_foundation_tab);// 购买记录
        confirmingButton = (Button) findViewById(R.id.wopay_myFinance_foundation_confirming);
        confirmedButton = (Button) findViewById(R.id.wopay_myFinance_foundation_confirmed);
        // These integer tags become selectedTab and the purchaseGroups index when a tab is tapped.
        confirmingButton.setTag(0);
        confirmedButton.setTag(1);
        confirmingButton.setOnClickListener(this);
        confirmedButton.setOnClickListener(this);
        errorLayout = (LinearLayout) findViewById(R.id.wopay_myFinance_error);
        // Tapping the error layout hides it and retries the current type's load through onClick.
        errorLayout.setOnClickListener(this);
    }

    /**
     * 进入民生资产详情页面
     */
    @Override
    public void onMinShengRedeem(FoundationMinShengInfo minShengInfo) {
        // MinShengAdapter's redeem action opens the shared assets screen rather than a separate
        // redemption screen.
        openMinShengAssets(minShengInfo);
    }

    /**
     * 进入民生资产详情页面
     *
     * @param minShengInfo
     */
    public void openMinShengAssets(FoundationMinShengInfo minShengInfo) {
        // Converts the MinSheng row into a FinanceProductInfo so that FinanceAssetsDetailActivity,
        // also used for regular products, can show it. The "type" extra marks it as MinSheng.
        FinanceProductInfo assets = new FinanceProductInfo();
        assets.productLeastAmount = minShengInfo.getAccountBalance();
        assets.productName = minShengInfo.getProductName();
        assets.productSaleStatus = minShengInfo.getEffFlg();
        assets.accumulatedIncome = minShengInfo.getAccumulatedIncome();
        // Here productRevenue comes from fpl, while parseProductList fills the same field from
        // expectProfit.
        assets.productRevenue = minShengInfo.getFpl();
        assets.productYeild = minShengInfo.getYield();
        assets.productMoreDetail = minShengInfo.getMoreDetail();
        assets.productXYWB = minShengInfo.getXywb();
        assets.productId = minShengInfo.getProductCode();
        assets.productEndDate = minShengInfo.getValueEnddate();
        assets.productNoResponsibilityUrl = minShengInfo.getProductNoResponsibilityUrl();
        assets.productRiskMark = minShengInfo.getProductRiskMark();
        Intent intent = new Intent(FoundationMyFinanceItemActivity.this, FinanceAssetsDetailActivity.class);
        intent.putExtra("assets", assets);
        intent.putExtra("type", "minsheng");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult....requestCode=" + requestCode + "\n resultCode=" + resultCode);
        // Request code 3 comes from openMinShengDetail. The MinSheng list reloads from page 1
        // whatever the result code, with infinite scroll re-enabled.
        if (requestCode == 3) { // 从民生详情页面返回
            pageNo = 1;
            totalPageNo = 0;
            tabView.setVisibility(View.GONE);
            loadProducts("02");
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.wopay_header_moneyBillBtn) {// 交易记录
            // The trade-record screen receives a new FoundationCommonDataInfo that carries only
            // the finance type.
            String myFinanceType = FoundationMyFinanceItemActivity.this.myFinanceType;
            FoundationCommonDataInfo product = new FoundationCommonDataInfo();
            product.setMyFinanceType(myFinanceType);
            Bundle dealBundle = new Bundle();
            dealBundle.putSerializable("product", product);
            openActivityWithBundle(FoundationMyFinanceDealDetailActivity.class, dealBundle);
        } else if (v.getId() == R.id.wopay_header_backBtn) {// 返回
            finish();
        } else if (v.getId() == R.id.wopay_myFinance_foundation_confirming) {// 购买确认中
            if (!v.getTag().toString().equals("")) {
                // selectedTab must be set before selectTab, which reads the field and not its
                // argument to pick the group.
                selectedTab = Integer.parseInt(v.getTag().toString());
                selectTab(Integer.parseInt(v.getTag().toString()));
            }
        } else if (v.getId() == R.id.wopay_myFinance_foundation_confirmed) {// 购买成功
            if (!v.getTag().toString().equals("")) {
                selectedTab = Integer.parseInt(v.getTag().toString());
                selectTab(Integer.parseInt(v.getTag().toString()));
            }
        } else if (v.getId() == R.id.wopay_myFinance_error) {
            errorLayout.setVisibility(View.GONE);
            reloadCurrentTab();
        }
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
        // Closes any open dialog and cancels JSON requests tagged TAG before the activity goes
        // away.
        closeLoadingDialog();
        JsonHttpClient.cancelRequest(TAG);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPause, onStart and onStop only log and defer to the base class.
        MyLog.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MyLog.e(TAG, "onResume");
        // The wallet reloads on every resume, including the first after onCreate and the return
        // from the redeem screen, so its totals stay current.
        if ("0".equals(myFinanceType)) {// 小钱包
            tabView.setVisibility(View.GONE);
            loadMammonData();
        }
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

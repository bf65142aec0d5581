/*
 * Loads the signed-in user's bound bank cards from the pay-front service ("bank.queryBindCard")
 * and shows them in a ListView inside a pull-to-refresh layout, with an empty-state image when
 * there are none. A load starts from onCreate, from a swipe (onRefresh) or from
 * CardRefreshReceiver; each path goes through queryBankCards, whose response handler toggles the
 * empty state and passes the rows to showCardList to build the adapter. Tapping a real card row
 * stores it in selectedCard and opens a bottom popup built by showPopupMenu; its options read
 * selectedCard to open OffQueryPayActivity, RemoveBankCardActivity, or to run
 * checkQuickpaySupport, which may open OnQueryPayActivity. The refresh receiver is registered in
 * onCreate and unregistered in onDestroy, and OffQueryPayActivity sends its action after quick pay
 * is closed.
 */
package com.unicom.wopay.bankcardmanager.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.adapter.CardListAdapter;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.DialogHelper;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我关联的银行卡列表页面
 */
public class BankCardManagerListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = BankCardManagerListActivity.class.getSimpleName();

    private Button backButton;
    private Button joinButton;
    private ListView cardListView;
    private ImageView noBankImage;
    private LinearLayout bankLinearLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CardRefreshReceiver refreshReceiver;

    /**
     * Raw card rows from the last successful query; replaced on every successful response.
     */
    List<Map<String,String>> cardMaps;
    /**
     * Backing list for CardListAdapter: one empty placeholder entry first, the real cards, then
     * one empty placeholder last. The item click handler relies on this layout to skip the first
     * and last rows.
     */
    ArrayList<BankCardInfo> cardItems = new ArrayList<BankCardInfo>();

    //点击某项银行卡对应后弹出的popwindow,选择解绑或者其他
    private PopupWindow popupWindow;
    //点击项对应的银行卡信息
    private BankCardInfo selectedCard;

    //查询已绑定的银行卡列表
    private void queryBankCards(){
        // The user number from preferences is the only request parameter.
        final String userNo = mPrefs.getUserNumber();
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("userNo", userNo);
        // On success the listener casts the result to JSONModel. onCreate and the receiver show a
        // loading dialog before calling this, but onRefresh does not, so both handlers clear the
        // dialog and the swipe spinner to reset the UI on either path.
        new NetWorkManager(this, "bank.queryBindCard", url, params,
                "json", new DataResponceListener(){

            @Override
            public void onSuccess(Object object) {
                JSONModel jsonModel = (JSONModel) object;
                handleResponse(jsonModel);
            }

            @Override
            public void onFailed(final String message) {
                // A failed request still has to stop whichever indicator started it, so both the
                // dialog and the spinner are cleared here.
                BankCardManagerListActivity.this.closeLoadingDialog();
                BankCardManagerListActivity.this.showToast(message);
                swipeRefreshLayout.setRefreshing(false);
            }


            public void handleResponse(JSONModel jsonModel){
                // Prints only the result code to standard output.
                System.out.println(jsonModel.getResultCode());
                BankCardManagerListActivity.this.closeLoadingDialog();
                swipeRefreshLayout.setRefreshing(false);

                // Result code "0" means success. An empty list hides the card container and shows
                // noBankImage, but showCardList still runs, so the adapter then holds only the two
                // placeholders.
                if("0".equals(jsonModel.getResultCode())){
                    //查询成功
                    cardMaps = jsonModel.getAppList();
                    if (cardMaps.size() == 0){
                        bankLinearLayout.setVisibility(View.GONE);
                        noBankImage.setVisibility(View.VISIBLE);
                    }else{
                        bankLinearLayout.setVisibility(View.VISIBLE);
                        noBankImage.setVisibility(View.GONE);
                    }
                    showCardList(cardMaps);
                }else{
                    //查询返回异常
                    if (jsonModel.getResultCode().trim().equals("")) {
                        // A blank result code is treated as a network problem and gets a generic
                        // retry message; any other code shows the server's reason text.
                        Toast.makeText(BankCardManagerListActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BankCardManagerListActivity.this,
                                jsonModel.getReason(), Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }

        });
    }

    //显示已绑定的银行卡列表
    private void showCardList(List<Map<String, String>> cardMaps){
        // Cleared first so that repeated refreshes replace the list instead of appending to it.
        cardItems.clear();
        // Leading placeholder at position 0. Together with the trailing one, n server rows give
        // n+2 items: for example 3 cards give size 5, with the real cards at positions 1 to 3.
        cardItems.add(new BankCardInfo());
        for (int i = 0; i < cardMaps.size(); i++){
            // Each row's fields are copied by key; the uppercase key "DC" feeds setDc.
            Map<String, String> map = cardMaps.get(i);
            BankCardInfo bankCardInfo = new BankCardInfo();
            bankCardInfo.setCardNo(map.get("cardNo"));
            bankCardInfo.setCreateTime(map.get("createTime"));
            bankCardInfo.setBankTypeCode(map.get("bankTypeCode"));
            bankCardInfo.setBankTypeName(map.get("bankTypeName"));
            bankCardInfo.setQuickpayEnc(map.get("quickpayEnc"));
            bankCardInfo.setMobileNo(map.get("mobileNo"));
            bankCardInfo.setBcmcCardSn(map.get("bcmcCardSn"));
            bankCardInfo.setDc(map.get("DC"));
            cardItems.add(bankCardInfo);
        }
        cardItems.add(new BankCardInfo());

        // A new adapter is built on every load instead of updating the old one.
        CardListAdapter adapter = new CardListAdapter(this, cardItems);
        cardListView.setAdapter(adapter);
        // Stops the pull-to-refresh spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    //显示解绑银行卡和关闭快捷支付的pop菜单
    private void showPopupMenu(){
        // The popup is rebuilt on every tap from the current selectedCard. The caller must set
        // selectedCard before calling this and must call showAtLocation afterwards.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.wopay_bankcard_manager_pop, null);

        // Full-screen and focusable. The background drawable is set because PopupWindow on many
        // Android versions only reacts to outside touches and the back key when it has one.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Touches outside the window dismiss it and are consumed; all other touches return false
        // and reach the popup content.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        //开启或关闭快捷支付
        TextView queryPay = (TextView) layout.findViewById(R.id.wopay_bankcard_querypay);
        //解绑银行卡
        TextView removeCard = (TextView) layout.findViewById(R.id.remove_bankcard);
        //取消（弹窗）
        TextView cancel = (TextView) layout.findViewById(R.id.woapy_bankcardmanager_cancel);

        //popWindow中显示解绑银行卡的卡号尾部
        String removeBankCardItemText = "删除尾号（" +selectedCard.getCardNo().substring(selectedCard.getCardNo().length() - 4,
                selectedCard.getCardNo().length()) + "）";
        // The label ends with the last four characters of the card number; for a 16-character
        // number this is substring(12, 16).
        removeCard.setText(removeBankCardItemText);

        //修改是否开启快捷支付的文字
        if (TextUtils.isEmpty(selectedCard.getQuickpayEnc())) {
            // TextUtils.isEmpty treats null and "" alike. An empty quickpayEnc means quick pay is
            // not open, so the label offers to turn it on; otherwise it offers to turn it off.
            queryPay.setText(getString(R.string.wopay_bankcardmanager_on_querypay));
        } else {
            queryPay.setText(getString(R.string.wopay_bankcardmanager_off_querypay));
        }

        queryPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option first dismisses the popup and drops the reference, so the next row
                // tap builds a fresh popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                //未开通快捷支付时检查能否开通，已开通时跳转关闭快捷支付
                if (TextUtils.isEmpty(selectedCard.getQuickpayEnc())) {
                    checkQuickpaySupport();
                } else {
                    // The card is passed under "BankCardSerializableInfo", the key
                    // OffQueryPayActivity reads in its onCreate.
                    Intent intent = new Intent(BankCardManagerListActivity.this, OffQueryPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BankCardSerializableInfo", selectedCard);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });

        // Removal opens RemoveBankCardActivity directly, with no server check first.
        removeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                //跳转移除银行卡
                Intent intent = new Intent(BankCardManagerListActivity.this,RemoveBankCardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BankCardSerializableInfo", selectedCard);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });
    }

    //检查是否支持开通快捷支付
    private void checkQuickpaySupport(){
        // Identifies the card by its cardSn, not cardNo, and sends business code "BC". No loading
        // dialog is shown here, but both handlers call closeLoadingDialog.
        String url = RequestUrlBuild.getUrl_PayFront(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("cardSn", selectedCard.getCardSn());
        params.put("businessCode", "BC");
        new NetWorkManager(this, "bank.isQuickpaySupported", url, params,
                "json", new DataResponceListener() {

            @Override
            public void onSuccess(Object object) {
                JSONModel jsonModel = (JSONModel) object;
                handleResponse(jsonModel);
            }

            @Override
            public void onFailed(final String message) {
                BankCardManagerListActivity.this.closeLoadingDialog();
                BankCardManagerListActivity.this.showToast(message);
            }

            public void handleResponse(JSONModel jsonModel) {
                System.out.println(jsonModel.toString());
                BankCardManagerListActivity.this.closeLoadingDialog();

                if ("0".equals(jsonModel.getResultCode())) {
                    //查询返回成功
                    Map<String, String> retMap = jsonModel.getAppMap();
                    // A missing or empty appMap on a "0" result is reported as a server error, and
                    // no page opens.
                    if (null == retMap || retMap.size() == 0) {
                        showToast(getString(R.string.wopay_comm_server_request_error));
                        return;
                    }
                    //服务器返回是否支持快捷支付
                    String isSupport = retMap.get("isSupport");
                    String channelCode = retMap.get("channelCode");
                    // channelCode is written onto the selected card before the branch, so it
                    // travels inside the serialized card to OnQueryPayActivity.
                    selectedCard.setChannelCode(channelCode);
                    // Only the exact string "1" counts as supported. A null or any other value
                    // leads to the not-supported dialog.
                    if ("1".equals(isSupport)) {
                        //跳转开通快捷支付页面
                        Intent intent = new Intent(BankCardManagerListActivity.this,OnQueryPayActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BankCardSerializableInfo", selectedCard);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        //不支持快捷支付
                        showNoSupportDialog();
                    }
                } else {
                    //查询返回异常
                    if (jsonModel.getResultCode().trim().equals("")) {
                        Toast.makeText(BankCardManagerListActivity.this,
                                "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BankCardManagerListActivity.this,
                                jsonModel.getReason(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
    }

    //提示该卡不支持开通快捷支付
    private void showNoSupportDialog() {
        // The dialog has a single confirm button that only dismisses it.
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setMessage(getString(R.string.wopay_bankcardmanager_no_allow_querypay));
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void goBack(){
        // The back button and the hardware back key (see onKeyDown) both end here.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Hides the soft keyboard before the double-click check, so the keyboard closes even for a
        // rejected fast tap.
        AndroidTools.keyBoxGone(this, view);
        if(ContinuationClickUtils.isFastDoubleClick()){
            return;
        }
        // Two separate if statements rather than else-if; the ids differ, so at most one branch
        // runs.
        if(view.getId() == R.id.wopay_bankcard_manager_backBtn){
            goBack();
        }
        if(view.getId()==R.id.wopay_bankcard_manager_joinBtn){
            // The add-card flow is started with this class name stored in MyApplication.addCardCaller.
            MyApplication.addCardCaller = "com.unicom.wopay.bankcardmanager.ui.BankCardManagerListActivity";
            startActivity(new Intent(this, AddBankCard_UserInfoActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wopay_bank_card_manager_list);

        backButton = (Button)findViewById(R.id.wopay_bankcard_manager_backBtn);
        joinButton = (Button)findViewById(R.id.wopay_bankcard_manager_joinBtn);
        cardListView = (ListView)findViewById(R.id.wopay_bankcard_managerlistView);
        noBankImage = (ImageView) findViewById(R.id.image_no_bank);
        bankLinearLayout = (LinearLayout) findViewById(R.id.linear_bank);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.bankcard_swipe);
        // The activity itself receives swipe gestures through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新中的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        backButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        //防止listview中的滚动条与swipe冲突
        cardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当listview滚动到顶端的时候 swipe可用
                if (firstVisibleItem == 0) {
                    // Swipe-to-refresh is enabled only while the first row (the leading
                    // placeholder) is visible, so a downward drag scrolls the list until it
                    // reaches the top.
                    swipeRefreshLayout.setEnabled(true);
                } else {//否则swipe不可用
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击防止连击
                if(ContinuationClickUtils.isFastDoubleClick()){
                    return;
                }
                // The list is empty only before the first successful load.
                if (cardItems.size() == 0){
                    return;
                }
                //过滤掉列表中第一的个和最后一项（背景项）
                if (position != 0 && position != cardItems.size()-1) {
                    //获取点中 的银行卡信息 并弹出解绑银行卡的pop
                    selectedCard = cardItems.get(position);
                    // showPopupMenu assigns popupWindow, so it must run before showAtLocation,
                    // which anchors the popup at the bottom of the swipe layout.
                    showPopupMenu();
                    popupWindow.showAtLocation(swipeRefreshLayout, Gravity.BOTTOM, 0, 0);
                }

            }
        });

        // Without a network the first load is skipped, and the list stays empty until a swipe or a
        // broadcast reloads it.
        if (AndroidTools.isNetworkConnected(this)) {
            showLoadingDialog();
            queryBankCards();
        } else {
            showToast(getString(R.string.wopay_comm_network_not_connected));
        }

        //注册广播接收器
        refreshReceiver = new CardRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one OffQueryPayActivity sends after closing quick pay.
        intentFilter.addAction("com.unicom.wopay.bankcardmanager.ui.bankcardmanagerlistactivity.broadcast");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /** 广播接收器
     *  收到刷新广播后重新查询银行卡列表
     */
    class CardRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra is only printed; every broadcast triggers a full reload whatever it
            // contains.
            String data = intent.getStringExtra("data");
            System.out.println(data);
            //重新刷新列表
            if (AndroidTools.isNetworkConnected(BankCardManagerListActivity.this)) {
                showLoadingDialog();
                queryBankCards();
            } else {
                showToast(getString(R.string.wopay_comm_network_not_connected));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * 拦截物理按键，按返回键时关闭界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches default handling; only back has an effect,
        // through goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reload of the card list.
        if (AndroidTools.isNetworkConnected(this)) {
            // No loading dialog here; the swipe spinner shows progress and the response handlers clear it.
            queryBankCards();
        } else {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            // No request started, so the spinner has to be stopped here or it would keep spinning.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}

/*
 * Lets the user pick one of their bound cards for a withdrawal and hands it back to the caller as
 * an activity result. onCreate reads the caller's ProtocolNo and starts loadBindCards, which
 * queries withdraw.queryBindCards as JSON. On success the rows are stored in bankCards, and
 * message 2 to the handler builds the BindCardListAdapter from them and ProtocolNo. Tapping a row
 * returns result code 1 with that card's fields and finishes. The add-card text instead opens the
 * add-card flow.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.ui.AddBankCard_UserInfoActivity;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.bean.JSONModel;
import com.unicom.wopay.utils.listener.DataResponceListener;
import com.unicom.wopay.utils.net.NetWorkManager;
import com.unicom.wopay.utils.net.RequestUrlBuild;
import com.unicom.wopay.withdraw.adapter.BindCardListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawSelectedBankCardActivity extends BaseActivity {

    private final static String TAG = WithdrawSelectedBankCardActivity.class.getSimpleName();
    /**
     * Rows from the response's app list, each a map keyed by names such as procEnc, bankName,
     * cardNo and bankCode. It stays null until the first successful load.
     */
    List<Map<String, String>> bankCards ;
    private ListView bankCardListView;
    private TextView addBankCardTextView;
    private BindCardListAdapter bankCardAdapter;
    /**
     * Passed in by the caller under the ProtocolNo extra and only handed on to the adapter.
     */
    private String protocolNo;//协议号

    private Button backButton = null;
    private TextView titleTextView = null;


    /**
     * Created on the main thread with the no-argument constructor, so its messages run on that
     * thread's looper. Only what == 2 does anything.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // A new adapter is built for each load from the list stored in bankCards just
                    // before the message was sent.
                    bankCardAdapter = new BindCardListAdapter(
                            WithdrawSelectedBankCardActivity.this, bankCards,protocolNo);
                    bankCardListView.setAdapter(bankCardAdapter);
                    bankCardAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void loadBindCards() {
        if (!AndroidTools.isNetworkConnected(WithdrawSelectedBankCardActivity.this)) {
            this.showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }
        this.showLoadingDialog();
        // Only the user number is sent, under the key userNo.
        String userNumber = mPrefs.getUserNumber();
        String TX07URl = RequestUrlBuild.getUrl_PayFront(WithdrawSelectedBankCardActivity.this);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userNo",userNumber);
        new NetWorkManager(this, "withdraw.queryBindCards", TX07URl, paramMap, "json", new DataResponceListener() {
            @Override
            public void onSuccess(Object o) {
                handleResult((JSONModel) o);
            }
            public void handleResult(JSONModel datas) {
                closeLoadingDialog();
                String status = datas.getResultCode();
                // Any code other than "0" is a failure. A blank code shows a fixed network-error
                // text, and any other code shows the server's reason.
                if (!"0".equals(status)) {
                    if (datas.getResultCode().trim().equals("")) {
                        Toast.makeText(WithdrawSelectedBankCardActivity.this, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WithdrawSelectedBankCardActivity.this, datas.getReason(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    bankCards = datas.getAppList();
                    // A success with no rows is reported as a request error, and the list is left
                    // unchanged.
                    if(bankCards == null || bankCards.size() == 0){
                        showToast(getString(R.string.wopay_comm_server_request_error));
                        return;
                    }
                    handler.sendEmptyMessage(2);
                }
            }
            @Override
            public void onFailed(String error){
                // Transport failures close the dialog and show the error text the manager passed
                // in.
                closeLoadingDialog();
                showToast(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before any other check runs.
        AndroidTools.keyBoxGone(this, v);

        if(ContinuationClickUtils.isFastDoubleClick()){ return; }
        // The network check comes before the button dispatch, so with no connection even the back
        // button only shows the toast.
        if (!AndroidTools.isNetworkConnected(this)) {
            showToast(getString(R.string.wopay_comm_network_not_connected));
            return;
        }
        if (v.getId() == R.id.wopay_header_backBtn) {
            finish();
        }else if(v.getId() == R.id.add_bank_card){
            Intent intent = new Intent(this, AddBankCard_UserInfoActivity.class);
            // addCardCaller is set to the WithdrawNewActivity class name before the add-card flow
            // starts, not to this screen's name.
            MyApplication.addCardCaller = "com.unicom.wopay.withdraw.ui.WithdrawNewActivity";
            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_withdraw_select_bankcard);
        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        backButton.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.wopay_header_titleTv);
        titleTextView.setText(getString(R.string.wopay_withdraw_bank_select_title));
        //没有绑卡的用户提示
        addBankCardTextView = (TextView) this.findViewById(R.id.add_bank_card);
        //绑定点击事件
        addBankCardTextView.setOnClickListener(this);
        Intent intent = getIntent();
        protocolNo = intent.getStringExtra("ProtocolNo");
        bankCardListView = (ListView) findViewById(R.id.bankcard_list_lv);
        bankCardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bankCards directly, because the adapter is built from that same
                // list.
                Map<String, String> cardMap = bankCards.get(position);
                String bankLogo = cardMap.get("procEnc");
                String bankName = cardMap.get("bankName");
                String bankCardNumber = cardMap.get("cardNo");
                String logo = cardMap.get("bankCode");
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The result keys differ from the map keys: procEnc is returned as ProtocolNo,
                // cardNo as BankCard4No and bankCode as Logo.
                b.putString("ProtocolNo", bankLogo);
                b.putString("BankName", bankName);
                b.putString("BankCard4No", bankCardNumber);
                b.putString("Logo", logo);
                intent.putExtras(b);
                // Result code 1, not RESULT_OK, marks a chosen card, so the caller must check for
                // 1.
                WithdrawSelectedBankCardActivity.this.setResult(1, intent);
                WithdrawSelectedBankCardActivity.this.finish();
            }

        });

        // The card list is requested only once, when the screen is created.
        loadBindCards();

    }

}

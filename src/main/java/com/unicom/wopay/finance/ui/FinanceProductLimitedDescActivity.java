/*
 * Shows a list of bank card limits passed in by the caller, binding the cards to a ListView
 * through FinanceLimitedDescAdapter. The lifecycle overrides only log, and onDestroy also closes
 * any loading dialog.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.FinanceLimitedDescAdapter;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.utils.MyLog;

import java.util.ArrayList;

/**
 * 理财-银行限额
 */
public class FinanceProductLimitedDescActivity extends BaseExActivity {
    private static final String TAG = FinanceProductLimitedDescActivity.class.getSimpleName();
    FinanceLimitedDescAdapter bankAdapter;
    ArrayList<FinanceBankInfo> bankList;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_limited_desc);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_finance_limited_desc);
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras with a "banks" list, because the bundle is used without a
        // null check. The unchecked cast relies on the caller putting an ArrayList of
        // FinanceBankInfo there.
        bankList = (ArrayList<FinanceBankInfo>) bundle.getSerializable("banks");
        listView = (ListView) findViewById(R.id.wopay_finance_limited_descLv);
        bankAdapter = new FinanceLimitedDescAdapter(this, bankList);
        listView.setAdapter(bankAdapter);
    }

    @Override
    protected void onDestroy() {
        MyLog.e(TAG, "onDestroy");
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

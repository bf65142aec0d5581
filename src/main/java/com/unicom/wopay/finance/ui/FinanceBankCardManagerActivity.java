/*
 * Lets the user pick the bank card to use: the cards arrive as the "banks" extra, and the one
 * whose lastBankNo matches the "bank" extra is marked with tag 1 for BankCardAdapter. Tapping a
 * card, or adding one through FinanceBankCardNoCheckActivity, ends the screen with RESULT_OK and
 * the chosen card under "bank" in the launching intent, which is returned as the result.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.adapter.BankCardAdapter;
import com.unicom.wopay.finance.bean.FinanceBankInfo;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;

import java.util.ArrayList;

public class FinanceBankCardManagerActivity extends BaseExActivity {
    private static final String TAG = FinanceBankCardManagerActivity.class.getSimpleName();
    private ListView bankListView;
    private ArrayList<FinanceBankInfo> bankList = null;
    private BankCardAdapter bankAdapter = null;
    private View footView;

    /**
     * The footer row holds the add-card entry, whose clicks go to onClick.
     */
    public void initFootView() {
        footView = getLayoutInflater().inflate(R.layout.wopay_finance_bankcard_footview, null);
        footView.findViewById(R.id.wopay_finance_add_bankCardTv).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful child result closes this screen too; only one that carries data forwards
        // its "bank" extra, and a cancelled child leaves the list open. requestCode is not
        // checked.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                FinanceBankInfo bank = (FinanceBankInfo) data.getSerializableExtra("bank");
                // Reusing the launching intent means the result also carries its original extras,
                // such as "banks" and "product".
                Intent intent = getIntent();
                intent.putExtra("bank", bank);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        AndroidTools.keyBoxGone(this, v);
        
        if (ContinuationClickUtils.isFastDoubleClick()) {
            return;
        }
        
        if (v.getId() == R.id.wopay_finance_add_bankCardTv) {
            Intent intent = new Intent(this, FinanceBankCardNoCheckActivity.class);
            // The add-card screen receives the current card count and the "product" extra passed
            // through unchanged.
            intent.putExtra("curBankNum", bankList.size());
            intent.putExtra("product", getIntent().getSerializableExtra("product"));
            startActivityForResult(intent, 0);
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_bankcard_manager);
        super.onCreate(savedInstanceState);
        initHeader(R.string.wopay_finance_title_sign_bankcard);

        initFootView();
        FinanceBankInfo checkBank = (FinanceBankInfo) getIntent().getSerializableExtra("bank");
        // A missing "banks" extra leaves bankList null, and the tagging loop is skipped.
        bankList = (ArrayList<FinanceBankInfo>) getIntent().getExtras().getSerializable("banks");
        if (bankList != null) {
            for (int i = 0; i < bankList.size(); i++) {
                // Every card whose lastBankNo equals the passed card's gets tag 1, the rest 0.
                if (bankList.get(i).lastBankNo.equals(checkBank.lastBankNo)) {
                    bankList.get(i).tag = 1;
                } else {
                    bankList.get(i).tag = 0;
                }
            }
        }

        bankListView = (ListView) findViewById(R.id.wopay_finance_bankcardLv);
        bankAdapter = new BankCardAdapter(FinanceBankCardManagerActivity.this, bankList);
        // The footer is added before setAdapter, which older Android releases require for ListView
        // footers.
        bankListView.addFooterView(footView);
        bankListView.setAdapter(bankAdapter);

        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size belong to the footer: with three cards,
                // position 3 is the add row and is ignored here, leaving it to its own click
                // listener.
                if (position < bankList.size()) {
                    for (int i = 0; i < bankList.size(); i++) {
                        bankList.get(i).tag = 0;
                    }
                    bankList.get(position).tag = 1;
                    bankAdapter.notifyDataSetChanged();
                    Intent intent = getIntent();
                    intent.putExtra("bank", bankList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        MyLog.e(TAG, "bankList size=" + (bankList == null ? "null" : Integer.toString(bankList.size())));
    }
}

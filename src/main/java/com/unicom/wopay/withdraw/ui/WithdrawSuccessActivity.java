/*
 * Shows the result screen after a withdrawal. onCreate reads the withdrawn amount and remaining
 * balance from the "bundle" extra of the launching intent, formats both with Tools.getDecimal2Bit
 * plus the yuan string, and posts a DibsEvent. The back and cash buttons close the screen. The
 * detail button reuses the incoming intent to open BillMainActivity with type "withdraw".
 */
package com.unicom.wopay.withdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;
import com.unicom.wopay.utils.Tools;
import com.unicom.wopay.utils.event.DibsEvent;
import com.unicom.wopay.utils.event.WopayEvent;
import com.unicom.wopay.wallet.view.BillMainActivity;

public class WithdrawSuccessActivity extends BaseActivity {
    private static final String simpleClassName = WithdrawSuccessActivity.class.getSimpleName();

    private Button backButton;
    private Button cashButton;
    private Button searchDetailButton;
    private TextView cashAmountText;
    private TextView balanceText;

    private MySharedPreferences preferences;

    @Override
    public void goBack() {
        finish();

    }

    @Override
    public void onClick(View v) {
        // Clicks are acted on only when ContinuationClickUtils.isFastDoubleClick returns false.
        // Otherwise the tap is dropped.
        if (!ContinuationClickUtils.isFastDoubleClick()) {
            Intent intent = getIntent();
            if (v.getId() == R.id.wopay_withdraw_success_backBtn) {
                goBack();
            }
            if (v.getId() == R.id.wopay_withdraw_success_cashBtn) {
                finish();
            }
            if (v.getId() == R.id.wopay_withdraw_success_searchDetailBtn) {
                // The launching intent is reused rather than a new one built, so BillMainActivity
                // gets all of its extras, including "bundle", plus the "type" extra.
                intent.setClass(WithdrawSuccessActivity.this, BillMainActivity.class);
                intent.putExtra("type", "withdraw");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_withdraw_success);
        super.onCreate(savedInstanceState);
        // An event is posted on every creation of this screen, including re-creation, before any
        // views are read.
        WopayEvent.postDibsEvent(new DibsEvent());
        preferences = new MySharedPreferences(this);

        backButton = (Button) findViewById(R.id.wopay_withdraw_success_backBtn);
        cashAmountText = (TextView) findViewById(R.id.wopay_withdraw_success_cashAmountEdt);
        balanceText = (TextView) findViewById(R.id.wopay_withdraw_success_balanceEdt);
        cashButton = (Button) findViewById(R.id.wopay_withdraw_success_cashBtn);
        searchDetailButton = (Button) findViewById(R.id.wopay_withdraw_success_searchDetailBtn);

        backButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        searchDetailButton.setOnClickListener(this);

        Intent intent = getIntent();
        // The caller must supply a "bundle" extra holding string keys "cashAmount" and "balance".
        // If either is missing, Double.valueOf fails and onCreate throws. For example, "12.5" is
        // parsed to 12.5 before formatting.
        Bundle bundle = intent.getBundleExtra("bundle");
        String cashAmount = bundle.getString("cashAmount");
        String balance = bundle.getString("balance");
        cashAmountText.setText(Tools.getDecimal2Bit(Double.valueOf(cashAmount))
                + getString(R.string.wopay_comm_yuan));
        // the balance arrives in fen and is shown in yuan
        balanceText.setText(Tools.getDecimal2Bit(Double.valueOf(Tools.getYuanByFen(balance)))
                + getString(R.string.wopay_comm_yuan));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The method returns true for every key code, so all key presses are consumed here. Only
        // the back key also closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

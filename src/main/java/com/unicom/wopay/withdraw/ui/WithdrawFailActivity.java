/*
 * Shows why a withdrawal failed, using the message passed in the launching Intent's "bundle"
 * extra. The back and wochange2bank buttons both just close the screen. The balance button
 * forwards the same Intent to WochangeAcountActivity.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.wallet.view.WochangeAcountActivity;

/**
 * 提现失败页
 */
public class WithdrawFailActivity extends BaseActivity {
    private static final String TAG  = WithdrawFailActivity.class.getSimpleName();
    private              Button backBtn;
    private              TextView msgTv;
    private              Button   wochange2bankBtn;
    private              Button   searchBalanceBtn;

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after the previous one are ignored, and all three actions
        // are inside this guard.
        if (!ContinuationClickUtils.isFastDoubleClick()) {
        Intent intent = getIntent();

        if (v.getId() == R.id.wopay_withdraw_fail_backBtn) {
            finish();
        }

        if (v.getId() == R.id.wopay_withdraw_fail_wochange2bankBtn) {
            finish();
        }

        if (v.getId() == R.id.wopay_withdraw_fail_searchBalanceBtn) {
            // The incoming Intent is reused, so its extras, including "bundle", go on to
            // WochangeAcountActivity; this screen is not finished here and stays underneath.
            intent.setClass(this, WochangeAcountActivity.class);
            startActivity(intent);
        }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.wopay_withdraw_fail);
        super.onCreate(savedInstanceState);

        backBtn = (Button) findViewById(R.id.wopay_withdraw_fail_backBtn);
        msgTv = (TextView) findViewById(R.id.wopay_withdraw_fail_msgTv);
        wochange2bankBtn = (Button) findViewById(R.id.wopay_withdraw_fail_wochange2bankBtn);
        searchBalanceBtn = (Button) findViewById(R.id.wopay_withdraw_fail_searchBalanceBtn);

        backBtn.setOnClickListener(this);
        wochange2bankBtn.setOnClickListener(this);
        searchBalanceBtn.setOnClickListener(this);

        // The launching Intent must carry a Bundle under "bundle" with an "errorMsg" string, which
        // is shown exactly as given.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String errorMsg = bundle.getString("errorMsg");
        msgTv.setText(errorMsg);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

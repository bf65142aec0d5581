/*
 * Shows a failure reason taken from the "reason" extra, formatted into a string resource with
 * MessageFormat, and offers two ways out: acknowledge, which returns result code 39320 and closes,
 * or going back to FoundationMainH5Activity.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.R;

import java.text.MessageFormat;

public class FinanceMammonGetBonusFailedActivity extends BaseExActivity {
    private static final String logTag = FinanceMammonGetBonusFailedActivity.class.getSimpleName();
    public TextView reasonText;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wopay_finance_iknowBtn) {
            // FinanceMammonBonusActivity.onActivityResult answers 39320 by calling goNext again.
            setResult(39320);
            finish();
        } else if (v.getId() == R.id.wopay_finance_backtomainBtn) {
            Intent intent = new Intent(FinanceMammonGetBonusFailedActivity.this, FoundationMainH5Activity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is brought forward
            // and the activities above it are removed, instead of a new copy being started.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_mammon_get_bonus_failed);
        super.onCreate(savedInstanceState);
        reasonText = (TextView) findViewById(R.id.wopay_finance_reseanTv);
        // The extra fills the resource's MessageFormat placeholder; a missing extra is formatted
        // as "null".
        reasonText.setText(MessageFormat.format(getResources().getString(R.string.wopay_finance_get_bonus_failed_reason),
                getIntent().getStringExtra("reason")));
        findViewById(R.id.wopay_finance_iknowBtn).setOnClickListener(this);
        findViewById(R.id.wopay_finance_backtomainBtn).setOnClickListener(this);
    }
}

/*
 * Lets the user pick one of two investment methods with a pair of radio buttons, each of which can
 * also be toggled by tapping its row. onClick keeps the two radios opposite. When the cancel
 * button is pressed, it puts the choice into the launching intent and returns it.
 */
package com.unicom.wopay.finance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.unicom.wopay.R;

public class FinanceMammonChooseMethodActivity extends BaseExActivity {
    private static final String logTag = FinanceMammonChooseMethodActivity.class.getSimpleName();

    public RadioButton commonInvestRadio;

    public RadioButton fastInvestRadio;

    public ImageButton cancelButton;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.wopay_finance_common_investRl || v.getId() == R.id.wopay_finance_common_investCh) {
            // A row click toggles this radio; a radio click has already set its own state. The
            // other radio then takes the opposite state, keeping the two opposite.
            if (v.getId() == R.id.wopay_finance_common_investRl) {
                commonInvestRadio.setChecked(!commonInvestRadio.isChecked());
            }
            fastInvestRadio.setChecked(!commonInvestRadio.isChecked());
        } else if (v.getId() == R.id.wopay_finance_fast_investRl || v.getId() == R.id.wopay_finance_fast_investCh) {
            if (v.getId() == R.id.wopay_finance_fast_investRl) {
                fastInvestRadio.setChecked(!fastInvestRadio.isChecked());
            }
            commonInvestRadio.setChecked(!fastInvestRadio.isChecked());
        } else if (v.getId() == R.id.wopay_finance_cancelBtn) {
            // The launching intent is reused as the result data, so its original extras travel
            // back along with "method".
            Intent data = getIntent();
            if (commonInvestRadio.isChecked()) {
                data.putExtra("method", "0");
            } else {
                data.putExtra("method", "1");
            }
            // Result code 0 equals Activity.RESULT_CANCELED, so the caller receives the choice
            // under that code.
            setResult(0, data);
            finish();
        }
    }

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_mammon_choose_method);
        super.onCreate(savedInstanceState);
        initHeader(0);

        findViewById(R.id.wopay_finance_common_investRl).setOnClickListener(this);
        findViewById(R.id.wopay_finance_fast_investRl).setOnClickListener(this);
        commonInvestRadio = (RadioButton) findViewById(R.id.wopay_finance_common_investCh);
        commonInvestRadio.setOnClickListener(this);
        fastInvestRadio = (RadioButton) findViewById(R.id.wopay_finance_fast_investCh);
        fastInvestRadio.setOnClickListener(this);
        cancelButton = (ImageButton) findViewById(R.id.wopay_finance_cancelBtn);
        cancelButton.setOnClickListener(this);
    }
}

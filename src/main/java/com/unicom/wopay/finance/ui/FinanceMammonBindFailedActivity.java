/*
 * Shows a fixed bind-failure screen; tapping the acknowledge button, or any click routed here,
 * closes it, and the lifecycle overrides only log their state before deferring to the base class.
 */
package com.unicom.wopay.finance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.Logger2;

public class FinanceMammonBindFailedActivity extends BaseExActivity {
    private static final String logTag = FinanceMammonBindFailedActivity.class.getSimpleName();
    private Button iknowButton;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs for every click delivered to this listener, not only the acknowledge button, so any
        // such click closes the screen.
        finish();
    }

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.wopay_finance_mammon_bankcard_bind_failed);
        super.onCreate(savedInstanceState);
        initHeader(0);

        iknowButton = (Button) findViewById(R.id.wopay_finance_iknowBtn);
        iknowButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        Logger2.log(logTag, "onDestroy");
        // Dismisses any loading dialog still open before the base teardown runs.
        closeLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger2.log(logTag, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger2.log(logTag, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger2.log(logTag, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger2.log(logTag, "onStop");
        super.onStop();
    }
}

/*
 * Provides a shared base for the finance screens: the initHeader variants bind the common title,
 * back button and optional bill button from the current layout, so a subclass calls setContentView
 * before super.onCreate and one of these afterwards. onClick finishes the screen for the back
 * button and, for other views, hides the keyboard and runs the fast-click check; subclasses call
 * it from their own onClick. showLoadingDialog and closeLoadingDialog share one lazily built
 * dialog held in loadingDialog.
 */
package com.unicom.wopay.finance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.base.dialog.LoadingDialog;
import com.unicom.wopay.utils.AndroidTools;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MySharedPreferences;

public class BaseExActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from the "mobile" intent extra by each initHeader variant; getStringExtra yields null
     * when the extra is absent, replacing this empty default.
     */
    String mobile = "";
    protected MySharedPreferences prefs;
    TextView titleView;
    Button backButton, moneyBillButton;
    LoadingDialog loadingDialog = null;
    /** 当前登录用户（小财神页面用） */
    UserSession userSession = new UserSession(), mUserInfo = userSession;

    public void initHeader(int resId) {
        // Each header variant recreates prefs and rereads mobile, so whichever is called last
        // wins; onCreate has already set prefs once.
        prefs = new MySharedPreferences(this);
        mobile = getIntent().getStringExtra("mobile");
        titleView = (TextView) findViewById(R.id.wopay_header_titleTv);
        // Header views are looked up by id and null-checked, so a layout without them still works.
        // A resId of 0 means the screen has no title.
        if (titleView != null && resId != 0) {
            titleView.setText(resId);
        }
        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
    }

    public void initHeaderTitle(String string) {
        prefs = new MySharedPreferences(this);
        mobile = getIntent().getStringExtra("mobile");
        titleView = (TextView) findViewById(R.id.wopay_header_titleTv);
        if (titleView != null) {
            titleView.setText(string);
        }
        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
    }

    /**
     * Unlike initHeaderTitle, this also writes billString into the optional bill button, but
     * attaches no click listener to it.
     */
    public void initHeaderWithMoneyBill(String title, String billString) {
        prefs = new MySharedPreferences(this);
        mobile = getIntent().getStringExtra("mobile");
        titleView = (TextView) findViewById(R.id.wopay_header_titleTv);
        if (titleView != null) {
            titleView.setText(title);
        }
        backButton = (Button) findViewById(R.id.wopay_header_backBtn);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        moneyBillButton = (Button) findViewById(R.id.wopay_header_moneyBillBtn);
        if (moneyBillButton != null) {
            moneyBillButton.setText(billString);
        }
    }

    @Override
    public void closeLoadingDialog() {
        // Null-checked so it can run, for example from onDestroy, even when showLoadingDialog was
        // never called.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The back button ends the screen; any other view hides the soft keyboard and is passed
        // through ContinuationClickUtils.isFastDoubleClick, whose early return ends only this
        // method, not a subclass method that called it.
        if (v.getId() == R.id.wopay_header_backBtn) {
            finish();
        } else {
            AndroidTools.keyBoxGone(this, v);
            if (ContinuationClickUtils.isFastDoubleClick()) {
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs is assigned before super.onCreate so it is already set while the base class runs
        // its own creation.
        prefs = new MySharedPreferences(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is built once and reused by later calls; it is not cancelable by back or
        // outside touch, and its cancel listener only dismisses it, so closeLoadingDialog is the
        // way to hide it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(BaseExActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();

                }
            });
        }

        loadingDialog.show();
    }

    @Override
    public void showToast(String str) {
        // Only forwards to the base implementation.
        super.showToast(str);
    }

}

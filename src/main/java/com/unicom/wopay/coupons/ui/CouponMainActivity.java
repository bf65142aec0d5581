/*
 * Routes the coupon entry to the right screen from two boolean intent extras, then closes itself.
 * A false "isDZJAccount" opens FinanceWebViewActivity on the guide URL. Otherwise a false "conn"
 * opens CouponSensitizeActivity and a true one opens CouponNormalActivity. Both back paths finish
 * the screen only when ContinuationClickUtils does not report a fast double click.
 */
package com.unicom.wopay.coupons.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.unicom.wopay.R;
import com.unicom.wopay.base.BaseActivity;
import com.unicom.wopay.finance.ui.FinanceWebViewActivity;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.utils.ContinuationClickUtils;
import com.unicom.wopay.utils.MyLog;
import com.unicom.wopay.utils.net.RequestUrlBuild;

/**
 * 类名：CouponMainActivity.java 描述：电子券模块跳入的向导作用
 */
public class CouponMainActivity extends BaseActivity {
    LinearLayout contentContainer;
    Button backButton;

    @SuppressLint("NewApi")
    private void openTargetActivity() {
        // Clears the container before routing, and every branch below then finishes this activity.
        contentContainer.removeAllViews();
        // Both extras default to false when absent, which sends a caller that passes neither to
        // the guide page.
        boolean connected = getIntent().getBooleanExtra("conn", false);
        // 非电子券账户，跳转到引导网页
        if (!getIntent().getBooleanExtra("isDZJAccount", false)) {
            Intent intent = new Intent(CouponMainActivity.this,
                    FinanceWebViewActivity.class);
            intent.putExtra("URL", RequestUrlBuild.getUrl_DZJGuid(
                    this));
            startActivity(intent);
            finish();
        } else { // 根据 conn 标志跳转到不同界面
            if (!connected) {
                startActivity(new Intent(CouponMainActivity.this,
                        CouponSensitizeActivity.class));
                finish();
            } else {
                startActivity(new Intent(CouponMainActivity.this,
                        CouponNormalActivity.class));
                finish();
            }
        }
    }

    /**
     * A press that counts as a fast double click is ignored, and the screen stays open.
     */
    protected void exitIfNotDoubleClick() {
        if (!ContinuationClickUtils.isFastDoubleClick()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Requests tagged with this class's name are cancelled before the screen may close.
        MyApplication.getInstance().cancelRequests(getClass().getName());
        exitIfNotDoubleClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout is set before super.onCreate, so the base class's onCreate runs with the
        // content view already in place.
        setContentView(R.layout.wopay_coupon_main);
        super.onCreate(savedInstanceState);
        backButton = (Button) this.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseActivity's goBack runs first, then the soft keyboard is hidden, and the
                // screen closes unless this was a fast double click.
                CouponMainActivity.super.goBack();
                // 隐藏软键
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                exitIfNotDoubleClick();
            }
        });
        contentContainer = (LinearLayout) this
                .findViewById(R.id.content_container_ll);
        openTargetActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.e("coupon", "coupon_main_activity_onresume");
    }

}

/*
 * Fills a full-width popup from the deal Bundle in the constructor, and keeps that Bundle so the
 * detail button can forward it unchanged. Both buttons dismiss the popup first; only the detail
 * button then starts another screen.
 */
package com.unicom.wopay.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.R;

/**
 * Shows a payment made with the shown pay code: amount actually paid, shop and pay source
 * (balance for pay type "01", else the card product). "详情" opens DealDetailActivity with the same
 * deal extras.
 */
public class PaymentResultPopup extends PopupWindow implements View.OnClickListener {
    private final Context context;
    /**
     * Read here for realsumval and shopval. A missing realsumval shows as ￥null.
     */
    private final Bundle extras;

    public PaymentResultPopup(Context context, Bundle extras, String payType, String bankPro) {
        super(LayoutInflater.from(context).inflate(R.layout.wopay_pay_result_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.extras = extras;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.wopay_pay_result_sum)).setText("￥" + extras.getString("realsumval"));
        ((TextView) view.findViewById(R.id.wopay_pay_result_shop)).setText(extras.getString("shopval"));
        ((TextView) view.findViewById(R.id.wopay_pay_result_mode)).setText("01".equals(payType)
                ? context.getString(R.string.wopay_balance_pay) : "银行卡支付 " + bankPro);
        // Any payType other than "01", null included, is shown as card payment with bankPro
        // appended.
        view.findViewById(R.id.wopay_pay_result_detailBtn).setOnClickListener(this);
        view.findViewById(R.id.wopay_pay_result_doneBtn).setOnClickListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.wopay_pay_result_detailBtn) {
            Intent intent = new Intent(context, DealDetailActivity.class);
            // All extras are copied, so DealDetailActivity receives exactly the keys the caller
            // supplied.
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }
}

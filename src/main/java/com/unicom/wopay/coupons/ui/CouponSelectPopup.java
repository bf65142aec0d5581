/*
 * Lists the given face values as rows of a wrap-content, focusable popup, tagging each row with
 * its list index. A click first dismisses the popup and then reports that index. The caller maps
 * the index back into the same list it passed in, since the popup keeps no reference to the items.
 */
package com.unicom.wopay.coupons.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.coupons.bean.CouponMoneyItem;

import java.util.ArrayList;

/**
 * Drop-down of the face values of a fixed-value gift card; choosing one reports its index.
 */
public class CouponSelectPopup extends PopupWindow implements View.OnClickListener {

    /** Receives the index of the chosen face value. */
    public interface OnCouponSelectListener {
        void onSelect(int index);
    }

    private OnCouponSelectListener listener;

    public CouponSelectPopup(Context context, ArrayList<CouponMoneyItem> items) {
        super(LayoutInflater.from(context).inflate(R.layout.wopay_menu_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout list = (LinearLayout) getContentView();
        // The tag is the boxed position, e.g. the third item gets 2. The rows are built once here,
        // so later changes to the list do not show in an existing popup.
        for (int i = 0; i < items.size(); i++) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.wopay_menu_pop_item, list, false);
            tv.setText(items.get(i).getMoney());
            tv.setTag(i);
            tv.setOnClickListener(this);
            list.addView(tv);
        }
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the popup is closed even when no listener is set.
        dismiss();
        if (listener != null) {
            // The tag is cast back to Integer because it was stored as an autoboxed int in the
            // constructor.
            listener.onSelect((Integer) v.getTag());
        }
    }
}

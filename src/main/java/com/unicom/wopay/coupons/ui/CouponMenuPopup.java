/*
 * Builds a full-width, focusable popup whose rows come from the ITEMS table; each row shows a
 * label and carries an action key as its tag. A click passes that key to the registered
 * MenuActionListener. onClick never calls dismiss, so closing the popup after a choice, including
 * "cancel", is left to the listener.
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

/**
 * The coupon home menu: trade history ("record"), rules ("help"), my gift cards ("card"), cancel.
 */
public class CouponMenuPopup extends PopupWindow implements View.OnClickListener {

    /** Receives the action of the chosen item. */
    public interface MenuActionListener {
        void onMenuItemSelected(String action);
    }

    /**
     * Rows appear on screen in this order. Element 0 of each pair is the key sent to the listener
     * and element 1 is the text shown.
     */
    private static final String[][] ITEMS = {{"record", "交易记录"}, {"help", "使用说明"},
            {"card", "我的礼品卡"}, {"cancel", "取消"}};

    private MenuActionListener listener;

    public CouponMenuPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.wopay_menu_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The menu layout's root must be a LinearLayout, or this cast fails. Rows are added to
        // that root directly.
        LinearLayout items = (LinearLayout) getContentView();
        for (String[] item : ITEMS) {
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.wopay_menu_pop_item, items, false);
            tv.setText(item[1]);
            tv.setTag(item[0]);
            tv.setOnClickListener(this);
            items.addView(tv);
        }
        // A fully transparent ColorDrawable replaces the popup's default background.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setMenuActionListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // If no listener has been set, a click does nothing and the popup stays open.
        if (listener != null) {
            listener.onMenuItemSelected((String) v.getTag());
        }
    }
}

/*
 * Both constructors inflate the same vertical container and fill it through addItem. addItem gives
 * each TextView its label, a tag and this popup as click handler. onClick then decides from the
 * tag's type which listener to notify: String tags come from the action column of SCAN_ITEMS, and
 * Integer tags are BILL_TYPES indexes.
 */
package com.unicom.wopay.pay.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.listener.OnMenuSelectListener;

/**
 * A menu of text items. (context) is the pay-code menu, whose items report an action name to a
 * ScanMenuListener; (context, current) is the bill-type menu, whose items report their index to an
 * OnMenuSelectListener, with the current type marked.
 */
public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {

    /** Receives the action of the chosen pay-code menu item. */
    public interface ScanMenuListener {
        void onMenuItemClick(String action);
    }

    /**
     * Each pair is {action reported to the listener, label shown}. The order here is the order on
     * screen.
     */
    private static final String[][] SCAN_ITEMS = {{"paysetting", "支付设置"}, {"record", "交易记录"},
            {"help", "使用帮助"}, {"pause", "暂停使用"}, {"cancel", "取消"}};
    /**
     * The index in this array is the value reported to OnMenuSelectListener, so reordering changes
     * what callers receive.
     */
    private static final String[] BILL_TYPES = {"消费", "提现", "充值", "转账", "退款", "代发沃账户", "电子现金"};

    private ScanMenuListener scanMenuListener;
    private OnMenuSelectListener menuSelectListener;

    public MenuPopupWindow(Context context) {
        // Full width, height fitting the items, and focusable so the popup takes key and touch
        // focus.
        super(LayoutInflater.from(context).inflate(R.layout.wopay_menu_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (String[] item : SCAN_ITEMS) {
            addItem(context, item[1], item[0], false);
        }
        // A transparent background drawable is set so the focusable popup can be closed by outside
        // touches and the back key on platform versions that need a background for that.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public MenuPopupWindow(Context context, int current) {
        super(LayoutInflater.from(context).inflate(R.layout.wopay_menu_pop, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < BILL_TYPES.length; i++) {
            // Only the row whose index equals current is selected; a current outside 0..6 marks
            // none. For example, current 2 selects 充值.
            addItem(context, BILL_TYPES[i], i, i == current);
        }
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void addItem(Context context, String text, Object tag, boolean marked) {
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.wopay_menu_pop_item,
                (LinearLayout) getContentView(), false);
        item.setText(text);
        item.setTag(tag);
        item.setSelected(marked);
        item.setOnClickListener(this);
        ((LinearLayout) getContentView()).addView(item);
    }

    public void setScanMenuListener(ScanMenuListener listener) {
        this.scanMenuListener = listener;
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.menuSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Bill-type rows close the menu before reporting, so the listener sees it already
        // dismissed.
        if (tag instanceof Integer) {
            dismiss();
            if (menuSelectListener != null) {
                menuSelectListener.onMenuSelected((Integer) tag);
            }
        } else if (scanMenuListener != null) {
            // Pay-code rows leave the menu open, so closing it is up to the listener. The cancel
            // item reports "cancel" like any other action.
            scanMenuListener.onMenuItemClick((String) tag);
        } else {
            // With no pay-code listener set, any pay-code row, cancel included, just closes the
            // menu.
            dismiss();
        }
    }
}

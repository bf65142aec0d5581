/*
 * Fills each row of the shared wopay_list_item layout from one CouponBean: the name as title, the
 * provider as subtitle, the amount text, and the unit 元. Rows are recycled by the list. The
 * adapter reads the caller's list directly, so changes to that list appear once the list is told
 * to refresh.
 */
package com.unicom.wopay.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.coupons.bean.CouponBean;

import java.util.ArrayList;

/**
 * Gift cards that coupon balance can be exchanged for: name, provider and the amounts allowed.
 */
public class CouponAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Kept as given, not copied. Positions and counts follow whatever is in this list at draw
     * time.
     */
    private final ArrayList<CouponBean> coupons;

    public CouponAdapter(Context context, ArrayList<CouponBean> coupons) {
        inflater = LayoutInflater.from(context);
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled row is offered. attachToRoot is false
            // because the list adds the row itself.
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        // Exchange type "1" shows the fixed values as stored, comma-separated. Any other type
        // shows minMoney-maxMoney, so 10 and 500 read "10-500". All four fields are set on every
        // call, so a recycled row keeps nothing from its previous item.
        CouponBean coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(coupon.getName());
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText(coupon.getActProvider());
        ((TextView) convertView.findViewById(R.id.wopay_item_value)).setText("1".equals(coupon.getExchangeType())
                ? coupon.getMoneyValues() : coupon.getMinMoney() + "-" + coupon.getMaxMoney());
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText("元");
        return convertView;
    }
}

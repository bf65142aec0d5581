/*
 * Shows one coupon per row: its name, the start and end dates joined by " - ", the balance after a
 * ￥ sign, and a lock mark. The values come from CouponBean's numbered coupon fields and are shown
 * unformatted, so the dates appear exactly as they were stored. The list starts empty until
 * setList is called.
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
import java.util.List;

/**
 * The user's coupons on the coupon home: name, balance and valid dates.
 */
public class CouponListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<CouponBean> list = new ArrayList<CouponBean>();

    public CouponListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is used as given. The rows update after notifyDataSetChanged.
     */
    public void setList(List<CouponBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled row is available.
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        // Exchange status 3 shows 已锁定. Any other status sets the state to empty text, which also
        // clears the mark left on a reused row.
        CouponBean coupon = list.get(position);
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(coupon.getCouponName());
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText(coupon.getStartTime() + " - " + coupon.getEndTime());
        ((TextView) convertView.findViewById(R.id.wopay_item_value)).setText("￥" + coupon.getCouponBalance());
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(coupon.getExchangeStatus() == 3 ? "已锁定" : "");
        return convertView;
    }
}

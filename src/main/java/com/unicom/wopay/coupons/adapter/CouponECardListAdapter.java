/*
 * Shows one card per row of the shared wopay_list_item layout: name, order date, balance after a ￥
 * sign, and the state text as given. The list starts empty, and setData swaps in the caller's list
 * without copying or sorting it.
 */
package com.unicom.wopay.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.coupons.bean.CouponECardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's gift cards: name, order date, face value and state.
 */
public class CouponECardListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<CouponECardBean> cards = new ArrayList<CouponECardBean>();

    public CouponECardListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference changes. The rows redraw after notifyDataSetChanged.
     */
    public void setData(List<CouponECardBean> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled row to reuse.
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        // All four fields are set on every call, so a reused row never shows text from its earlier
        // card. A balance of 50 reads ￥50.
        CouponECardBean card = cards.get(position);
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(card.getName());
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText(card.getOrderDate());
        ((TextView) convertView.findViewById(R.id.wopay_item_value)).setText("￥" + card.getBalance());
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(card.getState());
        return convertView;
    }
}

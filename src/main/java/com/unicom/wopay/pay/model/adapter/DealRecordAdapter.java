/*
 * Backs the deal-record list. setDeals and setLabel supply the data, and getView maps each
 * DealBean onto the shared list item layout: part18 as the title, part02 as the subtitle, part06
 * after the yuan sign, and part04 as the state text.
 */
package com.unicom.wopay.pay.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.pay.model.bean.DealBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay-code deals: shop, date, amount paid and state (S success, F failed, R refunded). The label,
 * when set, is shown under the first row.
 */
public class DealRecordAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<DealBean> deals = new ArrayList<DealBean>();
    private String label = "";

    public DealRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the given list itself. Call notifyDataSetChanged afterwards so the list redraws.
     */
    public void setDeals(List<DealBean> deals) {
        this.deals = deals;
    }

    /**
     * Must not be null, because getView calls label.length().
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getCount() {
        return deals.size();
    }

    @Override
    public Object getItem(int position) {
        return deals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        DealBean deal = deals.get(position);
        // Any part04 other than S, F or R, null included, leaves the state column blank.
        String state = "S".equals(deal.getPart04()) ? "交易成功" : "F".equals(deal.getPart04()) ? "交易失败"
                : "R".equals(deal.getPart04()) ? "有退款" : "";
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(deal.getPart18());
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText(deal.getPart02());
        ((TextView) convertView.findViewById(R.id.wopay_item_value)).setText("￥" + deal.getPart06());
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(state);
        TextView detail = (TextView) convertView.findViewById(R.id.wopay_item_detail);
        detail.setText(label);
        // Shown only on row 0 and only when the label is non-empty. For example, with a label set
        // and three deals, only the top row shows it. Visibility is set on every bind so a
        // recycled row never carries the label elsewhere.
        detail.setVisibility(position == 0 && label.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

/*
 * Lists trades with shop, date and time, amount in yuan, and a type word, plus a detail line with
 * the order number and state. The detail line is visible only on rows whose order number equals
 * selectedOrderNumber. Changing that value and refreshing the list therefore moves the open detail
 * to another row.
 */
package com.unicom.wopay.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.coupons.bean.TransRecord;
import com.unicom.wopay.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon trades: shop, date, amount and type; the selected trade also shows its order number.
 */
public class TransRecordAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<TransRecord> records = new ArrayList<TransRecord>();
    /**
     * Must not be null, because getView calls equals on this value for every row.
     */
    private String selectedOrderNumber = "";

    public TransRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setRecords(List<TransRecord> records) {
        this.records = records;
    }

    public String getSelectedOrderNumber() {
        return selectedOrderNumber;
    }

    public void setSelectedOrderNumber(String selectedOrderNumber) {
        this.selectedOrderNumber = selectedOrderNumber;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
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
        // The amount is in fen. For example, "1234" becomes 12.34 after dividing by 100, and the
        // result goes through Tools.toTwoPointNum before the ￥ sign. An amount that is not numeric
        // makes parseDouble throw NumberFormatException.
        TransRecord record = records.get(position);
        // Trade type "2" reads 撤销 and "3" reads 退款. Anything else, including null, reads 消费.
        String type = "2".equals(record.getTradeType()) ? "撤销" : "3".equals(record.getTradeType()) ? "退款" : "消费";
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(record.getShopName());
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText(record.getTradeDate() + " " + record.getTradeTime());
        ((TextView) convertView.findViewById(R.id.wopay_item_value)).setText(
                "￥" + Tools.toTwoPointNum(String.valueOf(Double.parseDouble(record.getAmount()) / 100)));
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(type);
        TextView detail = (TextView) convertView.findViewById(R.id.wopay_item_detail);
        detail.setText("订单号 " + record.getOrderNumber() + "  " + record.getState());
        // Every other row is set to GONE on each call, so a recycled row never keeps an open
        // detail line.
        detail.setVisibility(selectedOrderNumber.equals(record.getOrderNumber()) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

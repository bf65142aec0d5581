/*
 * Binds a fixed list of limit maps into the shared list item layout. Each row's title wraps the
 * amount value as 每笔…元, and the state column ticks the current limit.
 */
package com.unicom.wopay.pay.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * No-password limits ("amount"); the current one ("currentLimit" "1") is ticked.
 */
public class PayAmountAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The caller's list is kept as given, and each map is read by the keys amount and
     * currentLimit.
     */
    private final ArrayList<HashMap<String, Object>> items;

    public PayAmountAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
        // A missing amount prints as null in the title. currentLimit must equal the string "1", so
        // an Integer 1 is not ticked.
        HashMap<String, Object> item = items.get(position);
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText("每笔" + item.get("amount") + "元");
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText("1".equals(item.get("currentLimit")) ? "✓" : "");
        return convertView;
    }
}

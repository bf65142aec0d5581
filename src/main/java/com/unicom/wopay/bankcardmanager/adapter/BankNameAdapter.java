/*
 * Feeds a list with one text row per BankCardInfo, showing its bank name. The adapter reads the
 * caller's list directly, so changes to that list show only after notifyDataSetChanged.
 */
package com.unicom.wopay.bankcardmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;

import java.util.ArrayList;

/**
 * Names of the banks the user already holds a card with.
 */
public class BankNameAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BankCardInfo> banks;

    public BankNameAdapter(Context context, ArrayList<BankCardInfo> banks) {
        this.context = context;
        this.banks = banks;
    }

    @Override
    public int getCount() {
        return banks.size();
    }

    @Override
    public Object getItem(int position) {
        return banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated once and then reused through convertView. Passing parent with
            // false applies its layout params without attaching the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.wopay_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(banks.get(position).getBankName());
        return convertView;
    }
}

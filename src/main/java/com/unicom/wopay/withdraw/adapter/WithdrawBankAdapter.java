/*
 * Shows one row per BankCard with its logo drawable and bank name. setData swaps in the list
 * without notifying, so rows refresh only after notifyDataSetChanged.
 */
package com.unicom.wopay.withdraw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.withdraw.card.BankCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Banks that take withdrawals: logo and name.
 */
public class WithdrawBankAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount works before setData; setData expects a non-null list.
     */
    private List<BankCard> banks = new ArrayList<BankCard>();

    public WithdrawBankAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<BankCard> banks) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.wopay_item_icon);
        icon.setVisibility(View.VISIBLE);
        // Uses the drawable already held by the card and loads nothing; a card whose logo was
        // never set gets a null drawable, which clears the icon.
        icon.setImageDrawable(banks.get(position).getLogo());
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(banks.get(position).getBankName());
        return convertView;
    }
}

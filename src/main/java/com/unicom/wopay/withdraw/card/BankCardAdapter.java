/*
 * Binds BankCard objects into wopay_list_item rows: the card's logo, bank name, last four digits
 * and a tick when selected is 1. The adapter reads the list it was given on every call, so changes
 * made to that list appear after notifyDataSetChanged.
 */
package com.unicom.wopay.withdraw.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;

import java.util.ArrayList;

/**
 * Bound withdraw cards in the card drop-down: logo, bank, last four digits, tick on the selected one.
 */
public class BankCardAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BankCard> cards;

    public BankCardAdapter(Context context, ArrayList<BankCard> cards) {
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.wopay_list_item, parent, false);
        }
        BankCard card = cards.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.wopay_item_icon);
        // Set visible on every bind instead of relying on the inflated or recycled state.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(card.getLogo());
        // cardNumber must be non-null and have at least four characters; "12345678" shows as
        // 尾号5678.
        String number = card.getCardNumber();
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(card.getBankName());
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText("尾号" + number.substring(number.length() - 4));
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(card.getSelected() == 1 ? "✓" : "");
        return convertView;
    }
}

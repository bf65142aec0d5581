/*
 * Binds each card map into a wopay_list_item row: a logo looked up by bankCode, the bank name, the
 * last four digits, and a tick when procEnc equals the protocol number. The list reference and
 * protocol number are fixed at construction, so ticking a different card needs a new adapter.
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
import com.unicom.wopay.me.util.BankLogoLoader;

import java.util.List;
import java.util.Map;

/**
 * Debit cards bound for withdrawal (rows of withdraw.queryBindCards: bankName, cardNo, bankCode,
 * procEnc); the card whose protocol number is the chosen one is ticked.
 */
public class BindCardListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, String>> cards;
    private final String protocolNo;

    public BindCardListAdapter(Context context, List<Map<String, String>> cards, String protocolNo) {
        this.context = context;
        this.cards = cards;
        this.protocolNo = protocolNo;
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
        // A tick appears only when procEnc equals protocolNo; procEnc is null-checked first, and a
        // null protocolNo ticks no row.
        Map<String, String> card = cards.get(position);
        // cardNo must be present and have at least four characters; "12345678" shows as 尾号5678.
        String cardNo = card.get("cardNo");
        ImageView icon = (ImageView) convertView.findViewById(R.id.wopay_item_icon);
        // Set on every bind, not left to the inflated or recycled state of the shared row layout.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(BankLogoLoader.getBankLogo(context.getResources(), card.get("bankCode")));
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(card.get("bankName"));
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText("尾号" + cardNo.substring(cardNo.length() - 4) + "  储蓄卡");
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(
                card.get("procEnc") != null && card.get("procEnc").equals(protocolNo) ? "✓" : "");
        return convertView;
    }
}

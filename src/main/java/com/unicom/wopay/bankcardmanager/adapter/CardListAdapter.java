/*
 * Fills recycled rows of the shared list-item layout from the caller's card list. An empty card
 * number is what marks a spacer entry.
 */
package com.unicom.wopay.bankcardmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.me.util.BankLogoLoader;

import java.util.ArrayList;

/**
 * Bound cards: logo, bank, type and last four digits, and whether quick pay is on. The list holds a
 * blank card first and last (spacers), which show as empty rows.
 */
public class CardListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BankCardInfo> cards;

    public CardListAdapter(Context context, ArrayList<BankCardInfo> cards) {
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
        BankCardInfo card = cards.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.wopay_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.wopay_item_title);
        TextView sub = (TextView) convertView.findViewById(R.id.wopay_item_sub);
        TextView state = (TextView) convertView.findViewById(R.id.wopay_item_state);
        // Every field is cleared here because the row may be a recycled view that still shows an
        // earlier card.
        if (TextUtils.isEmpty(card.getCardNo())) {
            icon.setVisibility(View.GONE);
            title.setText("");
            sub.setText("");
            state.setText("");
            return convertView;
        }
        // Set back to visible because a recycled spacer row may have left the icon gone.
        icon.setVisibility(View.VISIBLE);
        // The logo key is the bank code returned by getLogo.
        icon.setImageDrawable(BankLogoLoader.getBankLogo(context.getResources(), card.getLogo()));
        // Only the exact type "C" gives 信用卡; "D", null or any other value reads as 储蓄卡.
        title.setText(card.getBankName() + ("C".equals(card.getCardType()) ? " 信用卡" : " 储蓄卡"));
        // Keeps the last four digits, so "6222020012345678" becomes "尾号5678".
        sub.setText("尾号" + card.getCardNo().substring(card.getCardNo().length() - 4));
        // Any non-empty quickpayEnc shows 快捷支付; null or empty leaves the state blank.
        state.setText(TextUtils.isEmpty(card.getQuickpayEnc()) ? "" : "快捷支付");
        return convertView;
    }
}

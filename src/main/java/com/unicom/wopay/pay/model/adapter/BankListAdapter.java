/*
 * Backs a list view of BankItem rows. The caller fills it with setList and sets selectedTag, and
 * getView binds each row's logo, display name and tick mark, reusing recycled row views.
 */
package com.unicom.wopay.pay.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.bank.bean.BankItem;

import java.util.ArrayList;

/**
 * Pay sources with their logos; the one whose bank number equals selectedTag is ticked.
 */
public class BankListAdapter extends BaseAdapter {
    /**
     * Public and read on every getView call. After changing it, call notifyDataSetChanged so the
     * tick is redrawn.
     */
    public String selectedTag = "";
    private final LayoutInflater inflater;
    private ArrayList<BankItem> list = new ArrayList<BankItem>();

    public BankListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up on
     * the next redraw. Passing null makes getCount throw.
     */
    public void setList(ArrayList<BankItem> list) {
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
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        BankItem item = list.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.wopay_item_icon);
        // Forced visible on every bind rather than relying on the layout's default for this view.
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(item.getDisplayName());
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(
                item.getBankNo() != null && item.getBankNo().equals(selectedTag) ? "✓" : "");
        // An item with a null bank number never gets the tick. The state text is rewritten on
        // every bind, so a recycled row cannot keep an old tick.
        return convertView;
    }
}

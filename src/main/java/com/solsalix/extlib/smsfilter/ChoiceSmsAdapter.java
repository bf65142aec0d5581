/*
 * Backs a list view with reported SMS entries. Each row shows a message's content and its phone
 * number, and rows are recycled through a view holder kept in each row's tag.
 */
package com.solsalix.extlib.smsfilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.model.ReportedSms;

import java.util.List;

final class ChoiceSmsAdapter extends BaseAdapter {

    /**
     * Raw list whose elements must be ReportedSms objects, because getSmsAt casts each one. Any
     * other element type throws a ClassCastException when its row is drawn.
     */
    private List items;
    private ChoiceSmsFragment fragment;

    public ChoiceSmsAdapter(ChoiceSmsFragment fragment, List smsList) {
        this.fragment = fragment;
        this.items = smsList;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the position itself, so an id names a row slot rather than a particular
        // message.
        return position;
    }

    @Override
    public final Object getItem(int position) {
        return getSmsAt(position);
    }

    public final ReportedSms getSmsAt(int position) {

        return (ReportedSms) items.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChoiceSmsViewHolder holder;

        // A fresh row is inflated and its two text views are looked up once. Recycled rows reuse
        // the holder stored in their tag, which is why setTag must happen before the row is
        // returned.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.comon_layout_choicesms_item, parent, false);
            holder = new ChoiceSmsViewHolder();
            holder.numberView = (TextView) convertView.findViewById(R.id.body);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceSmsViewHolder) convertView.getTag();
        }

        ReportedSms sms = getSmsAt(position);
        // numberView is bound to R.id.body and receives the message content, while nameView
        // receives the phone number.
        holder.numberView.setText(sms.getContent());
        holder.nameView.setText(sms.getPhone());

        return convertView;
    }

}

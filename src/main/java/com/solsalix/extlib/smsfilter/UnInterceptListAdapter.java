/*
 * Shows a list of ReportedSms items, each with a report button wired to an
 * InterceptResumeListener. getView reuses a recycled view through its UnInterceptViewHolder tag
 * and fills in the phone, content and formatted date. A status of 1 hides the button, shows the
 * reported label and disables the row through isEnabled.
 */
package com.solsalix.extlib.smsfilter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.model.ReportedSms;

import java.util.List;

final class UnInterceptListAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is kept, not copied, so clear empties it for the caller too; getCount
	 * needs it non-null.
	 */
	private List items;
    private String dateFormat;
    SmsUnInterceptFragment fragment;
    
    public UnInterceptListAdapter(SmsUnInterceptFragment context, List list) {
        super();
        this.fragment = context;
        this.items = list;
        dateFormat = context.context.getResources().getString(R.string.comon_date_format);
    }
    
    public final void clear() {
        if (items != null) {
            items.clear();
        }
        // Notifies even when the list is null, so attached views still refresh.
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }
    
    private ReportedSms getItemAt(int position) {
        return (ReportedSms) items.get(position);
    }
    
    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // The position is used as the id, so an id changes whenever items before it are removed.
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        UnInterceptViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(fragment.context).inflate(R.layout.comon_unintercept_item, parent, false);
            holder = new UnInterceptViewHolder();
            holder.phoneNumber = (TextView) view.findViewById(R.id.sms_phone_number);
            holder.content = (TextView) view.findViewById(R.id.sms_content);
            holder.date = (TextView) view.findViewById(R.id.sms_date);
            holder.state = (TextView) view.findViewById(R.id.sms_state);
            holder.reportButton = (Button) view.findViewById(R.id.sms_btn_report);
            view.setTag(holder);
        } else {
            holder = (UnInterceptViewHolder) view.getTag();
        }
        ReportedSms sms = getItemAt(position);
        holder.phoneNumber.setText(sms.getPhone());
        holder.content.setText(sms.getContent());
        long date = sms.getDate();
        String formatDate = DateFormat.format(dateFormat, date).toString();
        holder.date.setText(formatDate);
        // Both branches set visibility and label, so a recycled view never keeps the previous
        // row's state.
        if (sms.getStatus() == 1) {
            holder.reportButton.setVisibility(View.GONE);
            holder.state.setText(R.string.comon_has_reported);
        } else {
            holder.reportButton.setVisibility(View.VISIBLE);
            holder.state.setText("");
        }
        // A new listener is attached on every bind, so the button acts on the message now shown
        // and not the one the view first held.
        holder.reportButton.setOnClickListener(new InterceptResumeListener(this, sms));
        return view;
    }
    
    @Override
    public final boolean isEnabled(int position) {
        return getItemAt(position).getStatus() != 1;
    }
}

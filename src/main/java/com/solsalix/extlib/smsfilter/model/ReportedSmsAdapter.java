/*
 * Binds a list of report rows to views. updateItems replaces the list and triggers a redraw.
 * getView reuses row views through a ViewHolder kept in the view tag. It also attaches a fresh
 * DeleteClickListener per row, which forwards delete clicks to the listener registered with
 * setListener.
 */
package com.solsalix.extlib.smsfilter.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solsalix.extlib.filtersms.R;

import java.util.ArrayList;
import java.util.List;

public final class ReportedSmsAdapter extends BaseAdapter {

    private List items;
    private Context context;
    OnItemActionListener listener;
    
    public ReportedSmsAdapter(Context context, ArrayList items) {
        this.context = context.getApplicationContext();
        // The list starts null, so getCount reports 0 until updateItems supplies data.
        this.items = null;
    }

    public final void updateItems(ArrayList items) {
        // The caller's list is kept by reference, so later changes to it appear after the next
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }
    
    public final int getCount() {
        // A null or empty list both give 0 rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }
    
    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the item.
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and looks up its views once; a recycled row takes the
        // holder stored in its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.comon_layout_reported_item_w, null);
            holder = new ViewHolder();
            holder.phoneView = (TextView) view.findViewById(R.id.sms_phone_number);
            holder.contentView = (TextView) view.findViewById(R.id.sms_content);
            holder.dateView = (TextView) view.findViewById(R.id.sms_date);
            holder.deleteButton = (Button) view.findViewById(R.id.delete_btn);
            view.setTag(holder);
        } else {
            holder= (ViewHolder) view.getTag();
        }
        
        ReportEntry item = (ReportEntry) items.get(position);
        // Clearing the texts keeps a recycled row from showing values left over from an earlier
        // item.
        holder.phoneView.setText(null);
        holder.contentView.setText(null);
        String status = null;
        // Only the string "1" gives 已处理; here status is null, so "1".equals(null) is false and the
        // row shows 已受理.
        String statusString = "1".equals(status) ? "已处理" : "已受理";
        holder.dateView.setText(statusString);
        // A new listener per bind ties the click to this row's current item and position, not to
        // the recycled view's previous ones.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item, position));
        return view;
    }

    /**
     * DeleteClickListener reads this package-visible field at click time, so a listener set after
     * binding still takes effect.
     */
    public final void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}

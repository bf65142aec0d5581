/*
 * Binds cursor rows of intercepted messages to list items and turns a row back into a ReportedSms.
 * newView inflates a row and tags it with an InterceptViewHolder. bindView fills that holder from
 * the name, address, body, date and rstatus columns. getSmsAt moves the shared cursor to build the
 * model that getItem returns.
 */
package com.solsalix.extlib.smsfilter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.model.ReportedSms;

final class UnInterceptCursorAdapter extends CursorAdapter {
    /**
     * Read once in the constructor and used as the DateFormat.format pattern for every row.
     */
    private String dateFormat;
    
    @Override
    public final Object getItem(int position) {
        return getSmsAt(position);
    }
    
    /**
     * The fragment argument is not stored; only the Context is used.
     */
    public UnInterceptCursorAdapter(SmsInterceptFragment context, Context ct, Cursor c) {
        super(ct, c);
        dateFormat = ct.getResources().getString(R.string.comon_date_format);
    }
    
    /**
     * Moves the adapter's own cursor, so later reads of that cursor see this position; returns
     * null when no cursor is attached.
     */
    public final ReportedSms getSmsAt(int position) {
        Cursor cursor = getCursor();
        if (cursor == null) {
            return null;
        }
        // The result of moveToPosition is ignored, so position must be within the cursor's row
        // count.
        cursor.moveToPosition(position);
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        String body = cursor.getString(cursor.getColumnIndex("body"));
        int rstatus = cursor.getInt(cursor.getColumnIndex("rstatus"));
        ReportedSms reportedSms = new ReportedSms();
        reportedSms.setId(id);
        reportedSms.setPhone(address);
        reportedSms.setContent(body);
        reportedSms.setDate(cursor.getLong(cursor.getColumnIndex("date")));
        reportedSms.setStatus(rstatus);
        return reportedSms;
    }
    
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        InterceptViewHolder holder = (InterceptViewHolder) view.getTag();
        String displayName = cursor.getString(cursor.getColumnIndex("name"));
        // A null or empty name falls back to the address, so a sender with no name shows the
        // number.
        if (TextUtils.isEmpty(displayName)) {
            displayName = cursor.getString(cursor.getColumnIndex("address"));
        }
        String body = cursor.getString(cursor.getColumnIndex("body"));
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        int status = cursor.getInt(cursor.getColumnIndex("rstatus"));
        holder.phoneNumber.setText(displayName);
        holder.content.setText(body);
        String dateString = DateFormat.format(dateFormat, date).toString();
        holder.date.setText(dateString);
        // The label is cleared for every other status because a recycled row may still hold the
        // previous label.
        if (status == SmsFilterEngine.ReportStatus.STATUS_REPORTED) {
            holder.state.setText(R.string.comon_has_reported);
        } else {
            holder.state.setText("");
        }
    }
    
    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.comon_unintercept_layout_item, parent, false);
        InterceptViewHolder holder = new InterceptViewHolder();
        holder.phoneNumber = (TextView) view.findViewById(R.id.sms_phone_number);
        holder.content = (TextView) view.findViewById(R.id.sms_content);
        holder.date = (TextView) view.findViewById(R.id.sms_date);
        holder.state = (TextView) view.findViewById(R.id.sms_state);
        view.setTag(holder);
        return view;
    }
}

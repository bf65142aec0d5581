/*
 * Binds bill rows into wopay_list_item views and shows each row's order-number line only when
 * isSelected accepts that row. getView calls the overridable isSelected, so subclasses change only
 * how a row is matched. The setters replace the list and the key without calling
 * notifyDataSetChanged, so rows change on screen only after that is called.
 */
package com.unicom.wopay.wallet.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.utils.DateTool;
import com.unicom.wopay.wallet.model.bean.CX12Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bill rows (title, time, amount, state); the selected row also shows its order number. The
 * selection key is trade time plus serial number (fields 201101 + 201111).
 */
public class BillAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<? extends CX12Bean> bills = new ArrayList<CX12Bean>();
    /**
     * Time and serial joined; an empty key means no row is open.
     */
    private String selectedKey = "";

    public BillAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<? extends CX12Bean> bills) {
        this.bills = bills;
    }

    public void setList(List<? extends CX12Bean> bills) {
        setData(bills);
    }

    public String getSelected() {
        return selectedKey;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void setSelected(String time, String serial) {
        // No separator is added: time "abc" with serial "12" gives "abc12", and a null argument
        // becomes the text "null".
        selectedKey = time + serial;
    }

    public void setSelectedKey(String time, String serial) {
        setSelected(time, serial);
    }

    /** Whether the row is the one the list has open; subclasses key it their own way. */
    protected boolean isSelected(CX12Bean bill) {
        // Must build the key exactly as setSelected does, or no row will ever match.
        return selectedKey.length() > 0 && selectedKey.equals(bill.get_201101() + bill.get_201111());
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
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
        CX12Bean bill = bills.get(position);
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(bill.get_201102());
        // A null time, or one shorter than 14 characters, is shown as is; a longer one is parsed
        // as yyyyMMddHHmmss and shown as yyyy-MM-dd HH:mm.
        String time = bill.get_201101();
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText(time == null || time.length() < 14
                ? time : DateTool.dateToStr("yyyy-MM-dd HH:mm", DateTool.strToDate("yyyyMMddHHmmss", time)));
        ((TextView) convertView.findViewById(R.id.wopay_item_value)).setText(bill.get_201104());
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(bill.get_201105());
        TextView detail = (TextView) convertView.findViewById(R.id.wopay_item_detail);
        detail.setText("订单号 " + bill.get_201103());
        // Set both ways on every bind, because convertView may be a recycled row that was open
        // before.
        detail.setVisibility(isSelected(bill) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

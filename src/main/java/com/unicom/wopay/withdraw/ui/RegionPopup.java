/*
 * A focusable popup wrapping a ListView of area names. setItems keeps the AreaEntry list and fills
 * the adapter with their names in the same order, so the position the listener receives indexes
 * straight into getItem. Choosing a row closes the popup, then reports the index.
 */
package com.unicom.wopay.withdraw.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.unicom.wopay.R;
import com.unicom.wopay.base.callback.PickerListener;
import com.unicom.wopay.withdraw.bean.AreaEntry;

import java.util.ArrayList;

/**
 * Drop-down list of provinces or cities; choosing one reports its index and closes the list.
 */
public class RegionPopup extends PopupWindow implements AdapterView.OnItemClickListener {
    private final ArrayAdapter<String> adapter;
    private ArrayList<AreaEntry> items = new ArrayList<AreaEntry>();
    private PickerListener listener;

    public RegionPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.wopay_region_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        adapter = new ArrayAdapter<String>(context, R.layout.wopay_menu_pop_item);
        ListView list = (ListView) getContentView().findViewById(R.id.wopay_region_pop_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // A background of colour 0, which is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemSelectedListener(PickerListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<AreaEntry> items) {
        this.items = items;
        // Cleared and refilled so the rows always mirror the latest list; ArrayAdapter notifies
        // its list on each add by default.
        adapter.clear();
        for (AreaEntry item : items) {
            adapter.add(item.getName());
        }
    }

    public AreaEntry getItem(int index) {
        return items.get(index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed before the callback, so the listener always runs with the popup already
        // dismissed.
        dismiss();
        if (listener != null) {
            // Only the index is passed; the listener reads the entry through getItem, which must
            // happen before setItems replaces the list.
            listener.onItemSelected(position);
        }
    }
}

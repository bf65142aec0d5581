/*
 * Replaces BillAdapter's time-plus-serial selection with a single bill id. Because isSelected is
 * overridden, the base class's selected key is ignored by this adapter.
 */
package com.unicom.wopay.wallet.model.adapter;

import android.content.Context;

import com.unicom.wopay.wallet.model.bean.CX12Bean;

/**
 * Account bills (CX12); a row is selected by its bill id (201101).
 */
public class BillAccountAdapter extends BillAdapter {
    private String selectedId = "";

    public BillAccountAdapter(Context context) {
        super(context);
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Clear the selection with an empty string, not null, because isSelected calls length on it.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    protected boolean isSelected(CX12Bean bill) {
        // An empty id opens no row, even one whose 201101 is empty.
        return selectedId.length() > 0 && selectedId.equals(bill.get_201101());
    }
}

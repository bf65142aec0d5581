/*
 * Matches the selection against the order number instead of BillAdapter's time-plus-serial key, so
 * setSelected has no effect here.
 */
package com.unicom.wopay.wallet.model.adapter;

import android.content.Context;

import com.unicom.wopay.wallet.model.bean.CX12Bean;

/**
 * Wallet pay-outs (DFCX); a row is selected by its order number (201103).
 */
public class DistributeAdapter extends BillAdapter {
    private String selectedCode = "";

    public DistributeAdapter(Context context) {
        super(context);
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }

    @Override
    protected boolean isSelected(CX12Bean bill) {
        // An empty code opens no row; clear it with an empty string, since length is called on it.
        return selectedCode.length() > 0 && selectedCode.equals(bill.get_201103());
    }
}

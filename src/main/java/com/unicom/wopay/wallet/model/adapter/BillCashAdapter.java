/*
 * Inherits BillAccountAdapter unchanged, so cash bills are also selected by field 201101.
 */
package com.unicom.wopay.wallet.model.adapter;

import android.content.Context;

/**
 * Electronic-cash bills (CX13); a row is selected by its bill id (201101).
 */
public class BillCashAdapter extends BillAccountAdapter {

    public BillCashAdapter(Context context) {
        super(context);
    }
}

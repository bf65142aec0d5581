/*
 * Click handler for one row's delete button. It captures the adapter, the row item and the
 * position when the row is bound. At click time it forwards them to the adapter's listener, or
 * does nothing if no listener is set.
 */
package com.solsalix.extlib.smsfilter.model;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    private final ReportEntry item;
    private final int position;
    private ReportedSmsAdapter adapter;
    DeleteClickListener(ReportedSmsAdapter adapter, ReportEntry item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
    public final void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemAction(item, position);
        }
    }
}

/*
 * Callback for an action on a report row and its position.
 */
package com.solsalix.extlib.smsfilter.model;

public interface OnItemActionListener {
    public abstract void onItemAction(ReportEntry item, int position);
}

/*
 * Holds one row's four text views so bindView skips repeated lookups.
 */
package com.solsalix.extlib.smsfilter;

import android.widget.TextView;

final class InterceptViewHolder {
    TextView content;
    TextView date;
    TextView phoneNumber;
    TextView state;
}

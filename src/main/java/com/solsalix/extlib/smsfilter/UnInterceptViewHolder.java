/*
 * Holds one row's text views and report button so getView skips repeated lookups.
 */
package com.solsalix.extlib.smsfilter;

import android.widget.Button;
import android.widget.TextView;

final class UnInterceptViewHolder {
    TextView content;
    TextView date;
    TextView phoneNumber;
    TextView state;
    Button reportButton;
}

/*
 * Caches the four views of one report row so getView skips lookups.
 */
package com.solsalix.extlib.smsfilter.model;

import android.widget.Button;
import android.widget.TextView;

final class ViewHolder {
    TextView phoneView;
    TextView contentView;
    TextView dateView; 
    Button deleteButton;
}

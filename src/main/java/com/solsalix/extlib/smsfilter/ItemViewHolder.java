/*
 * Holds the title view and checkbox of one list row so both can be reached together.
 */
package com.solsalix.extlib.smsfilter;

import android.widget.CheckBox;
import android.widget.TextView;

final class ItemViewHolder {
    TextView title;
    CheckBox checkBox;


    private ItemViewHolder() {
    }


    ItemViewHolder(byte b) {
        this();
    }
}

/*
 * Holds one row's text and checkbox views so binding can skip repeated findViewById lookups.
 */
package com.solsalix.extlib.smsfilter;

import android.widget.CheckBox;
import android.widget.TextView;

class CacheItem {
	TextView numberView;
	CheckBox checkView;
}

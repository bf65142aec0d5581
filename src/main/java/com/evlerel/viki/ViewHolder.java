/*
 * Caches the seven TextViews of one MyAdapter row so getView can reach them through the row's tag.
 */
package com.evlerel.viki;

import android.widget.TextView;

class ViewHolder {
	final MyAdapter adapter;
	TextView netname;
	TextView day;
	TextView time;
	TextView downRate;
	TextView upRate;
	TextView pingDelay;
	TextView httpDelay;

	ViewHolder(MyAdapter myAdapter)
	{
		adapter=myAdapter;
	}
}

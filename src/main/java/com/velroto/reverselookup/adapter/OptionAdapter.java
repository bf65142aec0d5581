/*
 * Adapter over a fixed string array for a popup list. Each row is a plain TextView built in code
 * and recycled when the list hands one back, and the position doubles as the item id.
 */
package com.velroto.reverselookup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Rows of a popup menu: one text line per option. */
public class OptionAdapter extends BaseAdapter {

	private final Context context;
	private final String[] options;

	public OptionAdapter(Context context, String[] options) {
		this.context = context;
		this.options = options;
	}

	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int position) {
		return options[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; any other view, or null, gets a
		// fresh one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 14 dp converted to whole pixels: at density 2.0 that is 28 px on every side.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setTextSize(16);
		row.setTextColor(Color.BLACK);
		row.setText(options[position]);
		return row;
	}
}

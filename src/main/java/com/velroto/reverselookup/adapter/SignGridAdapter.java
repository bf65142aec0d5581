/*
 * Grid adapter over a list of Tag rows that shows each tag's name centred in a padded TextView
 * built in code. Cells are recycled when possible, and a null list gives an empty grid instead of
 * failing.
 */
package com.velroto.reverselookup.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroto.reverselookup.entity.Tag;

import java.util.List;

/** Cells of the mark grid: one mark category name each. */
public class SignGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<Tag> tags;

	public SignGridAdapter(Context context, List<Tag> tags) {
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so getItem and getView are never asked for a position.
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 10 dp as whole pixels: density 3.0 gives 30 px.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(pad, pad, pad, pad);
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(Color.BLACK);
		cell.setText(tags.get(position).getName());
		return cell;
	}
}

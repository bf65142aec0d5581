/*
 * Builds grid cells in code rather than from a layout. Each cell is a vertical, centred
 * LinearLayout whose first child is the icon and second the text. Both children are filled from a
 * LevelItem by resource id on every bind.
 */
package com.unicom.wopay.usermerge.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.wopay.usermerge.bean.LevelItem;

import java.util.List;

/**
 * 实名等级格子，当前等级高亮
 */
public class LevelAdapter extends BaseAdapter {
	private final Context context;
	private final List<LevelItem> items;

	public LevelAdapter(Context context, List<LevelItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LevelItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is taken to be a cell made below, so child 0 must be the ImageView and
		// child 1 the TextView.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.addView(new ImageView(context));
			cell.addView(new TextView(context));
		}
		LevelItem item = getItem(position);
		((ImageView) cell.getChildAt(0)).setImageResource(item.getIconId());
		TextView text = (TextView) cell.getChildAt(1);
		text.setText(item.getTextId());
		// A selected item gets orange-red text and others get grey. Both colour and selected state
		// are reset on every bind, so a recycled cell always matches its item.
		text.setTextColor(item.isSelected() ? Color.rgb(0xF5, 0x51, 0x20) : Color.rgb(0x99, 0x99, 0x99));
		cell.setSelected(item.isSelected());
		return cell;
	}
}

/*
 * Builds each bank row in code, an icon followed by a title above a subtitle, and hands the views
 * to bind; subclasses decide only what goes in them, and rows whose bind returns false are cleared
 * to blanks.
 */
package com.unicom.wopay.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 银行列表的行：图标、名称、说明
 */
public abstract class BankRowAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final List<T> items;

	protected BankRowAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is never reached without a list.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 填充一行: 图标、名称、说明；返回 false 时该行为空白占位 */
	protected abstract boolean bind(T item, int position, ImageView icon, TextView title, TextView sub, View row);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be one built below, with the icon at child 0 and the text
		// column at child 1 holding title then subtitle.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// Padding and icon size are in dp, turned into pixels by the screen density: 12 dp at
			// density 2 is 24 px.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			ImageView icon = new ImageView(context);
			row.addView(icon, new LinearLayout.LayoutParams((int) (32 * context.getResources().getDisplayMetrics().density),
					(int) (32 * context.getResources().getDisplayMetrics().density)));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			TextView title = new TextView(context);
			title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			TextView sub = new TextView(context);
			sub.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			texts.addView(title);
			texts.addView(sub);
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		ImageView icon = (ImageView) row.getChildAt(0);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		TextView title = (TextView) texts.getChildAt(0), sub = (TextView) texts.getChildAt(1);
		// Reset before bind because a recycled row may still carry a highlight colour or card
		// background from an earlier item.
		row.setBackgroundColor(Color.WHITE);
		boolean filled = bind(getItem(position), position, icon, title, sub, row);
		if (!filled) {
			icon.setImageDrawable(null);
			title.setText("");
			sub.setText("");
		}
		return row;
	}

	protected static void setIcon(ImageView icon, Drawable d) {
		icon.setImageDrawable(d);
	}

	protected static String tail(String cardNo) {
		// Numbers of four or fewer characters are returned whole and null as "";
		// "1234567812345678" gives "尾号5678".
		if (cardNo == null || cardNo.length() <= 4) {
			return cardNo == null ? "" : cardNo;
		}
		return "尾号" + cardNo.substring(cardNo.length() - 4);
	}

	protected static String cardTypeName(String type) {
		// Null or any other code falls to 储蓄卡.
		return "A02".equals(type) || "2".equals(type) ? "信用卡" : "储蓄卡";
	}
}

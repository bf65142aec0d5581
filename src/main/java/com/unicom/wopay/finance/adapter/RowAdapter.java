/*
 * Base of the list adapters. getView inflates or reuses the shared item layout, hides the
 * expandable line and button bar, then calls the subclass's bind. Subclasses fill the four texts
 * with show, reveal the extra line with more, and wire the buttons with actions. show and text are
 * static, so adapters that do not extend this class use them too.
 */
package com.unicom.wopay.finance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;

import java.util.List;

/**
 * 理财列表适配器的公共部分：一行标题、三段文字、一段可展开的文字（transno_tv）和购买/赎回按钮。
 */
abstract class RowAdapter<T> extends BaseAdapter {
	protected final Context context;
	/**
	 * Not final, so subclasses can swap in a new list later. Null is treated as empty.
	 */
	protected List<T> data;

	RowAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		// Assumes a non-null list. The list view asks only for positions below getCount, which is
		// 0 when the list is null.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.wopay_finance_list_item, parent, false);
		// Hiding both here lets bind turn on only what the current item needs, so a recycled row
		// never keeps another item's extra line or buttons.
		row.findViewById(R.id.transno_tv).setVisibility(View.GONE);
		row.findViewById(R.id.wopay_finance_item_btnLl).setVisibility(View.GONE);
		bind(row, position, getItem(position));
		return row;
	}

	/** 填充一行。 */
	abstract void bind(View row, int position, T item);

	/**
	 * Every call sets all four texts, so passing "" clears leftover text from a recycled row.
	 */
	static void show(View row, String title, String text1, String text2, String text3) {
		((TextView) row.findViewById(R.id.wopay_foundation_purchace_protitle)).setText(title);
		((TextView) row.findViewById(R.id.wopay_finance_item_text1)).setText(text1);
		((TextView) row.findViewById(R.id.wopay_finance_item_text2)).setText(text2);
		((TextView) row.findViewById(R.id.wopay_finance_item_text3)).setText(text3);
	}

	/** 显示展开文字。 */
	static void more(View row, String text) {
		TextView tv = (TextView) row.findViewById(R.id.transno_tv);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
	}

	/** 让标题和购买/赎回按钮带上 tag，点击时交给 listener。 */
	static void actions(View row, Object tag, boolean purchase, boolean redeem, View.OnClickListener listener) {
		// The bar hides when neither button is wanted, but the title still gets the tag and
		// listener in the loop below.
		row.findViewById(R.id.wopay_finance_item_btnLl).setVisibility(purchase || redeem ? View.VISIBLE : View.GONE);
		int[] ids = { R.id.wopay_foundation_purchace_protitle, R.id.wopay_foundation_purchase_purchaseBtn,
				R.id.wopay_foundation_purchase_redemptionBtn };
		for (int id : ids) {
			View v = row.findViewById(id);
			v.setTag(tag);
			v.setOnClickListener(listener);
		}
		// e.g. purchase=true with redeem=false shows the bar with only the purchase button.
		row.findViewById(R.id.wopay_foundation_purchase_purchaseBtn).setVisibility(purchase ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.wopay_foundation_purchase_redemptionBtn).setVisibility(redeem ? View.VISIBLE : View.GONE);
	}

	static String text(String s) {
		// Maps null to "", so labels built by concatenation read "持有 " instead of "持有 null".
		return s == null ? "" : s;
	}
}

/*
 * Popup holding a ListView of bank cards; picking a row sends a broadcast carrying the row's
 * position under a given action and extra key, then closes, so screens learn the choice through a
 * receiver rather than a callback.
 */
package com.unicom.wopay.finance.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.unicom.wopay.finance.adapter.BankCardAdapter;
import com.unicom.wopay.finance.bean.FinanceBankInfo;

import java.util.ArrayList;

/**
 * 银行卡下拉选择框。选中一项后广播所选位置（小财神申购、签约页收 bankListChoice2）并关闭。
 */
public class BankListPopup extends PopupWindow {

	public BankListPopup(Context context, ArrayList<FinanceBankInfo> banks) {
		this(context, banks, "com.unicom.wopay.utils.broadcast.bankListChoice2", "wopay_bank_position");
	}

	/**
	 * Package-private so BankSelectPopup can reuse the list while choosing its own action and
	 * extra key.
	 */
	BankListPopup(final Context context, ArrayList<FinanceBankInfo> banks, final String action, final String positionKey) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setAdapter(new BankCardAdapter(context, banks));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(action);
				intent.putExtra(positionKey, position);
				context.sendBroadcast(intent);
				dismiss();
			}
		});
		setContentView(listView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable and outside-touchable with a transparent background, so the back key or a tap
		// outside closes the popup without sending a choice.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
